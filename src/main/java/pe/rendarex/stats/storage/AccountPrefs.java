/*
 * Keeps the device ID, password and temporary-use flag in a private SharedPreferences store. On
 * every construction it first copies the first row of a legacy SQLite account table into that
 * store and then deletes the legacy database. Getters read straight from the store and return null
 * or false when a key was never written. Setters and clear write through apply, so reads see the
 * new values at once while the disk write happens in the background.
 */
package pe.rendarex.stats.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pe.rendarex.stats.sending.DatabaseFiles;

/**
 * アカウント情報の SharedPreferences 保持クラス.
 */
public final class AccountPrefs
{
    /**
     * File name of the SharedPreferences store; changing it would leave account data saved earlier
     * behind under the old name.
     */
    public static final String PREFS_NAME = "pe.rendarex.stats.account_prefs";

    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_IS_TEMPORARY = "is_temporary";

    public SharedPreferences prefs;

    public AccountPrefs(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Runs after prefs is assigned because the migration writes into it; a legacy row
        // overwrites whatever the three keys already hold.
        migrateFromLegacyDb(context);
    }

    /**
     * デバイス ID を保存する.
     *
     * @param deviceId デバイス ID
     */
    public void setDeviceId(String deviceId)
    {
        // Passing null removes the key, after which hasDeviceId returns false.
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * デバイス ID の取得.
     *
     * @return デバイス ID
     */
    public String getDeviceId()
    {
        return prefs.getString(KEY_DEVICE_ID, null);
    }

    /**
     * パスワードの取得.
     *
     * @return パスワード
     */
    public String getPassword()
    {
        return prefs.getString(KEY_PASSWORD, null);
    }

    /**
     * 一時利用かどうかの取得.
     *
     * @return true : 一時利用, false : 正規利用
     */
    private boolean isTemporary()
    {
        return prefs.getBoolean(KEY_IS_TEMPORARY, false);
    }

    /**
     * デバイス ID が存在するかどうか.
     *
     * @return true : デバイス ID あり、false : デバイス ID 未登録
     */
    public boolean hasDeviceId()
    {
        // Checks presence only, so a stored empty string still counts as registered.
        return prefs.contains(KEY_DEVICE_ID);
    }

    /**
     * パスワードが存在するかどうか.
     *
     * @return true : パスワードあり、false : パスワード未登録
     */
    private boolean hasPassword()
    {
        return prefs.contains(KEY_PASSWORD);
    }

    /**
     * 一時利用フラグが存在するかどうか.
     *
     * @return true : 一時利用フラグあり、false : 一時利用フラグ未登録
     */
    private boolean hasTemporary()
    {
        return prefs.contains(KEY_IS_TEMPORARY);
    }

    /**
     * 一時利用アカウントかどうかを保存する.
     *
     * @param isTemporary true : 一時利用アカウント
     */
    private void setTemporary(boolean isTemporary)
    {
        prefs.edit().putBoolean(KEY_IS_TEMPORARY, isTemporary).apply();
    }

    /**
     * パスワードを保存する.
     *
     * @param password パスワード
     */
    public void setPassword(String password)
    {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * クリア.
     */
    public void clear()
    {
        // Removes all three keys at once; the next getDeviceId and getPassword calls return null.
        prefs.edit().clear().apply();
    }

    // 以降旧データベースからの移行処理

    private synchronized void migrateFromLegacyDb(Context context)
    {
        SQLiteDatabase db = DatabaseFiles.openDatabase(context, "pe.rendarex.stats.account.db");
        // When no legacy database is opened, nothing is migrated or deleted.
        if (db == null) return;

        Cursor cursor = db.query("account", new String[]{"device_id", "password", "is_temporary"}, null, null, null, null, null);
        // Only the first row is copied; is_temporary maps to true only for the value 1, so 0 and 2
        // both become false.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            prefs.edit()
                 .putString(KEY_DEVICE_ID, cursor.getString(0))
                 .putString(KEY_PASSWORD, cursor.getString(1))
                 .putBoolean(KEY_IS_TEMPORARY, cursor.getInt(2) == 1)
                 .apply();
        }
        cursor.close();
        db.close();

        // Runs even when the table had no rows, so the legacy file is removed after any successful
        // open.
        DatabaseFiles.deleteDatabase(context, "pe.rendarex.stats.account.db");
    }

    private void readLegacyRecord(SQLiteDatabase db)
    {
        Cursor cursor = db.query("account", new String[]{"device_id", "password", "is_temporary"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            prefs.edit()
                 .putString(KEY_DEVICE_ID, cursor.getString(0))
                 .putString(KEY_PASSWORD, cursor.getString(1))
                 .putBoolean(KEY_IS_TEMPORARY, cursor.getInt(2) == 1)
                 .apply();
        }
        cursor.close();
    }
}
