/*
 * Stores a set of installed package names together with the time they were saved, in a private
 * SharedPreferences store; savePackageNames writes both in one edit and the getters read them
 * back.
 */
package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 種別推定用の SharedPreferences 保持クラス.
 *
 * インストール済みのアプリ一覧を SharedPreferences に保存する.
 */
public final class EstimatorPrefs
{
    public static final String PREFS_NAME = "pe.rendarex.stats.estimator_prefs";

    public static final String KEY_PACKAGE_NAME_RECORDS = "package_name_records";
    public static final String KEY_TIMESTAMP = "timestamp";

    public SharedPreferences prefs;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public EstimatorPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 以降、インストール済みのパッケージを保存

    /**
     * 保存されたインストール済みのパッケージ一覧のタイムスタンプ.
     *
     * @return タイムスタンプ
     */
    public long getTimestamp()
    {
        // Returns 0 when no list has been saved yet.
        return prefs.getLong(KEY_TIMESTAMP, 0);
    }

    /**
     * 保存されたインストール済みのパッケージ一覧を取得する.
     *
     * @return インストール済みのパッケージ名の配列
     */
    public List<String> getPackageNames()
    {
        Set<String> records = prefs.getStringSet(KEY_PACKAGE_NAME_RECORDS, new HashSet<String>());

        // Copies the stored set into a new list, so callers can change the list without touching
        // the stored set; the order of the entries is not defined.
        return new ArrayList<>(records);
    }

    /**
     * インストール済みのパッケージ一覧を保存する.
     *
     * @param packageNames  インストール済みのパッケージ一覧
     * @param timestamp     タイムスタンプ
     */
    public void savePackageNames(ArrayList<String> packageNames, long timestamp)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // Duplicate names collapse here: saving [a, b, a] reads back as two entries.
        editor.putStringSet(KEY_PACKAGE_NAME_RECORDS, new HashSet<>(packageNames));
        editor.putLong(KEY_TIMESTAMP, timestamp);
        editor.apply();
    }
}
