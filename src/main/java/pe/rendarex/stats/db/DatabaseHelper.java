/*
 * Owns the main statistics database, where every table has the same shape: an id, a timestamp, a
 * text value and an is_sent flag. onCreate builds the full set of current tables for a fresh
 * install. onUpgrade replays one schema step per version to bring an older file up to
 * DATABASE_VERSION. getInstance shares one helper across callers.
 */
package pe.rendarex.stats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 8;
    public static final String DATABASE_NAME = "pe.rendarex.stats.db";

    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two helpers. The first
     * caller's context is the one kept, and later contexts are ignored.
     */
    synchronized public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTable(db, "device");
        createTable(db, "user");
        createTable(db, "applications");
        createTable(db, "uninstallable_applications");
        createTable(db, "connections");
        createTable(db, "usage_events");
        createTable(db, "install_applications");
        createTable(db, "uninstall_applications");
        createTable(db, "time_zone");
        createTable(db, "estimated_install_applications");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Step i moves the schema from version i to i+1. An upgrade from 5 to 8 runs case 5 (drop
        // five tables), case 6 (drop recent_tasks) and case 7 (create
        // estimated_install_applications). SQLiteOpenHelper calls onUpgrade only for an existing
        // file, so oldVersion is at least 1 and needs no case 0.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1: {
                    createTable(db, "connections");
                    break;
                }
                case 2: {
                    createTable(db, "permissions");
                    break;
                }
                case 3: {
                    createTable(db, "usage_events");
                    break;
                }
                case 4: {
                    createTable(db, "time_zone");
                    break;
                }
                case 5: {
                    String[] tableNames = {
                        "application_sizes",
                        "cpu_usages",
                        "device_network_usages",
                        "application_network_usages",
                        "running_app_processes"
                    };
                    dropTables(db, tableNames);
                    break;
                }
                case 6: {
                    String[] tableNames = {
                        "recent_tasks"
                    };
                    dropTables(db, tableNames);
                    break;
                }
                case 7: {
                    createTable(db, "estimated_install_applications");
                    break;
                }
            }
        }
    }

    /**
     * Has no IF NOT EXISTS, so creating a table that already exists throws SQLException. is_sent
     * is 0 for any insert that omits it.
     */
    public static void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder stmt = new StringBuilder();
        stmt.append("CREATE TABLE ").append(tableName);
        stmt.append("(");
        stmt.append("  ").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        stmt.append("  ").append("timestamp").append(" TEXT NOT NULL,");
        stmt.append("  ").append("value").append(" TEXT NOT NULL,");
        stmt.append("  ").append("is_sent").append(" INTEGER NOT NULL DEFAULT 0");
        stmt.append(")");
        db.execSQL(stmt.toString());
    }

    public static void dropTables(SQLiteDatabase db, String... tableNames) {
        for  (String tableName : tableNames) {
            StringBuilder builder = new StringBuilder();
            // IF EXISTS makes dropping a missing table a no-op, so a drop step does not fail on a
            // file that never had that table.
            builder.append("DROP TABLE IF EXISTS ").append(tableName);
            db.execSQL(builder.toString());
        }
    }
}
