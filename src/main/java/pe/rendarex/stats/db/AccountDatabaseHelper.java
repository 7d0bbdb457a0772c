/*
 * Keeps stored accounts in a separate SQLite file with one account table holding a device id, a
 * password and a temporary flag.
 */
package pe.rendarex.stats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class AccountDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "pe.rendarex.stats.account.db";

    public static final class AccountTable {
        public static final String TABLE_NAME = "account";
    }

    public static final class AccountColumns implements BaseColumns {
        public static final String DEVICE_ID = "device_id";
        public static final String PASSWORD = "password";
        public static final String IS_TEMPORARY = "is_temporary";
    }

    public AccountDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder stmt = new StringBuilder();
        stmt.append("CREATE TABLE ").append(AccountTable.TABLE_NAME).append(" ");
        stmt.append("(");
        stmt.append("  ").append(AccountColumns._ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        stmt.append("  ").append(AccountColumns.DEVICE_ID).append(" TEXT NOT NULL, ");
        stmt.append("  ").append(AccountColumns.PASSWORD).append(" TEXT NOT NULL, ");
        // SQLite has no boolean type, so the temporary flag is an INTEGER column. All three data
        // columns reject NULL on insert.
        stmt.append("  ").append(AccountColumns.IS_TEMPORARY).append(" INTEGER NOT NULL");
        stmt.append(")");
        db.execSQL(stmt.toString());
    }

    /**
     * Runs only when DATABASE_VERSION is raised above a stored version. As written it changes no
     * schema, so an existing file keeps its version 1 table.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
