/*
 * Stores cinema data (movies, theaters, cities, showtimes, upcoming dates and named settings) in a
 * local SQLite database and rebuilds app data objects from it. The save methods first empty their
 * tables, then call batch insert methods that each run one non-exclusive transaction over one
 * compiled statement. The read methods run queries or joins and turn the rows back into Movie,
 * Theaters, Sch and Session objects, with readMovie and bindMovie as the shared row mappers. Every
 * method goes through the one database handle that open sets, so open must run before any other
 * call, which the constructor does.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bravoTo.data.City;
import com.bravoTo.data.CurrMovList;
import com.bravoTo.data.CurrMovieData;
import com.bravoTo.data.FutureDate;
import com.bravoTo.data.FutureSchedule;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Ptt;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Schedule;
import com.bravoTo.data.SecMovieData;
import com.bravoTo.data.Session;
import com.bravoTo.data.Theaters;
import com.bravoTo.data.UpMovieData;
import com.bravoTo.data.Web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MovieDatabase {
	/**
	 * Helper whose getWritableDatabase supplies the handle below; it is replaced on each call to
	 * open.
	 */
	public SQLiteOpenHelper helper = null;
	/**
	 * Shared writable handle used by every query and insert; it is null until open has run.
	 */
	public SQLiteDatabase database = null;

	public MovieDatabase(Context context) {
		open(context);
	}

	/**
	 * getWritableDatabase opens the database file, and on first use it runs the helper's create or
	 * upgrade hooks, so this call can block on disk I/O.
	 */
	public final void open(Context context) {
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * The annotation silences lint's API-level check for beginTransactionNonExclusive; the method
	 * inserts one FutureDate row per list item.
	 */
	@SuppressLint("NewApi")
	public void insertFutureDates(List<FutureDate> futureDates) {
		// The transaction lets all rows commit together; without it each execute would commit on
		// its own.
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO FutureDate (id,date) VALUES (?,?)");
		try {
			for (FutureDate futureDate : futureDates) {
				sqLiteStatement.bindLong(1, futureDate.getId());
				sqLiteStatement.bindString(2, futureDate.getDate());
				sqLiteStatement.execute();
				// The bindings are cleared so that no value from this row can carry over into the
				// next one.
				sqLiteStatement.clearBindings();
			}
			// The batch is marked successful only after the last row; an exception anywhere skips
			// this, so endTransaction rolls back every row of the batch.
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Flattens the nested list so that each Session becomes one FutureMovSch row, tagged with its
	 * parent Sch's theater id. For example, two Sch with three and two sessions give five rows.
	 */
	@SuppressLint("NewApi")
	public void insertFutureSchedules(List<Sch> schedules) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO FutureMovSch (tid,did,pid,mtid,type,schedule) VALUES (?,?,?,?,?,?)");
		try {
			for (Sch sch : schedules) {
				// The theater id is read once per Sch and bound again for every session, because
				// clearBindings drops it after each row.
				int theaid = sch.getTheaid();
				for (Session session : sch.getSession()) {
					sqLiteStatement.bindLong(1, theaid);
					sqLiteStatement.bindLong(2, session.getDid());
					sqLiteStatement.bindLong(3, session.getMid());
					sqLiteStatement.bindLong(4, session.getMtid());
					sqLiteStatement.bindString(5, session.getType());
					sqLiteStatement.bindString(6, session.getSchedule());
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Same flattening as insertFutureSchedules, but into CurrMovSch, which has no did column, so a
	 * session's date id is not stored.
	 */
	@SuppressLint("NewApi")
	public void insertCurrSchedules(List<Sch> schedules) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO CurrMovSch (tid,pid,mtid,type,schedule) VALUES (?,?,?,?,?)");
		try {
			for (Sch sch : schedules) {
				int theaid = sch.getTheaid();
				for (Session session : sch.getSession()) {
					sqLiteStatement.bindLong(1, theaid);
					sqLiteStatement.bindLong(2, session.getMid());
					sqLiteStatement.bindLong(3, session.getMtid());
					sqLiteStatement.bindString(4, session.getType());
					sqLiteStatement.bindString(5, session.getSchedule());
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Writes second-run movies through bindMovie, so the column list must stay in the same order
	 * as bindMovie's 18 bind positions.
	 */
	public void insertSecMovies(List<Movie> secMovList) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO SecMovList (name,movid,rlabel,imdbid,en_name,poster,release,trailer,imdb,tmeter,id,good,good_re,normal,normal_re,bad,bad_re,length) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {
			for (Movie movie : secMovList) {
				bindMovie(sqLiteStatement, movie);
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}
	
	/**
	 * Writes one Theater row per item; getTheatersByCity and the schedule joins later filter on
	 * cityid and is_first_round.
	 */
	@SuppressLint("NewApi")
	public void insertTheaters(List<Theaters> theaters) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO Theater (id,cityid,is_booking,is_first_round,playdate,name) VALUES (?,?,?,?,?,?)");
		try {
			for (Theaters each : theaters) {
				sqLiteStatement.bindLong(1, each.getId());
				// The object's pid is what gets stored as the cityid column, and getTheatersByCity
				// sets it back from cityid when reading.
				sqLiteStatement.bindLong(2, each.getPid());
				sqLiteStatement.bindLong(3, each.getIs_booking());
				sqLiteStatement.bindLong(4, each.getIs_first_round());
				sqLiteStatement.bindString(5, each.getPlaydate());
				sqLiteStatement.bindString(6, each.getName());
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}
	
	/**
	 * Each name is joined into the SQL as text and not bound, so callers must pass real table
	 * names; the calls in this class pass only fixed literals.
	 */
	public void clearTables(String[] tableNames) {
		// Also resets the AUTOINCREMENT counters of the cleared tables
		for (String each : tableNames) {
			database.execSQL("DELETE FROM " + each);
			// SQLITE_SEQUENCE has a row only for tables with an AUTOINCREMENT key, so for other
			// tables this delete matches nothing.
			database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + each + "'");
		}
		// VACUUM rebuilds the file to give back the freed space; SQLite refuses it inside an open
		// transaction, so this method must not be called from within one.
		database.execSQL("VACUUM");
	}

	/**
	 * Shared by the three movie-list inserts, and the positions 1 to 18 match their column lists.
	 * A null string from the movie makes bindString throw, which aborts the caller's loop and
	 * rolls back its batch. A null Ptt or Web causes a NullPointerException in the same way.
	 */
	public final void bindMovie(SQLiteStatement sql, Movie movie) {
		Ptt ptt = movie.getPtt();
		Web web = movie.getWeb();
		sql.bindString(1, movie.getName());
		sql.bindString(2, movie.getMovid());
		sql.bindString(3, movie.getRlabel());
		sql.bindString(4, movie.getImdbid());
		sql.bindString(5, movie.getEnname());
		sql.bindString(6, movie.getPoster());
		sql.bindString(7, movie.getRelease());
		sql.bindString(8, movie.getTrailer());
		// The rating and tomatometer are both bound as doubles, while readMovie reads tmeter back
		// with getInt.
		sql.bindDouble(9, web.getImdb());
		sql.bindDouble(10, web.getRtTmeter());
		sql.bindLong(11, movie.getId());
		sql.bindLong(12, ptt.getGOOD());
		sql.bindLong(13, ptt.getGOODRe());
		sql.bindLong(14, ptt.getNORMAL());
		sql.bindLong(15, ptt.getNORMALRe());
		sql.bindLong(16, ptt.getBAD());
		sql.bindLong(17, ptt.getBADRe());
		sql.bindLong(18, movie.getLength());
	}

	/**
	 * Returns the theaters of one city that have the given first-round flag, keyed by id.
	 */
	public HashMap<Integer, Theaters> getTheatersByCity(int cityid,
			boolean isFirstRound) {
		// A LinkedHashMap keeps the id ASC order of the query when callers iterate over the map.
		HashMap<Integer, Theaters> theaterDatas = new LinkedHashMap<Integer, Theaters>();
		// The flag is compared as the text "1" or "0" because query only accepts string arguments,
		// and SQLite's type affinity matches them against the stored integers.
		String firstRound = isFirstRound ? String.valueOf(1) : String.valueOf(0);
		String[] params = { String.valueOf(cityid), firstRound };
		Cursor cursor = database.query("Theater", null, "cityid=? AND is_first_round=?",
				params, null, null, "id ASC");
		while (cursor.moveToNext()) {
			Theaters theater = new Theaters();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			theater.setId(id);
			theater.setPid(cityid);
			theater.setPlaydate(cursor.getString(cursor
					.getColumnIndex("playdate")));
			theater.setName(cursor.getString(cursor.getColumnIndex("name")));
			theater.setIs_booking(cursor.getInt(cursor
					.getColumnIndex("is_booking")));
			theater.setIs_first_round(cursor.getInt(cursor
					.getColumnIndex("is_first_round")));
			theaterDatas.put(id, theater);
		}
		cursor.close();
		return theaterDatas;
	}

	/**
	 * Looks up showtimes for one movie in one city; it delegates with firstRun set to true.
	 */
	public Schedule getScheduleForMovie(int cityid, int pid) {
		return queryScheduleForMovie(cityid, pid, true);
	}

	/**
	 * Loads every row of UpMovList with no filter or ordering, and attaches the stored poster base
	 * URL, which is null if it was never saved.
	 */
	public UpMovieData getUpMovies() {
		Cursor cursor = database.query("UpMovList", null, null, null, null,
				null, null);
		UpMovieData upMovieData = new UpMovieData();
		List<Movie> movies = new ArrayList<Movie>();
		while (cursor.moveToNext()) {
			movies.add(readMovie(cursor));
		}
		upMovieData.setPosterBase(getPosterBaseUrl());
		upMovieData.setUpmovie(movies);
		cursor.close();
		return upMovieData;
	}

	/**
	 * Builds a single Sch for one theater that holds all of its future sessions, plus a map of the
	 * movies those sessions show. It also attaches the theater's future dates from getFutureDates.
	 */
	public FutureSchedule getFutureSchedule(int theaterId) {
		FutureSchedule futureSchedule = new FutureSchedule();
		Sch sch = new Sch();
		HashMap<Integer, Movie> movieMap = new HashMap<Integer, Movie>();

		String futureSql = String
				.format("SELECT a.*,b.* FROM FutureMovSch a JOIN CurrMovList b ON a.pid=b.id WHERE a.tid=%d ",
						theaterId);
		Cursor futureCursor = database.rawQuery(futureSql, null);

		String upSql = String
				.format("SELECT a.*,b.* FROM FutureMovSch a JOIN UpMovList b ON a.pid=b.id WHERE a.tid=%d ",
						theaterId);
		Cursor upCursor = database.rawQuery(upSql, null);
		
		// The rows joined to current movies come first, then the rows joined to upcoming movies,
		// and both are read as one stream.
		MergeCursor mergeCursor = new MergeCursor(new Cursor[] { futureCursor, upCursor });

		sch.setTheaid(theaterId);
		while (mergeCursor.moveToNext()) {
			int movieid = mergeCursor.getInt(mergeCursor
					.getColumnIndex("id"));
			Session session = new Session();
			session.setMtid(mergeCursor.getInt(mergeCursor.getColumnIndex("mtid")));
			session.setMid(movieid);
			session.setDid(mergeCursor.getInt(mergeCursor.getColumnIndex("did")));
			session.setType(mergeCursor.getString(mergeCursor.getColumnIndex("type")));
			session.setSchedule(mergeCursor.getString(mergeCursor.getColumnIndex("schedule")));
			sch.addSession(session);
			// The same movie appears on every one of its session rows; only the first row is
			// mapped, so each id has one Movie in the map.
			if (!movieMap.containsKey(movieid)) {
				movieMap.put(movieid, readMovie(mergeCursor));
			}
		}
		// Closing a MergeCursor closes the cursors it wraps as well.
		mergeCursor.close();
		futureCursor.close();
		upCursor.close();

		sch.setMovmap(movieMap);

		List<Sch> schlist = new ArrayList<Sch>();
		schlist.add(sch);
		futureSchedule.setSch(schlist);
		// The dates come from a separate query on the same theater id, so they cover the same
		// FutureMovSch rows as the sessions.
		futureSchedule.setFutureDate(getFutureDates(theaterId));
		return futureSchedule;
	}

	/**
	 * Groups one movie's future sessions in a city by theater, with booking theaters first because
	 * of the is_booking DESC order. Each group carries its Theaters data from the joined row.
	 */
	public FutureSchedule getFutureScheduleForMovie(int cityid, int pid) {
		String sql = String
				.format("SELECT t1.*,t2.* FROM FutureMovSch t1, Theater t2 WHERE t1.pid=%d AND t2.id=t1.tid "
						+ " AND t1.tid IN (SELECT id FROM Theater WHERE cityid=%d) ORDER BY t2.is_booking DESC",
						pid, cityid);
		Cursor cursor = database.rawQuery(sql, null);
		FutureSchedule futureSchedule = new FutureSchedule();
		// Zero means that no group has started yet, so this grouping needs theater ids that are
		// not zero.
		int tid = 0;
		Sch sch = null;
		// A new Sch starts whenever the theater id of the row changes
		while (cursor.moveToNext()) {
			// Grouping by change of tid only merges a theater's sessions if its rows come next to
			// each other in the result.
			if (tid != cursor.getInt(cursor.getColumnIndex("tid"))) {
				if (sch != null) {
					futureSchedule.addSch(sch);
				}
				tid = cursor.getInt(cursor.getColumnIndex("tid"));
				sch = new Sch();
				Theaters theater = new Theaters();
				theater.setId(tid);
				theater.setName(cursor.getString(cursor.getColumnIndex("name")));
				theater.setPlaydate(cursor.getString(cursor
						.getColumnIndex("playdate")));
				theater.setPid(cursor.getInt(cursor.getColumnIndex("cityid")));
				theater.setIs_booking(cursor.getInt(cursor
						.getColumnIndex("is_booking")));
				theater.setIs_first_round(cursor.getInt(cursor
						.getColumnIndex("is_first_round")));
				sch.setTheadata(theater);
			}
			Session session = new Session();
			session.setDid(cursor.getInt(cursor.getColumnIndex("did")));
			session.setMid(cursor.getInt(cursor.getColumnIndex("pid")));
			session.setMtid(cursor.getInt(cursor.getColumnIndex("mtid")));
			session.setType(cursor.getString(cursor.getColumnIndex("type")));
			session.setSchedule(cursor.getString(cursor.getColumnIndex("schedule")));
			sch.addSession(session);
		}
		// The loop only adds a group when the next one starts, so the last group is added here.
		futureSchedule.addSch(sch);
		futureSchedule.setFutureDate(getFutureDatesForMovie(cityid, pid));
		cursor.close();
		return futureSchedule;
	}

	/**
	 * Returns null when the key is missing, unlike getOtherValue, which returns an empty string.
	 */
	public String getPosterBaseUrl() {
		Cursor cursor = database.rawQuery(
				"SELECT value FROM Others WHERE name=?",
				new String[] { "poster_base_url" });
		String posterBaseUrl = null;
		if (cursor.moveToNext()) {
			posterBaseUrl = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return posterBaseUrl;
	}

	/**
	 * Reads by column name, so it works on plain movie-table rows and on joins, as long as the
	 * join exposes these names. In joins, a column name that several tables share resolves to
	 * whichever column getColumnIndex finds.
	 */
	public final Movie readMovie(Cursor cursor) {
		Movie movie = new Movie();
		movie.setName(cursor.getString(cursor.getColumnIndex("name")));
		movie.setId(cursor.getInt(cursor.getColumnIndex("id")));
		movie.setMovid(cursor.getString(cursor.getColumnIndex("movid")));
		movie.setRlabel(cursor.getString(cursor.getColumnIndex("rlabel")));
		movie.setImdbid(cursor.getString(cursor.getColumnIndex("imdbid")));
		movie.setEnname(cursor.getString(cursor.getColumnIndex("en_name")));
		movie.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
		movie.setLength(cursor.getInt(cursor.getColumnIndex("length")));
		movie.setRelease(cursor.getString(cursor.getColumnIndex("release")));
		movie.setTrailer(cursor.getString(cursor.getColumnIndex("trailer")));
		Ptt ptt = new Ptt();
		ptt.setGOOD(cursor.getInt(cursor.getColumnIndex("good")));
		ptt.setGOODRe(cursor.getInt(cursor.getColumnIndex("good_re")));
		ptt.setNORMAL(cursor.getInt(cursor.getColumnIndex("normal")));
		ptt.setNORMALRe(cursor.getInt(cursor.getColumnIndex("normal_re")));
		ptt.setBAD(cursor.getInt(cursor.getColumnIndex("bad")));
		ptt.setBADRe(cursor.getInt(cursor.getColumnIndex("bad_re")));
		movie.setPtt(ptt);
		Web web = new Web();
		web.setImdb(cursor.getDouble(cursor.getColumnIndex("imdb")));
		// The stored value is read back as an int, so any fractional part is dropped.
		web.setRtTmeter(cursor.getInt(cursor.getColumnIndex("tmeter")));
		movie.setWeb(web);
		return movie;
	}

	/**
	 * Returns the second-run movies that have at least one SecMovSch session in a theater of the
	 * given city; the IN filter lists each movie once, however many sessions it has.
	 */
	public SecMovieData getSecMovies(int cityid) {
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM SecMovList WHERE id IN (SELECT pid FROM SecMovSch WHERE tid IN (SELECT id FROM Theater WHERE cityid=?))",
						new String[] { String.valueOf(cityid) });
		SecMovieData secMovieData = new SecMovieData();
		List<Movie> movies = new ArrayList<Movie>();
		while (cursor.moveToNext()) {
			movies.add(readMovie(cursor));
		}
		secMovieData.setSecMovList(movies);
		cursor.close();
		return secMovieData;
	}

	/**
	 * Returns an empty string when the name is absent, so callers cannot tell a missing key from a
	 * stored empty value.
	 */
	public String getOtherValue(String name) {
		Cursor cursor = database.query("Others", null, "name=?",
				new String[] { name }, null, null, null);
		String value = "";
		if (cursor.moveToNext()) {
			value = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return value;
	}

	/**
	 * Returns the distinct future dates on which the movie plays in the city, oldest first. The
	 * replace turns a slash-separated year-month-day into the dash form that date() parses; a
	 * value date() can't parse sorts as NULL.
	 */
	public final List<FutureDate> getFutureDatesForMovie(int cityid, int movieid) {
		String sql = String
				.format("SELECT DISTINCT t3.* FROM FutureMovSch t1, Theater t2, FutureDate t3 WHERE t3.id=t1.did"
						+ " AND t1.pid=%d AND t2.id=t1.tid AND t1.tid IN (SELECT id FROM Theater WHERE cityid=%d) ORDER BY date(replace(t3.date,'/','-')) ASC",
						movieid, cityid);
		Cursor cursor = database.rawQuery(sql, null);
		List<FutureDate> futureDates = new ArrayList<FutureDate>();
		while (cursor.moveToNext()) {
			FutureDate futureDate = new FutureDate();
			futureDate.setDate(cursor.getString(cursor.getColumnIndex("date")));
			futureDate.setId(cursor.getInt(cursor.getColumnIndex("id")));
			futureDates.add(futureDate);
		}
		cursor.close();
		return futureDates;
	}

	@SuppressLint("NewApi")
	public void insertCurrMovies(CurrMovList currMovList) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO CurrMovList (name,movid,rlabel,imdbid,en_name,poster,release,trailer,imdb,tmeter,id,good,good_re,normal,normal_re,bad,bad_re,length) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {
			for (Movie movie : currMovList.getCurrmovielist()) {
				bindMovie(sqLiteStatement, movie);
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Returns the future dates that have at least one session at the theater, in the order SQLite
	 * returns them, since no ORDER BY is given.
	 */
	public final List<FutureDate> getFutureDates(int tid) {
		String sql = String
				.format("SELECT * FROM FutureDate WHERE id IN (SELECT did FROM FutureMovSch WHERE tid=%d)",
						tid);
		Cursor cursor = database.rawQuery(sql, null);
		List<FutureDate> futureDates = new ArrayList<FutureDate>();
		while (cursor.moveToNext()) {
			FutureDate futureDate = new FutureDate();
			futureDate.setDate(cursor.getString(cursor.getColumnIndex("date")));
			futureDate.setId(cursor.getInt(cursor.getColumnIndex("id")));
			futureDates.add(futureDate);
		}
		cursor.close();
		return futureDates;
	}

	/**
	 * Replaces the whole upcoming-movie list and then records today's parse date under
	 * upmovparsedate.
	 */
	public void saveUpMovies(UpMovieData upMovieData) {
		clearTables(new String[] { "UpMovList" });
		insertUpMovies(upMovieData);
		putOther("upmovparsedate",
				AppUtils.formatNow("yyyy/MM/dd"));
	}

	/**
	 * Inserts city ids and names in one transaction; saveCurrData clears the City table
	 * beforehand.
	 */
	@SuppressLint("NewApi")
	public void insertCities(List<City> cities) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO City (id,name) VALUES (?,?)");
		try {
			for (City city : cities) {
				sqLiteStatement.bindLong(1, city.getId());
				sqLiteStatement.bindString(2, city.getName());
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Works as an upsert by name. When the name exists, the subquery reuses its _ID, so REPLACE
	 * overwrites that row; when it does not exist, the subquery yields NULL for _ID. The name is
	 * passed twice, once for the subquery and once for the column.
	 */
	public void putOther(String name, String value) {
		database.execSQL("INSERT OR REPLACE INTO Others (_ID,name,value) VALUES"
				+ " ((SELECT _ID FROM Others WHERE name=?),?,?)",
				new Object[] { name, name, value });
	}

	public void deleteOther(String name) {
		database.execSQL("DELETE FROM Others WHERE name=?", new Object[] { name });
	}

	/**
	 * Reads the playdate value that saveCurrData stores, or null if it has never been saved.
	 */
	public String getPlayDate() {
		Cursor cursor = database.rawQuery(
				"SELECT value FROM Others WHERE name=?",
				new String[] { "playdate" });
		String playDate = null;
		if (cursor.moveToNext()) {
			playDate = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return playDate;
	}

	/**
	 * Returns current movies that have a CurrMovSch session in the given city and marks each one
	 * as first run; getTheaterSchedule and the schedule queries rely on the same CurrMovSch to
	 * CurrMovList pairing.
	 */
	public CurrMovList getCurrMovies(int cityid) {
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM CurrMovList WHERE id IN (SELECT pid FROM CurrMovSch WHERE tid IN (SELECT id FROM Theater WHERE cityid=?))",
						new String[] { String.valueOf(cityid) });
		CurrMovList currMovList = new CurrMovList();
		ArrayList<Movie> currMovies = new ArrayList<Movie>();
		while (cursor.moveToNext()) {
			Movie movie = readMovie(cursor);
			movie.setFirstRun(true);
			currMovies.add(movie);
		}
		currMovList.setPosterBase(getPosterBaseUrl());
		currMovList.setCurrmovie(currMovies);
		cursor.close();
		return currMovList;
	}

	/**
	 * Returns one theater's sessions and their movies, taken from the current tables or the
	 * second-run tables depending on firstRun.
	 */
	public Sch getTheaterSchedule(int tid, boolean firstRun) {
		Sch sch = new Sch();
		HashMap<Integer, Movie> movieMap = new HashMap<Integer, Movie>();
		String movTable;
		String schTable;
		if (firstRun) {
			movTable = "CurrMovList";
			schTable = "CurrMovSch";
		} else {
			movTable = "SecMovList";
			schTable = "SecMovSch";
		}

		// Only the table names are formatted into the SQL, chosen from fixed literals above, while
		// the theater id is bound as a parameter.
		String tableSql = String.format(
				"SELECT a.*,b.* FROM %s a,%s b WHERE a.tid=? AND a.pid=b.id",
				schTable, movTable);
		String[] params = { String.valueOf(tid) };
		Cursor cursor = database.rawQuery(tableSql, params);

		sch.setTheaid(tid);
		while (cursor.moveToNext()) {
			int movieid = cursor.getInt(cursor.getColumnIndex("id"));
			Session session = new Session();
			session.setMtid(cursor.getInt(cursor.getColumnIndex("mtid")));
			session.setMid(movieid);
			session.setType(cursor.getString(cursor.getColumnIndex("type")));
			session.setSchedule(cursor.getString(cursor
					.getColumnIndex("schedule")));
			sch.addSession(session);
			// As in getFutureSchedule, only the first row of each movie is mapped, so the map
			// holds one Movie per id.
			if (!movieMap.containsKey(movieid)) {
				movieMap.put(movieid, readMovie(cursor));
			}
		}
		sch.setMovmap(movieMap);
		cursor.close();
		return sch;
	}

	/**
	 * The same name-keyed upsert as putOther, run as a batch; the map's own iteration order
	 * decides which row is written first.
	 */
	@SuppressLint("NewApi")
	public void insertOthers(HashMap<String, String> othersmap) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT OR REPLACE INTO Others (_ID,name,value) VALUES ((SELECT _ID FROM Others WHERE name=?),?,?)");
		try {
			Set<String> set = othersmap.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				sqLiteStatement.bindString(1, name);
				sqLiteStatement.bindString(2, name);
				sqLiteStatement.bindString(3, othersmap.get(name));
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Called by saveUpMovies after it has cleared UpMovList, so the ids in this list are written
	 * into an empty table.
	 */
	public void insertUpMovies(UpMovieData upMovies) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO UpMovList (name,movid,rlabel,imdbid,en_name,poster,release,trailer,imdb,tmeter,id,good,good_re,normal,normal_re,bad,bad_re,length) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {
			for (Movie movie : upMovies.getUpmovie()) {
				bindMovie(sqLiteStatement, movie);
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Flattens the Sch list into SecMovSch rows, one per session, in the same way as
	 * insertCurrSchedules.
	 */
	public void insertSecSchedules(Schedule schedule) {
		database.beginTransactionNonExclusive();
		SQLiteStatement sqLiteStatement = database
				.compileStatement("INSERT INTO SecMovSch (tid,pid,mtid,type,schedule) VALUES (?,?,?,?,?)");
		try {
			for (Sch sch : schedule.getSch()) {
				int theaid = sch.getTheaid();
				for (Session session : sch.getSession()) {
					sqLiteStatement.bindLong(1, theaid);
					sqLiteStatement.bindLong(2, session.getMid());
					sqLiteStatement.bindLong(3, session.getMtid());
					sqLiteStatement.bindString(4, session.getType());
					sqLiteStatement.bindString(5, session.getSchedule());
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
			database.setTransactionSuccessful();
		} finally {
			sqLiteStatement.close();
			database.endTransaction();
		}
	}

	/**
	 * Collects one movie's sessions in a city from the current and second-run schedule tables,
	 * grouped by theater. It returns null when neither table has a row, and it builds a list of
	 * the distinct play dates found. The firstRun argument is not read; both tables are always
	 * queried.
	 */
	public Schedule queryScheduleForMovie(int cityid, int pid, boolean firstRun) {
		String firstRunSql = String
				.format("SELECT t1.*,t2.* FROM %s t1, Theater t2 WHERE t1.pid=%d AND t2.id=t1.tid"
						+ " AND t1.tid IN (SELECT id FROM Theater WHERE cityid=%d) ",
						"CurrMovSch", pid, cityid);
		String secondRunSql = String
				.format("SELECT t1.*,t2.* FROM %s t1, Theater t2 WHERE t1.pid=%d AND t2.id=t1.tid"
						+ " AND t1.tid IN (SELECT id FROM Theater WHERE cityid=%d) ORDER BY t2.is_booking DESC",
						"SecMovSch", pid, cityid);
		// SQLite applies the ORDER BY at the end of the second part to the whole UNION, and UNION
		// also drops rows that are exact duplicates.
		String sql = firstRunSql + " UNION " + secondRunSql;
		Cursor cursor = database.rawQuery(sql, null);
		// With no rows, the method returns before it builds a Schedule or asks for the play date.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		Schedule schedule = new Schedule();
		Sch sch = null;
		// Dashes are turned into slashes so that this date compares equal to the theater play
		// dates, which are normalized the same way below.
		String playDate = getPlayDateForMovie(cityid, pid).replace("-", "/");
		List<String> dateList = new ArrayList<String>();
		dateList.add(playDate);
		int tid = 0;
		// A new Sch starts whenever the theater id of the row changes
		while (cursor.moveToNext()) {
			if (tid != cursor.getInt(cursor.getColumnIndex("tid"))) {
				if (sch != null) {
					schedule.addSch(sch);
				}
				tid = cursor.getInt(cursor.getColumnIndex("tid"));
				sch = new Sch();
				Theaters theater = new Theaters();
				theater.setId(tid);
				theater.setName(cursor.getString(cursor.getColumnIndex("name")));
				String playdate = cursor.getString(cursor
						.getColumnIndex("playdate"));
				// Adds a theater's play date only if it differs from the main date and is not yet
				// in the list. For example, theaters with play dates A, B and A, where A is the
				// main date, give the list [A, B].
				if (!playdate.replace("-", "/").equals(playDate)
						&& !dateList.contains(playdate.replace("-", "/"))) {
					dateList.add(playdate.replace("-", "/"));
				}
				theater.setPlaydate(cursor.getString(cursor
						.getColumnIndex("playdate")));
				theater.setPid(cursor.getInt(cursor.getColumnIndex("cityid")));
				theater.setIs_booking(cursor.getInt(cursor
						.getColumnIndex("is_booking")));
				theater.setIs_first_round(cursor.getInt(cursor
						.getColumnIndex("is_first_round")));
				sch.setTheadata(theater);
			}
			Session session = new Session();
			session.setMid(cursor.getInt(cursor.getColumnIndex("pid")));
			session.setMtid(cursor.getInt(cursor.getColumnIndex("mtid")));
			session.setType(cursor.getString(cursor.getColumnIndex("type")));
			session.setSchedule(cursor.getString(cursor
					.getColumnIndex("schedule")));
			sch.addSession(session);
		}
		schedule.setDate(playDate);
		schedule.setDateList(dateList);
		// The last group is added after the loop, because inside the loop a group is only added
		// when the next theater starts.
		schedule.addSch(sch);
		cursor.close();
		return schedule;

	}

	/**
	 * Returns the earliest play date of any theater in the city that lists the movie in either
	 * schedule table, or null when there is none. The ORDER BY and LIMIT 1 apply to the whole
	 * UNION, so the result is the smallest play date as compared as text.
	 */
	public final String getPlayDateForMovie(int cityid, int pid) {
		String firstRunSql = String
				.format("SELECT playdate FROM Theater WHERE cityid=%d AND id IN (SELECT tid FROM %s WHERE pid=%d)",
						cityid, "CurrMovSch", pid);
		String secondRunSql = String
				.format("SELECT playdate FROM Theater WHERE cityid=%d AND id IN (SELECT tid FROM %s WHERE pid=%d)"
						+ "ORDER BY playdate ASC LIMIT 1", cityid,
						"SecMovSch", pid);
		String sql = firstRunSql + " UNION " + secondRunSql;
		Cursor cursor = database.rawQuery(sql, null);
		String ret = null;
		// The loop stops after the first row, so at most one value is read.
		while (cursor.moveToNext()) {
			ret = cursor.getString(cursor.getColumnIndex("playdate"));
			break;
		}
		cursor.close();
		return ret;
	}

	/**
	 * Whether this replaces an earlier row with the same name depends on a unique key in
	 * LastData's schema.
	 */
	public void putLastData(String name, int value) {
		database.execSQL("INSERT OR REPLACE INTO LastData (name,value) VALUES (?,?)",
				new Object[] { name, value });
	}

	/**
	 * Replaces all current-run data: it clears the five tables, inserts movies, schedules, cities
	 * and theaters, and then upserts the poster base URL, play date and parse date into Others.
	 * The schedule goes into CurrMovSch before the theaters are written, and reads only join them
	 * afterwards.
	 */
	public void saveCurrData(CurrMovieData currMovieData) {
		clearTables(new String[] { "CurrMovList", "CurrMovSch", "City",
				"Theater", "TimeStamp" });
		insertCurrMovies(currMovieData.getCurrMovList());
		insertCurrSchedules(currMovieData.getSchedule().getSch());
		insertCities(currMovieData.getCityData());
		insertTheaters(currMovieData.getTheaterData());
		HashMap<String, String> othersmap = new HashMap<String, String>();
		othersmap.put("poster_base_url", currMovieData.getCurrMovList()
				.getPosterBase());
		othersmap.put("playdate", currMovieData.getSchedule().getDate());
		othersmap.put("currmovparsedate",
				AppUtils.formatNow("yyyy/MM/dd"));
		insertOthers(othersmap);
	}

	/**
	 * Replaces the future dates and schedules and stamps today's parse date.
	 */
	public void saveFutureData(FutureSchedule futureSchedule) {
		clearTables(new String[] { "FutureDate", "FutureMovSch" });
		insertFutureSchedules(futureSchedule.getSch());
		insertFutureDates(futureSchedule.getFutureDate());
		putOther("futureschparsedate",
				AppUtils.formatNow("yyyy/MM/dd"));
		String playDate = futureSchedule.getPlayDate();
		// A null or empty play date leaves the earlier futureschplaydate value in place, not
		// blanked.
		if (playDate != null && !playDate.equals("")) {
			putOther("futureschplaydate", playDate);
		}
	}

	/**
	 * Replaces the second-run movies and schedules, then stores the schedule's date as secplaydate
	 * and today's parse date.
	 */
	public void saveSecData(SecMovieData secMovieData) {
		clearTables(new String[] { "SecMovList", "SecMovSch" });
		insertSecMovies(secMovieData.getSecMovList());
		Schedule schedule = secMovieData.getSchedule();
		insertSecSchedules(schedule);
		putOther("secplaydate", schedule.getDate());
		putOther("secmovparsedate",
				AppUtils.formatNow("yyyy/MM/dd"));
	}
}
