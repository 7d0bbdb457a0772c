/*
 * Keeps the activation time, debug flag, access token and set of enabled types in a private
 * SharedPreferences store. On every construction it first moves data from two legacy SQLite
 * databases, one for settings and one for SDK info, into the store, and deletes each database
 * after copying it. Absent keys read back as null for the activation time, token and enabled
 * types, and as false for the debug flag. The setters for the nullable values remove the key when
 * given null.
 */
package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pe.rendarex.stats.AppApeStats;
import pe.rendarex.stats.sending.DatabaseFiles;

/**
 * 設定情報 SharedPreferences.
 */
public final class SettingPrefs
{
    public static final String PREFS_NAME = "pe.rendarex.stats.setting_prefs";

    public static final String KEY_ACTIVATED_AT = "activated_at";
    public static final String KEY_IS_DEBUG_MODE = "is_debug_mode";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_ENABLED_TYPES = "enabled_types";

    public SharedPreferences prefs;

    public SettingPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Must run after prefs is assigned; values found in the legacy databases replace those
        // already in the store.
        migrateFromLegacyDbs(context);
    }

    /**
     * アクティベーション日時を取得する.
     *
     * @return アクティベートされていない場合、null
     */
    public Date getActivatedAt()
    {
        if (prefs.contains(KEY_ACTIVATED_AT))
            return new Date(prefs.getLong(KEY_ACTIVATED_AT, 0));

        return null;
    }

    /**
     * アクティベーション日時が存在するかどうか.
     *
     * @return true : アクティベート済み日時あり、false : アクティベート日時未登録
     */
    public boolean hasActivatedAt()
    {
        return prefs.contains(KEY_ACTIVATED_AT);
    }

    /**
     * デバッグモード指定の有無確認.
     *
     * @return true : 存在、false : 未存在
     */
    private boolean hasDebugMode()
    {
        return prefs.contains(KEY_IS_DEBUG_MODE);
    }

    /**
     * アクセストークンが存在しているかどうかのチェック.
     *
     * @return true : アクセストークンあり、false : アクセストークンなし
     */
    private boolean hasAccessToken()
    {
        return prefs.contains(KEY_ACCESS_TOKEN);
    }

    /**
     * 有効な種別を取得済みならば true
     *
     * @return true : 取得済み
     */
    private boolean hasEnabledTypes()
    {
        return prefs.contains(KEY_ENABLED_TYPES);
    }

    /**
     * デバッグモードかどうか.
     *
     * @return true : デバッグモード
     */
    public boolean isDebugMode()
    {
        // Returns false both when the flag is unset and when it was set to false.
        return prefs.getBoolean(KEY_IS_DEBUG_MODE, false);
    }

    /**
     * アクセストークンを取得する.
     *
     * @return アクセストークン、存在しない場合は null
     */
    public String getAccessToken()
    {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * 有効な種別を取得する.
     *
     * @return 有効な種別、有効な種別を取得できていない場合は null
     */
    public List<AppApeStats.Type> getEnabledTypes()
    {
        // A missing key yields null, which callers can tell apart from an empty stored set, since
        // that gives an empty list.
        Set<String> rawTypes = prefs.getStringSet(KEY_ENABLED_TYPES, null);
        if (rawTypes == null)
            return null;

        List<AppApeStats.Type> enabledTypes = new ArrayList<>();
        // Walks Type.values() rather than the stored set, so the result follows enum order and
        // stored names that match no type are dropped; two stored names come back in enum order
        // whichever order they were saved in.
        for (AppApeStats.Type type : AppApeStats.Type.values()) {
            if (rawTypes.contains(type.toUpperString()))
                enabledTypes.add(type);
        }
        return enabledTypes;
    }

    /**
     * アクティベーション日時を保存する.
     *
     * @param activatedAt アクティベーション日時
     */
    public void setActivatedAt(Date activatedAt)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // A null date removes the key, so hasActivatedAt becomes false again.
        if (activatedAt == null)
            editor.remove(KEY_ACTIVATED_AT);
        else
            editor.putLong(KEY_ACTIVATED_AT, activatedAt.getTime());
        editor.apply();
    }

    /**
     * デバッグモードを設定する.
     *
     * @param isDebugMode デバッグモードの場合は true
     */
    public void setDebugMode(boolean isDebugMode)
    {
        prefs.edit().putBoolean(KEY_IS_DEBUG_MODE, isDebugMode).apply();
    }

    /**
     * アクセストークンを設定する.
     *
     * @param accessToken アクセストークン、null 指定の場合は登録情報から削除する
     */
    public void setAccessToken(String accessToken)
    {
        SharedPreferences.Editor editor = prefs.edit();

        // Null removes the token, so getAccessToken returns null again.
        if (accessToken == null)
            editor.remove(KEY_ACCESS_TOKEN);
        else
            editor.putString(KEY_ACCESS_TOKEN, accessToken);

        editor.apply();
    }

    /**
     * 有効な種別を設定する.
     *
     * @param enabledTypes 有効な種別
     */
    public void setEnabledTypes(List<AppApeStats.Type> enabledTypes)
    {
        // Null removes the key, returning getEnabledTypes to its unset null state; an empty list
        // instead stores an empty set.
        if (enabledTypes == null) {
            prefs.edit().remove(KEY_ENABLED_TYPES).apply();
            return;
        }

        Set<String> set = new HashSet<>();
        for (AppApeStats.Type type : enabledTypes) {
            // Stored in the same upper-case form that getEnabledTypes compares against.
            set.add(type.toUpperString());
        }
        prefs.edit().putStringSet(KEY_ENABLED_TYPES, set).apply();
    }

    /**
     * クリア.
     */
    public void clear()
    {
        // Clears every key, including the activation time, so hasActivatedAt is false afterwards.
        prefs.edit().clear().apply();
    }

    /**
     * 旧データベースからの移行処理.
     *
     * @param context コンテキスト
     */
    private synchronized void migrateFromLegacyDbs(Context context)
    {
        // 設定情報の移行
        {
            SQLiteDatabase db = DatabaseFiles.openDatabase(context, "pe.rendarex.stats.setting.db");
            // Each legacy database is handled on its own, so a missing settings database does not
            // stop the SDK info migration below.
            if (db != null) {
                Cursor cursor = db.query("setting", new String[]{"is_debug_mode", "access_token"}, null, null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Only the value 1 counts as debug mode; a null token leaves any stored token
                    // in place.
                    editor.putBoolean(KEY_IS_DEBUG_MODE, cursor.getInt(0) == 1);
                    String token = cursor.getString(1);
                    if (token != null) {
                        editor.putString(KEY_ACCESS_TOKEN, token);
                    }
                    editor.apply();
                }
                cursor.close();
                db.close();

                // The database is deleted even when the setting table had no rows.
                DatabaseFiles.deleteDatabase(context, "pe.rendarex.stats.setting.db");
            }
        }

        // SDK 情報の移行
        {
            SQLiteDatabase db = DatabaseFiles.openDatabase(context, "pe.rendarex.stats.sdk_info.db");
            if (db != null) {
                Cursor cursor = db.query("sdk_info", new String[]{"activated_at"}, null, null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    // A NULL activated_at leaves the stored time untouched rather than writing 0.
                    if (!cursor.isNull(0)) {
                        long activatedAt = cursor.getLong(0);
                        prefs.edit().putLong(KEY_ACTIVATED_AT, activatedAt).apply();
                    }
                }
                cursor.close();

                // Reads every row, unlike the single-row tables above.
                cursor = db.query("enabled_type", new String[]{"type"}, null, null, null, null, null);
                Set<String> set = new HashSet<>();
                while (cursor.moveToNext()) {
                    // Each type name is upper-cased with the default locale before being added to
                    // the set.
                    set.add(cursor.getString(0).toUpperCase());
                }
                // Written even when the table is empty, so a migrated store returns an empty list
                // from getEnabledTypes rather than null.
                prefs.edit().putStringSet(KEY_ENABLED_TYPES, set).apply();
                cursor.close();

                db.close();

                // Removed only after both tables are read and the database is closed.
                DatabaseFiles.deleteDatabase(context, "pe.rendarex.stats.sdk_info.db");
            }
        }
    }

    private void readLegacySettings(SQLiteDatabase db)
    {
        // 設定情報の移行
        Cursor cursor = db.query("setting", new String[]{"is_debug_mode", "access_token"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_IS_DEBUG_MODE, cursor.getInt(0) == 1);
            String token = cursor.getString(1);
            if (token != null) {
                editor.putString(KEY_ACCESS_TOKEN, token);
            }
            editor.apply();
        }
        cursor.close();
    }

    private void readLegacyActivatedAt(SQLiteDatabase db)
    {
        Cursor cursor = db.query("sdk_info", new String[]{"activated_at"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            if (!cursor.isNull(0)) {
                long activatedAt = cursor.getLong(0);
                prefs.edit().putLong(KEY_ACTIVATED_AT, activatedAt).apply();
            }
        }
        cursor.close();
    }

    private void readLegacyEnabledTypes(SQLiteDatabase db)
    {
        Cursor cursor = db.query("enabled_type", new String[]{"type"}, null, null, null, null, null);
        Set<String> set = new HashSet<>();
        while (cursor.moveToNext()) {
            set.add(cursor.getString(0).toUpperCase());
        }
        prefs.edit().putStringSet(KEY_ENABLED_TYPES, set).apply();
        cursor.close();
    }

}
