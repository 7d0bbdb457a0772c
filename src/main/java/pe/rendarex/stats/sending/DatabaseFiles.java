package pe.rendarex.stats.sending;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Opens and deletes the SDK's legacy database files by name.
 */
public final class DatabaseFiles {
    private DatabaseFiles() {
    }

    /**
     * Opens an existing database file without creating one.
     *
     * @return the database, or null when the file is not there or cannot be opened
     */
    public static SQLiteDatabase openDatabase(Context context, String name) {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            return null;
        }
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the database file with its journal files.
     */
    public static boolean deleteDatabase(Context context, String name) {
        return context.deleteDatabase(name);
    }
}
