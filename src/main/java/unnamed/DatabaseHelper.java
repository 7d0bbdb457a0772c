package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The movie cache schema behind MovieDatabase. Every table keeps an AUTOINCREMENT _ID (so
 * clearTables can reset SQLITE_SEQUENCE), apart from LastData, which is keyed by name for its
 * INSERT OR REPLACE. The schedule tables have no "id" column, so a joined row's "id" is the
 * movie's or the theater's.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "movie.db";
	public static final int DATABASE_VERSION = 1;

	private static final String KEY = "_ID INTEGER PRIMARY KEY AUTOINCREMENT,";
	private static final String MOVIE_COLUMNS = KEY + "id INTEGER,name TEXT,movid TEXT,rlabel TEXT,"
			+ "imdbid TEXT,en_name TEXT,poster TEXT,release TEXT,trailer TEXT,imdb REAL,tmeter REAL,"
			+ "good INTEGER,good_re INTEGER,normal INTEGER,normal_re INTEGER,bad INTEGER,bad_re INTEGER,"
			+ "length INTEGER";
	private static final String SCHEDULE_COLUMNS = KEY + "tid INTEGER,pid INTEGER,mtid INTEGER,type TEXT,schedule TEXT";

	public static final String[][] TABLES = {
			{ "Theater", KEY + "id INTEGER,cityid INTEGER,is_booking INTEGER,is_first_round INTEGER,playdate TEXT,name TEXT" },
			{ "City", KEY + "id INTEGER,name TEXT" },
			{ "CurrMovList", MOVIE_COLUMNS },
			{ "CurrMovSch", SCHEDULE_COLUMNS },
			{ "SecMovList", MOVIE_COLUMNS },
			{ "SecMovSch", SCHEDULE_COLUMNS },
			{ "UpMovList", MOVIE_COLUMNS },
			{ "FutureDate", KEY + "id INTEGER,date TEXT" },
			{ "FutureMovSch", KEY + "tid INTEGER,did INTEGER,pid INTEGER,mtid INTEGER,type TEXT,schedule TEXT" },
			{ "Others", KEY + "name TEXT,value TEXT" },
			{ "LastData", "name TEXT PRIMARY KEY,value INTEGER" },
			{ "TimeStamp", KEY + "name TEXT,value TEXT" } };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
		}
	}

	/**
	 * The tables only cache server data, so an upgrade drops and rebuilds them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String[] table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table[0]);
		}
		onCreate(db);
	}
}
