/*
 * Keeps user profile data, sex and birth year as integers, in its own SQLite file. Its user table
 * is separate from the user table in the main statistics database.
 */
package pe.rendarex.stats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "pe.rendarex.stats.user.db";

    public static final class UserTable {
        public static final String TABLE_NAME = "user";
    }

    public static final class UserColumns implements BaseColumns {
        public static final String SEX = "sex";
        public static final String BIRTH_YEAR = "birth_year";
    }

    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder stmt = new StringBuilder();
        stmt.append("CREATE TABLE ").append(UserTable.TABLE_NAME).append(" ");
        stmt.append("(");
        stmt.append("  ").append(UserColumns._ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        stmt.append("  ").append(UserColumns.SEX).append(" INTEGER NOT NULL, ");
        // Both columns are NOT NULL, so each inserted row must supply sex and birth year.
        stmt.append("  ").append(UserColumns.BIRTH_YEAR).append(" INTEGER NOT NULL");
        stmt.append(")");
        db.execSQL(stmt.toString());
    }

    /**
     * Never runs while DATABASE_VERSION stays 1. Raising it reaches this empty method, which
     * leaves the existing table unchanged.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
