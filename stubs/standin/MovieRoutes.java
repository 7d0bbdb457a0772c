/*
 * Stand-in for the app's own servers and the outside hosts its screens call. Every answer is
 * computed from the data files of stubs/data and the request; dates are relative to today.
 * <ul>
 * <li>api.movies.example and main-server.example: the movie fetchers (jsongen_*.php) and the
 * rating server of JamesApi (/ptt-ratings/..., /movies/{atmoviesId}/reviews and /ptt-posts/{tag}).
 * <li>aux-server.example: ThorpeApi (/movies?ids=).
 * <li>feedback.example: the contact form (POST /testup.php).
 * <li>image hosts (posters, backdrops, thumbnails): the placeholder image.
 * <li>reviews.example: the review source pages that the review screen fetches.
 * <li>api.bitly.com: the link shortener (/v3/shorten, answered as text).
 * </ul>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public final class MovieRoutes implements StandInServer.Route {

    public static final String POSTER_BASE = "http://www.atmovies.com.tw/";
    public static final String REVIEW_HOST = "http://reviews.example";
    public static final String POST_HOST = "http://ptt-web.example";
    public static final List<String> IMAGE_HOSTS = List.of("www.atmovies.com.tw",
            "l10l010l3322l1.photos.atmovies.com.tw", "image.tmdb.org", "img.movies.example",
            "img.youtube.com", "i.ytimg.com");

    private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM/dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static Data data;

    /** The data files, read once. */
    static final class Data {
        final JsonArray cities = array("cities.json");
        final JsonArray theaters = array("theaters.json");
        final JsonArray movies = array("movies.json");
        final JsonObject ratings = object("ratings.json");
        final JsonArray schedules = array("schedules.json");
        final JsonObject future = object("future.json");
        final JsonObject dvd = object("dvd.json");
        final JsonObject tv = object("tv.json");
        final JsonArray reviews = array("reviews.json");
        final JsonArray posts = array("posts.json");
        final JsonObject app = object("app.json");
        final byte[] placeholder = bytes("placeholder.png");
    }

    static synchronized Data data() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    @Override
    public StandInServer.Response handle(StandInServer.Request request) throws IOException {
        String host = request.host;
        String path = request.path;
        switch (host) {
            case "api.movies.example":
            case "main-server.example":
                return path.endsWith(".php") ? fetcher(request) : rating(request);
            case "aux-server.example":
                return "/movies".equals(path) ? json(moviesJson(byMovids(request.query.get("ids")))) : notFound();
            case "feedback.example":
                return "POST".equals(request.method) && "/testup.php".equals(path)
                        ? StandInServer.Response.json("{\"result\":\"success\"}") : notFound();
            case "api.bitly.com":
                return "/v3/shorten".equals(path) ? shorten(request) : notFound();
            default:
                break;
        }
        // Any path on these hosts gets the same placeholder PNG, while the real image hosts answer
        // each poster, backdrop or thumbnail with its own picture.
        if (IMAGE_HOSTS.contains(host)) {
            return new StandInServer.Response(200, "image/png", data().placeholder);
        }
        return page(request);
    }

    // ---------------------------------------------------------------- movie fetchers (jsongen)

    private StandInServer.Response fetcher(StandInServer.Request request) {
        Map<String, String> q = request.query;
        switch (request.path) {
            case "/jsongen_curr_mov.php":
                return json(currentData());
            case "/jsongen_sec_mov.php":
                return json(secondRunData());
            case "/jsongen_up_mov.php":
                return json(upcomingData(q.get("ver")));
            case "/jsongen_future_sch.php":
                return json(futureSchedule());
            case "/jsongen_dvd_mov.php":
                return json(dvdData());
            case "/jsongen_tv_mov_today_now_all.php":
            case "/jsongen_tv_mov_today_all.php":
            case "/jsongen_tv_mov_all.php":
                return json(tvList(request.path.substring(1)));
            case "/jsongen_tv_future_mov.php":
                return json(tvFuture(q.get("category")));
            case "/jsongen_tv_more_times.php":
                JsonObject tv = moreTimes(q.get("channel"), q.get("time"), q.get("stype"), q.get("date"));
                return tv == null ? notFound() : json(tv);
            case "/jsongen_search.php":
                return json(moviesJson(search(q.get("q"))));
            case "/jsongen_cast_mov.php":
                return json(moviesJson(byPerson(q.get("category"), q.get("name"))));
            case "/jsongen_mov_images.php":
                return movieAnswer(q.get("movid"), m -> images(m));
            case "/jsongen_mov_intro.php":
                return movieAnswer(q.get("movid"), m -> intro(m));
            case "/jsongen_mov_trailers.php":
                return movieAnswer(q.get("movid"), m -> trailers(m));
            default:
                return notFound();
        }
    }

    interface MovieAnswer {
        JsonElement of(JsonObject movie);
    }

    private StandInServer.Response movieAnswer(String movid, MovieAnswer answer) {
        JsonObject m = movieByMovid(movid);
        return m == null ? notFound() : json(answer.of(m));
    }

    static JsonObject currentData() {
        JsonObject o = new JsonObject();
        o.add("city", data().cities.deepCopy());
        JsonArray theaters = new JsonArray();
        for (JsonElement e : data().theaters) {
            JsonObject t = e.getAsJsonObject();
            JsonObject th = new JsonObject();
            th.addProperty("id", t.get("id").getAsInt());
            th.addProperty("pid", t.get("city").getAsInt());
            th.addProperty("name", t.get("name").getAsString());
            th.addProperty("playdate", today().format(DASH));
            th.addProperty("is_first_round", t.get("firstRound").getAsInt());
            th.addProperty("is_booking", t.get("booking").getAsInt());
            theaters.add(th);
        }
        o.add("theater", theaters);
        o.add("schedule", schedule(true));
        JsonObject list = new JsonObject();
        list.add("data", moviesJson(moviesOfRun("current")));
        list.addProperty("poster_base", POSTER_BASE);
        list.addProperty("useAPIData", false);
        o.add("curr_mov_list", list);
        return o;
    }

    static JsonObject secondRunData() {
        JsonObject o = new JsonObject();
        o.add("SecMovList", moviesJson(moviesOfRun("second")));
        o.add("schedule", schedule(false));
        return o;
    }

    /** Today's sessions of the first-round (or the other) theaters. */
    static JsonObject schedule(boolean firstRound) {
        JsonArray sch = new JsonArray();
        for (JsonElement e : data().schedules) {
            JsonObject s = e.getAsJsonObject();
            JsonObject theater = theater(s.get("theater").getAsInt());
            if ((theater.get("firstRound").getAsInt() == 1) != firstRound) {
                continue;
            }
            sch.add(sch(theater, s.getAsJsonArray("sessions"), 0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", today().format(SLASH));
        o.add("sch", sch);
        JsonArray dates = new JsonArray();
        dates.add(today().format(SLASH));
        o.add("dateList", dates);
        return o;
    }

    static JsonObject sch(JsonObject theater, JsonArray sessions, int did) {
        JsonObject o = new JsonObject();
        o.addProperty("theaid", theater.get("id").getAsInt());
        o.addProperty("theaname", theater.get("name").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement e : sessions) {
            list.add(session(e.getAsJsonObject(), did));
        }
        o.add("session", list);
        return o;
    }

    /** A session: its times as "HH：mm | HH：mm", the form the session grid splits. */
    static JsonObject session(JsonObject s, int did) {
        JsonObject o = new JsonObject();
        o.addProperty("did", did);
        o.addProperty("mid", s.get("mid").getAsInt());
        o.addProperty("mtid", s.get("mtid").getAsInt());
        o.addProperty("type", s.get("type").getAsString());
        List<String> times = new ArrayList<>();
        for (JsonElement t : s.getAsJsonArray("times")) {
            times.add(t.getAsString().replace(":", "："));
        }
        o.addProperty("sch", String.join(" | ", times));
        return o;
    }

    static JsonObject futureSchedule() {
        JsonObject future = data().future;
        JsonArray dates = new JsonArray();
        Map<Integer, Integer> idOfDay = new LinkedHashMap<>();
        for (JsonElement e : future.getAsJsonArray("days")) {
            int day = e.getAsInt();
            idOfDay.put(day, idOfDay.size() + 1);
            JsonObject d = new JsonObject();
            d.addProperty("id", idOfDay.get(day));
            d.addProperty("date", today().plusDays(day).format(SLASH));
            dates.add(d);
        }
        Map<Integer, JsonObject> byTheater = new LinkedHashMap<>();
        for (JsonElement e : future.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            int tid = s.get("theater").getAsInt();
            JsonObject sch = byTheater.computeIfAbsent(tid, id -> sch(theater(id), new JsonArray(), 0));
            sch.getAsJsonArray("session").add(session(s, idOfDay.get(s.get("day").getAsInt())));
        }
        JsonArray sch = new JsonArray();
        byTheater.values().forEach(sch::add);
        JsonObject o = new JsonObject();
        o.add("sch", sch);
        o.addProperty("playdate", today().format(SLASH));
        o.add("futureDate", dates);
        return o;
    }

    static JsonObject upcomingData(String version) {
        JsonObject o = new JsonObject();
        o.add("upmovie", moviesJson(moviesOfRun("upcoming")));
        o.addProperty("poster_base", POSTER_BASE);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        JsonObject imovie = new JsonObject();
        String latest = data().app.get("latestVersion").getAsString();
        imovie.addProperty("ver", latest);
        // The news is for users of another version only.
        imovie.addProperty("des", latest.equals(version) ? "" : data().app.get("news").getAsString());
        o.add("imovie", imovie);
        return o;
    }

    static JsonObject dvdData() {
        JsonObject o = new JsonObject();
        JsonArray ranks = new JsonArray();
        for (JsonElement e : data().dvd.getAsJsonArray("rankings")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject rank = new JsonObject();
            rank.addProperty("id", r.get("id").getAsString());
            rank.addProperty("store", r.get("store").getAsString());
            rank.add("list", moviesJson(byMovids(r.getAsJsonArray("movies"))));
            ranks.add(rank);
        }
        o.add("dvdrank", ranks);
        o.add("dvdnew", moviesJson(byMovids(data().dvd.getAsJsonArray("new"))));
        return o;
    }

    static List<JsonObject> dvdMovies() {
        LinkedHashSet<JsonObject> set = new LinkedHashSet<>();
        for (JsonElement e : data().dvd.getAsJsonArray("rankings")) {
            set.addAll(byMovids(e.getAsJsonObject().getAsJsonArray("movies")));
        }
        set.addAll(byMovids(data().dvd.getAsJsonArray("new")));
        return new ArrayList<>(set);
    }

    // ---------------------------------------------------------------- TV

    /** One airing of tv.json with its start computed from now. */
    static final class Airing {
        final JsonObject movie;
        final String channel;
        final JsonObject channelInfo;
        final LocalDateTime start;
        final LocalDateTime end;

        Airing(JsonObject a, LocalDateTime now) {
            movie = movieByMovid(a.get("movid").getAsString());
            channel = a.get("channel").getAsString();
            channelInfo = data().tv.getAsJsonObject("channels").getAsJsonObject(channel);
            if (a.has("minutesFromNow")) {
                start = now.truncatedTo(ChronoUnit.MINUTES).plusMinutes(a.get("minutesFromNow").getAsInt());
            } else {
                start = today().plusDays(a.get("day").getAsInt()).atTime(java.time.LocalTime.parse(a.get("time").getAsString()));
            }
            end = start.plusMinutes(movie.get("length").getAsInt());
        }

        int flag() {
            return channelInfo.get("flag").getAsInt();
        }

        boolean isOn(LocalDateTime now) {
            return !start.isAfter(now) && now.isBefore(end);
        }

        /** A TVMovie; date in the form of its list (yyyy-MM-dd, or MM/dd in the week list). */
        JsonObject toJson(DateTimeFormatter dateFormat, LocalDateTime now) {
            JsonObject o = new JsonObject();
            o.addProperty("channel", channel);
            o.addProperty("time", start.format(TIME));
            o.addProperty("date", start.format(dateFormat));
            o.addProperty("type", flag());
            // mt 1: the movie has other coming airings of the same search type (the row's "more times").
            o.addProperty("mt", airings(a -> a.movie == movie && !a.start.equals(start) && a.end.isAfter(now)
                    && a.channelInfo.get("stype").equals(channelInfo.get("stype"))).isEmpty() ? 0 : 1);
            JsonObject m = movieJson(movie);
            m.addProperty("isNowOnTV", isOn(now));
            o.add("movie", m);
            return o;
        }
    }

    static List<Airing> airings(Predicate<Airing> filter) {
        LocalDateTime now = LocalDateTime.now();
        List<Airing> list = new ArrayList<>();
        for (JsonElement e : data().tv.getAsJsonArray("airings")) {
            Airing a = new Airing(e.getAsJsonObject(), now);
            if (filter.test(a)) {
                list.add(a);
            }
        }
        list.sort((a, b) -> a.start.compareTo(b.start));
        return list;
    }

    /** The airings of a TV list page: now on, the rest of today, or the coming week. */
    static List<Airing> tvAirings(String page) {
        LocalDateTime now = LocalDateTime.now();
        switch (page) {
            case "jsongen_tv_mov_today_now_all.php":
                return airings(a -> a.isOn(now));
            case "jsongen_tv_mov_today_all.php":
                return airings(a -> a.start.toLocalDate().equals(today()) && a.end.isAfter(now));
            default:
                return airings(a -> a.end.isAfter(now) && a.start.isBefore(today().plusDays(7).atStartOfDay()));
        }
    }

    static JsonArray tvList(String page) {
        DateTimeFormatter format = "jsongen_tv_mov_all.php".equals(page) ? MONTH_DAY : DASH;
        LocalDateTime now = LocalDateTime.now();
        JsonArray list = new JsonArray();
        for (Airing a : tvAirings(page)) {
            list.add(a.toJson(format, now));
        }
        return list;
    }

    /** The channel flags of a TV-future category. */
    static int categoryFlags(String category) {
        if ("LOCAL_MOVIES".equals(category)) {
            return 2;
        }
        if ("DIGITAL_HD_MOVIES".equals(category)) {
            return 4;
        }
        return 1;
    }

    /** The airings of the coming days (from tomorrow) on the channels of a category. */
    static List<Airing> futureAirings(String category) {
        int flags = categoryFlags(category);
        return airings(a -> a.start.toLocalDate().isAfter(today()) && (a.flag() & flags) != 0);
    }

    /** One TVFutureMovies per date with airings of the category. */
    static JsonArray tvFuture(String category) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (Airing a : futureAirings(category)) {
            byDate.computeIfAbsent(a.start.format(DASH), d -> new JsonArray()).add(a.toJson(DASH, now));
        }
        JsonArray list = new JsonArray();
        byDate.forEach((date, sch) -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.add("sch", sch);
            list.add(o);
        });
        return list;
    }

    /**
     * The airing on the channel (catalog code) at time (and date, in any list form), with the
     * movie's other coming airings on channels of search type stype as moretimes.
     */
    static JsonObject moreTimes(String code, String time, String stype, String date) {
        LocalDateTime now = LocalDateTime.now();
        List<Airing> all = airings(a -> a.end.isAfter(now));
        Airing found = null;
        for (Airing a : all) {
            if (a.channelInfo.get("code").getAsString().equals(code) && a.start.format(TIME).equals(time)
                    && (date == null || date.isEmpty() || date.equals(a.start.format(DASH))
                            || date.equals(a.start.format(MONTH_DAY)))) {
                found = a;
                break;
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject o = found.toJson(DASH, now);
        JsonArray more = new JsonArray();
        for (Airing a : all) {
            if (a != found && a.movie == found.movie
                    && (stype == null || a.channelInfo.get("stype").getAsString().equals(stype))) {
                JsonObject t = new JsonObject();
                t.addProperty("date", a.start.format(MONTH_DAY));
                t.addProperty("time", a.start.format(TIME));
                more.add(t);
            }
        }
        o.add("moretimes", more);
        return o;
    }

    // ---------------------------------------------------------------- rating server (JamesApi)

    private StandInServer.Response rating(StandInServer.Request request) {
        String path = request.path;
        Map<String, String> q = request.query;
        if (path.startsWith("/ptt-ratings/tv/future/")) {
            List<JsonObject> movies = new ArrayList<>();
            for (Airing a : futureAirings(path.substring("/ptt-ratings/tv/future/".length()))) {
                movies.add(a.movie);
            }
            return json(ratings(movies));
        }
        switch (path) {
            case "/ptt-ratings/first-release":
                return json(ratings(moviesOfRun("current")));
            case "/ptt-ratings/second-release":
                return json(ratings(moviesOfRun("second")));
            case "/ptt-ratings/upcoming":
                return json(ratings(moviesOfRun("upcoming")));
            case "/ptt-ratings/dvd":
                return json(ratings(dvdMovies()));
            case "/ptt-ratings/tv/now":
                return json(ratings(tvMovies("jsongen_tv_mov_today_now_all.php")));
            case "/ptt-ratings/tv/today":
                return json(ratings(tvMovies("jsongen_tv_mov_today_all.php")));
            case "/ptt-ratings/tv/week":
                return json(ratings(tvMovies("jsongen_tv_mov_all.php")));
            case "/ptt-ratings/movies":
                return json(ratings(byMovids(q.get("ids"))));
            case "/ptt-ratings/search":
                return json(ratings(search(q.get("q"))));
            case "/ptt-ratings/person":
                return json(ratings(byPerson(q.get("category"), q.get("name"))));
            default:
                break;
        }
        String[] parts = path.split("/");
        // /movies/{atmoviesId}/reviews and /movies/{atmoviesId}/ptt-posts/{tag}
        if (parts.length >= 4 && "movies".equals(parts[1]) && movieByMovid(parts[2]) != null) {
            if (parts.length == 4 && "reviews".equals(parts[3])) {
                return json(reviews(parts[2]));
            }
            if (parts.length == 5 && "ptt-posts".equals(parts[3])) {
                return json(posts(parts[2], parts[4]));
            }
        }
        return notFound();
    }

    static List<JsonObject> tvMovies(String page) {
        LinkedHashSet<JsonObject> set = new LinkedHashSet<>();
        for (Airing a : tvAirings(page)) {
            set.add(a.movie);
        }
        return new ArrayList<>(set);
    }

    static JsonObject ratings(Collection<JsonObject> movies) {
        JsonArray list = new JsonArray();
        for (JsonObject m : new LinkedHashSet<>(movies)) {
            list.add(rating(m));
        }
        JsonObject o = new JsonObject();
        o.add("movies", list);
        return o;
    }

    /** A MovieTO: the PTT counts of ratings.json, the reviews and web scores of the movie. */
    static JsonObject rating(JsonObject m) {
        String movid = m.get("movid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", m.get("pttId").getAsInt());
        o.addProperty("atmoviesId", movid);
        JsonObject r = data().ratings.has(movid) ? data().ratings.getAsJsonObject(movid) : new JsonObject();
        for (String key : new String[] { "goodCount", "avgCount", "badCount", "neutralizedCount", "nonSpoilerCount" }) {
            o.addProperty(key, r.has(key) ? r.get(key).getAsInt() : 0);
        }
        JsonArray reviews = reviews(movid);
        o.addProperty("hasReview", reviews.size() > 0);
        if (reviews.size() > 0) {
            o.addProperty("reviewUrl", reviews.get(0).getAsJsonObject().get("sourceUrl").getAsString());
        }
        for (String key : new String[] { "zhNameForQuery", "altQuery", "posterUrl" }) {
            if (r.has(key)) {
                o.add(key, r.get(key));
            }
        }
        JsonObject web = m.getAsJsonObject("web");
        if (web.get("imdb").getAsDouble() > 0) {
            o.addProperty("imdbRating", web.get("imdb").getAsDouble());
        }
        if (web.get("rt_tmeter").getAsInt() > 0) {
            o.addProperty("tomatometer", web.get("rt_tmeter").getAsInt());
        }
        String trailer = m.get("trailer").getAsString();
        if (!"N/A".equals(trailer)) {
            o.addProperty("trailerURL", "http://m.youtube.com/watch?v=" + trailer);
        }
        return o;
    }

    static JsonArray reviews(String movid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data().reviews) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("movid").getAsString().equals(movid)) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : new String[] { "title", "subTitle", "authorName", "contentHtml" }) {
                o.add(key, r.get(key));
            }
            o.addProperty("sourceUrl", REVIEW_HOST + r.get("page").getAsString());
            list.add(o);
        }
        return list;
    }

    /** The posts of one type (AVG and NORMAL name the same type) about the movie, newest first. */
    static JsonArray posts(String movid, String tag) {
        String type = "NORMAL".equalsIgnoreCase(tag) ? "AVG" : tag;
        List<Integer> found = new ArrayList<>();
        JsonArray all = data().posts;
        for (int i = 0; i < all.size(); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (p.get("movid").getAsString().equals(movid) && p.get("type").getAsString().equalsIgnoreCase(type)) {
                found.add(i);
            }
        }
        found.sort((a, b) -> Long.compare(postedAt(all.get(b).getAsJsonObject()), postedAt(all.get(a).getAsJsonObject())));
        JsonArray list = new JsonArray();
        for (int i : found) {
            JsonObject p = all.get(i).getAsJsonObject();
            long posted = postedAt(p);
            JsonObject o = new JsonObject();
            o.addProperty("title", p.get("title").getAsString());
            o.addProperty("url", postUrl(i, posted));
            o.addProperty("pushCnt", p.get("pushCnt").getAsInt());
            // The rating server sends its times eight hours ahead, as epoch milliseconds; the
            // app's Date deserializer takes the eight hours back.
            o.addProperty("date", String.valueOf(posted + TimeUnit.HOURS.toMillis(8)));
            list.add(o);
        }
        return list;
    }

    /** hoursAgo counts back from the start of today, so a post keeps its time all day. */
    static long postedAt(JsonObject p) {
        long midnight = today().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return midnight - TimeUnit.HOURS.toMillis(p.get("hoursAgo").getAsLong());
    }

    static String postUrl(int index, long posted) {
        return POST_HOST + "/bbs/movie/M." + (posted / 1000) + ".A." + index + ".html";
    }

    // ---------------------------------------------------------------- movies

    static LocalDate today() {
        return LocalDate.now();
    }

    static List<JsonObject> moviesOfRun(String run) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().movies) {
            if (run.equals(e.getAsJsonObject().get("run").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject movieByMovid(String movid) {
        for (JsonElement e : data().movies) {
            if (e.getAsJsonObject().get("movid").getAsString().equals(movid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The movies of a comma-separated id list, in its order; unknown ids are skipped. */
    static List<JsonObject> byMovids(String ids) {
        JsonArray array = new JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                array.add(id.trim());
            }
        }
        return byMovids(array);
    }

    static List<JsonObject> byMovids(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject m = movieByMovid(id.getAsString());
            if (m != null) {
                list.add(m);
            }
        }
        return list;
    }

    /** Movies whose Chinese or English name contains the query, ignoring case. */
    static List<JsonObject> search(String query) {
        List<JsonObject> list = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return list;
        }
        for (JsonElement e : data().movies) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || m.get("enname").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Movies with the person in the role category (director, actor), or in any role. */
    static List<JsonObject> byPerson(String category, String name) {
        List<JsonObject> list = new ArrayList<>();
        String role = category == null ? "" : category.toLowerCase(Locale.ROOT);
        com.google.gson.JsonPrimitive person = new com.google.gson.JsonPrimitive(name == null ? "" : name);
        for (JsonElement e : data().movies) {
            JsonObject cast = e.getAsJsonObject().getAsJsonObject("cast");
            for (Map.Entry<String, JsonElement> entry : cast.entrySet()) {
                boolean roleMatches = !cast.has(role) || entry.getKey().equals(role);
                if (roleMatches && entry.getValue().getAsJsonArray().contains(person)) {
                    list.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return list;
    }

    static JsonArray moviesJson(Collection<JsonObject> movies) {
        JsonArray list = new JsonArray();
        for (JsonObject m : movies) {
            list.add(movieJson(m));
        }
        return list;
    }

    /** A Movie of the movie server: the movie, its web scores and its PTT fallback counts. */
    static JsonObject movieJson(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String key : new String[] { "id", "movid", "name", "enname", "imdbid", "rlabel", "poster", "trailer", "length", "canBook" }) {
            o.add(key, m.get(key));
        }
        o.addProperty("release", today().plusDays(m.get("releaseDays").getAsInt()).format(SLASH));
        o.addProperty("isFirstRun", "current".equals(m.get("run").getAsString()));
        o.add("web", m.get("web").deepCopy());
        JsonObject ptt = m.getAsJsonObject("ptt").deepCopy();
        ptt.addProperty("id", m.get("pttId").getAsInt());
        o.add("ptt", ptt);
        return o;
    }

    static JsonObject images(JsonObject m) {
        JsonObject o = m.getAsJsonObject("images").deepCopy();
        o.addProperty("id", m.get("id").getAsInt());
        return o;
    }

    static JsonObject intro(JsonObject m) {
        JsonObject o = movieJson(m);
        o.addProperty("intro", m.get("intro").getAsString());
        for (Map.Entry<String, JsonElement> role : m.getAsJsonObject("cast").entrySet()) {
            o.add(role.getKey(), role.getValue().deepCopy());
        }
        return o;
    }

    static JsonArray trailers(JsonObject m) {
        JsonArray list = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("trailers")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", t.get("title").getAsString());
            o.addProperty("url", "http://m.youtube.com/watch?v=" + t.get("youtube").getAsString());
            o.addProperty("thumbnail", "http://img.youtube.com/vi/" + t.get("youtube").getAsString() + "/0.jpg");
            list.add(o);
        }
        return list;
    }

    static JsonObject theater(int id) {
        for (JsonElement e : data().theaters) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no theater " + id);
    }

    // ---------------------------------------------------------------- link shortener

    /** Answers the short link of the long URL as text (the client asks for format=txt). */
    private StandInServer.Response shorten(StandInServer.Request request) {
        // Every login, key or token in the query is ignored, unlike Bitly's v3 API, which checks
        // them; the link is the long URL's hash code in base 36, so a given URL gets the same link
        // on every call.
        String shortUrl = "http://bit.ly/" + Integer.toString(Math.abs(request.query.get("longUrl").hashCode()), 36);
        return new StandInServer.Response(200, "text/plain; charset=utf-8", (shortUrl + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- pages

    /** A review's source page, which the review screen fetches. */
    private StandInServer.Response page(StandInServer.Request request) {
        if (!"reviews.example".equals(request.host)) {
            return null;
        }
        for (JsonElement e : data().reviews) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("page").getAsString().equals(request.path)) {
                String text = r.get("contentHtml").isJsonNull() ? "<p>" + r.get("pageText").getAsString() + "</p>"
                        : r.get("contentHtml").getAsString();
                return html(r.get("title").getAsString(), "<p>" + r.get("authorName").getAsString() + "</p>" + text);
            }
        }
        return notFound();
    }

    // ---------------------------------------------------------------- helpers

    static StandInServer.Response json(JsonElement json) {
        return StandInServer.Response.json(GSON.toJson(json));
    }

    static StandInServer.Response html(String title, String body) {
        return StandInServer.Response.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    static StandInServer.Response notFound() {
        return StandInServer.Response.status(404);
    }

    static JsonArray array(String name) {
        return JsonParser.parseString(text(name)).getAsJsonArray();
    }

    static JsonObject object(String name) {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    static String text(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    /** A data file of stubs/data as bytes (on the class path as /data/NAME, or from the source tree). */
    static byte[] bytes(String name) {
        try {
            InputStream in = MovieRoutes.class.getResourceAsStream("/data/" + name);
            if (in == null) {
                in = new FileInputStream(new File(System.getProperty("standin.data", "stubs/data"), name));
            }
            try (InputStream input = in) {
                return StandInServer.readAll(input);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }
}
