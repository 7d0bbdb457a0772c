package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pe.rendarex.stats.AppApeStats;
import pe.rendarex.stats.sending.DatabaseFiles;

/**
 * ユーザー情報 SharedPreferences.
 */
public final class UserPrefs
{
    public static final String PREFS_NAME = "pe.rendarex.stats.user_prefs";

    public static final String KEY_SEX = "sex";
    public static final String KEY_BIRTH_YEAR = "birth_year";

    public SharedPreferences prefs;

    public UserPrefs(Context context)
    {
        // Migration runs on every construction while the old user database file exists.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        migrateFromLegacyDb(context);
    }

    /**
     * 性別が存在しているかどうか.
     *
     * @return true : 性別あり、false : 性別未登録
     */
    private boolean hasSex()
    {
        return prefs.contains(KEY_SEX);
    }

    /**
     * 生まれ年が存在しているかどうか.
     *
     * @return true : 生まれ年あり、false : 生まれ年未登録
     */
    private boolean hasBirthYear()
    {
        return prefs.contains(KEY_BIRTH_YEAR);
    }

    /**
     * 性別の取得.
     *
     * @return 性別
     */
    public AppApeStats.UserSex getUserSex()
    {
        if (prefs.contains(KEY_SEX)) {
            // Stored as the code from getCode and turned back with valueOf. The 0 default is never
            // used because of the contains check.
            return AppApeStats.UserSex.valueOf(prefs.getInt(KEY_SEX, 0));
        }

        // Null when no sex was ever stored.
        return null;
    }

    /**
     * 生まれ年の取得.
     *
     * @return 生まれ年
     */
    public int getBirthYear()
    {
        // 0 when unset. Use hasBirthYear to tell this from a stored 0.
        return prefs.getInt(KEY_BIRTH_YEAR, 0);
    }

    /**
     * 性別のセット.
     *
     * @param sex 性別
     */
    public void setSex(AppApeStats.UserSex sex)
    {
        // Sex must not be null, because getCode is called on it.
        prefs.edit().putInt(KEY_SEX, sex.getCode()).apply();
    }

    /**
     * 生まれ年のセット.
     *
     * @param birthYear 生まれ年
     */
    public void setBirthYear(int birthYear)
    {
        prefs.edit().putInt(KEY_BIRTH_YEAR, birthYear).apply();
    }

    /**
     * クリア.
     */
    public void clear()
    {
        prefs.edit().clear().apply();
    }

    // 以降旧データベースからの移行処理

    private synchronized void migrateFromLegacyDb(Context context)
    {
        SQLiteDatabase db = DatabaseFiles.openDatabase(context, "pe.rendarex.stats.user.db");
        if (db == null) return;

        Cursor cursor = db.query("user", new String[]{"sex", "birth_year"}, null, null, null, null, null);
        // Only the first row is copied, as raw integers. getUserSex later converts sex with
        // valueOf.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            prefs.edit()
                 .putInt(KEY_SEX, cursor.getInt(0))
                 .putInt(KEY_BIRTH_YEAR, cursor.getInt(1))
                 .apply();
        }
        cursor.close();
        db.close();

        // Deleted after copying, so later constructions skip the migration.
        DatabaseFiles.deleteDatabase(context, "pe.rendarex.stats.user.db");
    }

    private void readLegacyRecord(SQLiteDatabase db)
    {
        Cursor cursor = db.query("user", new String[]{"sex", "birth_year"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            prefs.edit()
                    .putInt(KEY_SEX, cursor.getInt(0))
                    .putInt(KEY_BIRTH_YEAR, cursor.getInt(1))
                    .apply();
        }
        cursor.close();
    }
}
