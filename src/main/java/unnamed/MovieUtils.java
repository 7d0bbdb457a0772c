/*
 * Helpers for movie lists and for two JSON strings kept in AppPrefs: a list of one-entry movid
 * maps, which saveMovieDataMaps also pushes to the IGNORE list, and a settings object mapping keys
 * to MovieListType names. Loaders parse the stored JSON, report parse failures to CrashReporter
 * and fall back to an empty result, except that getSavedKeys returns null. Savers serialize with
 * the app's Gson and overwrite the stored string. The remaining methods link movies to MovieTO
 * records by movid, stamp session dates, build a share text and run popup menu actions.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.data.MovieDataMap;
import com.bravoTo.data.Sch;
import com.bravoTo.data.TVFutureMovies;
import com.bravoTo.data.TVMovie;
import com.bravoTo.model.MovieData;
import com.bravoTo.model.MovieTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieUtils {
    /**
     * Scans in list order and returns the first Movie whose movid matches. The scan stops with
     * null at the first element that is neither a TVMovie nor a Movie, so later entries are not
     * checked. A null movid throws NullPointerException.
     */
    public static Movie findMovieById(List<? extends MovieData> movies, String movid) {
        for (int i = 0; i < movies.size(); i++) {
            MovieData mov = movies.get(i);
            // TVMovie entries are unwrapped so their inner Movie is matched by movid.
            if(mov instanceof TVMovie) {
                mov = ((TVMovie) mov).getMovie();
            }
            if(mov instanceof Movie) {
                Movie m = (Movie) mov;
                if (movid.equals(m.getMovid())) {
                    return m;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Linear search on atmoviesId. Any exception, such as a null list or a null atmoviesId, is
     * reported and turned into a null result.
     */
    public static MovieTO findMovieTOByAtmoviesId(List<MovieTO> movieTOs, String atmoviesId) {
        try {
            for (int i = 0; i < movieTOs.size(); i++) {
                MovieTO movieTO = movieTOs.get(i);
                if (atmoviesId.equals(movieTO.getAtmoviesId())) {
                    return movieTO;
                }
            }
        } catch(Exception e) {
            CrashReporter.report(e);
        }

        return null;
    }

    /**
     * Returns the first key of each stored JSON object. Elements that are not objects are reported
     * and skipped.
     */
    public static ArrayList<String> getSavedKeys() {
        String ignored = AppPrefs.getMovieMapsJson();
        JSONArray igSet = null;
        try {
            igSet = new JSONArray(ignored);
        } catch (JSONException e) {
            CrashReporter.report(e);
            return null;
        }

        if(igSet.length() == 0) return new ArrayList<>();

        ArrayList<String> igIds = new ArrayList<String>();
        for (int i = 0; i < igSet.length(); i++) {
            JSONObject jObject = null;
            try {
                jObject = igSet.getJSONObject(i);
            } catch (JSONException e) {
                CrashReporter.report(e);
                continue;
            }
            // An empty object would make next() throw NoSuchElementException, which is not caught
            // here.
            String key = jObject.keys().next();
            igIds.add(key);
        }

        return igIds;
    }


    public static List<MovieDataMap> loadMovieDataMaps() {
        String data = AppPrefs.getMovieMapsJson();
        try {
            JSONArray array = new JSONArray(data);
            return MapUtils.toMapList(array);
        } catch (JSONException e) {
            CrashReporter.report(e);
        }

        return new ArrayList<>();
    }

    public static void attachMovieTOs(List<? extends MovieData> list, List<MovieTO> movieTOs) {
        // The branch depends only on the type of the first element, so a mixed list is handled by
        // whichever branch its first element selects.
        if(!AppUtils.isEmptyCollection(list) && list.get(0) instanceof TVFutureMovies) {
            List<TVFutureMovies> dates =(List<TVFutureMovies>) list;
            for (TVFutureMovies md : dates) {
                if(md.getTvmovdata() == null) {
                    continue;
                }
                for (TVMovie tvm : md.getTvmovdata()) {
                    Movie m = tvm.getMovie();
                    // Skipping null movids keeps the lookup from throwing and reporting an
                    // exception for each of them.
                    if(m.getMovid() == null) continue;

                    MovieTO movieTO = MovieUtils.findMovieTOByAtmoviesId(movieTOs, m.getMovid());
                    if(movieTO == null) continue;
                    m.setJamesMovieData(movieTO);
                }
            }
        } else {
            // Here every element must be a TVMovie or a Movie, or the cast throws
            // ClassCastException.
            for (MovieData mData : list) {
                Movie mov = mData instanceof TVMovie ?
                        ((TVMovie) mData).getMovie() :
                        (Movie) mData;

                // A null movid here is not skipped, so findMovieTOByAtmoviesId reports the
                // exception and returns null.
                MovieTO to = MovieUtils.findMovieTOByAtmoviesId(movieTOs, mov.getMovid());
                if(to == null) continue;

                mov.setJamesMovieData(to);
            }
        }
    }

    // A movie counts as ignored when the saved list holds any entry under its movid
    public static boolean isIgnored(Movie mov) {
        // The stored JSON is read and parsed again on every call.
        final List<MovieDataMap> ignored = MovieUtils.loadMovieDataMaps();
        return ignored.contains(new MovieDataMap() {{ put(mov.getMovid(), "ignore");  }});
    }

    public static String getSettingValue(String key) {
        Map<String, Object> settings = MovieUtils.loadSettings();
        // A stored value that is not a String throws ClassCastException here.
        String value = (String) settings.get(key);
        return value == null ? MovieListType.UTILITY_SORT.name() : value;
    }

    public static void applySessionDate(Sch sch, String date) {
        for (Integer movid : sch.getMovmap().keySet()) {
            Movie mov = sch.getMovmap().get(movid);
            // The current year is read on each pass, so every movie gets this year. For example, a
            // date of "MM/dd" becomes "yyyy/MM/dd".
            int year = Calendar.getInstance().get(Calendar.YEAR);
            mov.setSelectedSessionDateStr(String.format("%d/%s", year, date));
        }
    }

    /**
     * Builds one line per section that has data: name, channel and start time, trailer, ratings,
     * PTT, review link, then the shared footer.
     */
    public static String describeMovie(Movie movie) {
        StringBuilder sb = new StringBuilder(movie.getName());
        if(movie.getTvBeginDate() != null) {
            // The weekday text is placed into the pattern itself before SimpleDateFormat formats
            // the begin date.
            String formatStr = String.format("MM/dd(%s) HH:mm", DateFormatter.weekdayOf(movie.getTvBeginDate()));
            sb.append("\n").append(movie.getTvChannel()).append(" ").append(new SimpleDateFormat(formatStr).format(movie.getTvBeginDate()));
        }
        if(movie.getTrailerUrl() != null) {
            sb.append("\n").append(IMovieApp.getInstance().getString(R.string.trailer)).append(": ").append(movie.getTrailerUrl());
        }
        if(movie.getImdbRating() != Movie.NO_DATA) {
            sb.append("\n").append("IMDB: ").append(movie.getImdbRating()).append("    ");
        }
        if(movie.getTomatometer() != Movie.NO_DATA) {
            // The newline is added only when IMDB is absent. Otherwise the tomatometer goes on the
            // IMDB line after its trailing spaces.
            if(movie.getImdbRating() == Movie.NO_DATA) {
                sb.append("\n");
            }
            sb.append(IMovieApp.getInstance().getString(R.string.rotten_tomatoe)).append(": ").append(movie.getTomatometer()).append("% ")
                .append(IMovieApp.getInstance().getString(R.string.critics_recommended));
        }
        if(movie.hasPttSpoilerData()) {
            sb.append("\n").append("PTT: ");
            // When active reviews exist, the rating and review count are shown. Otherwise only the
            // count of posts without spoilers is shown.
            if(movie.getPtt().getActiveMineCnt() > 0) {
                sb.append(RatingFormatter.format(movie.getPtt().getRating())).append(" / ")
                        .append(IMovieApp.getInstance().getString(R.string.placeholder_reviews, movie.getPtt().getActiveMineCnt()));
            } else {
                sb.append(IMovieApp.getInstance().getString(R.string.placeholder_posts_with_no_spoiler, movie.getPtt().getNeutralizedCount()));
            }
            sb.append(String.format(": %s/movies/%d", "http://api.example", movie.getPtt().getId()));
        }
        if(movie.getReviewUrl() != null) {
            sb.append("\n").append(IMovieApp.getInstance().getString(R.string.non_spoiler_review)).append(": ").append(movie.getReviewUrl());
        }
        sb.append(ShareFooter.getFooter());
        return sb.toString();
    }

    public static void saveMovieDataMaps(List<MovieDataMap> maps) {
        // The whole list replaces the stored string, so callers pass the complete list, not only a
        // change.
        String saved = IMovieApp.getInstance().getGson().toJson(maps);
        AppPrefs.setMovieMapsJson(saved);
        MovieListType.IGNORE.updateIgnoreList(maps);
    }

    /**
     * The value is the current time in the app's date format. Duplicates are not checked, and
     * nothing is saved until saveMovieDataMaps runs.
     */
    public static void addWithTimestamp(List<MovieDataMap> ls, Movie mov) {
        MovieDataMap map = new MovieDataMap();
        map.put(mov.getMovid(), IMovieApp.getInstance().getDateFormat().format(new Date()));
        ls.add(map);
    }

    public static void performMenuAction(MovieMenuAction action, View popupView, Context ctx, Movie movie, HashMap<String, String> cityData) {
        popupView.setTag(R.string.key_context, ctx);
        if(action == MovieMenuAction.LOOK_UP_FORMAT_INFO) {
            // Integer.valueOf throws NumberFormatException if "City ID" is missing or not numeric,
            // and then the action never runs.
            popupView.setTag(R.string.key_city_id, Integer.valueOf(cityData.get("City ID")));
        }
        // perform runs before trackResult, so tracking happens only after perform returns
        // normally.
        action.perform(popupView, movie);
        action.trackResult(cityData);
    }

    public static Map<String, Object> loadSettings() {
        String data = AppPrefs.getSettingsJson();
        try {
            JSONObject jObj = new JSONObject(data);
            return MapUtils.toMap(jObj);
        } catch (JSONException e) {
            CrashReporter.report(e);
        }

        // A parse failure gives empty settings, as loadMovieDataMaps gives an empty list.
        return new HashMap<>();
    }

    public static void saveSetting(String key, MovieListType type) {
        // This is a read-modify-write of the whole settings object, so other keys keep their
        // stored values.
        Map<String, Object> settings = loadSettings();
        settings.put(key, type.name());
        String json = IMovieApp.getInstance().getGson().toJson(settings);
        AppPrefs.setSettingsJson(json);
    }

    public static MovieListType getSortType(String key) {
        // valueOf throws IllegalArgumentException if the stored name is not a MovieListType
        // constant.
        return MovieListType.valueOf(getSettingValue(key));
    }
}
