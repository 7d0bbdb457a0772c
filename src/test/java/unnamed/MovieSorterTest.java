/*
 * Checks, under Robolectric, the order MovieSorter gives to movies, a Sch's sessions, theaters and
 * TV airings, how MovieUtils keeps a sort choice per tab name, and how
 * CityDataStore.formatDistance words a distance. Each test builds its data with the movie helper
 * and reads the result back as a string of one-letter ids, so an expected value such as "badc" is
 * the whole order. The sorter gets its choice from a menu item id through setSortType or from a
 * key through setSortKey. The tab name passed to sortMovies picks the date direction and the saved
 * choice.
 */
package unnamed;

import com.bravoTo.R;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Ptt;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Session;
import com.bravoTo.data.TVMovie;
import com.bravoTo.data.Theaters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MovieSorterTest {

    /**
     * Fills only the id, which is also the name, the three post counts and the release string; a
     * null release gives a movie with no date.
     */
    static Movie movie(String id, int good, int avg, int bad, String release) {
        Movie m = new Movie();
        m.setMovid(id);
        m.setName(id);
        Ptt ptt = new Ptt();
        ptt.setGoodCount(good);
        ptt.setAvgCount(avg);
        ptt.setBadCount(bad);
        m.setPtt(ptt);
        m.setRelease(release);
        return m;
    }

    /**
     * With one-letter ids, the joined string spells the order the sorter left.
     */
    static String ids(List<Movie> movies) {
        StringBuilder sb = new StringBuilder();
        for (Movie m : movies) sb.append(m.getMovid());
        return sb.toString();
    }

    @Test
    public void moviesSortByRatingOrReleaseDateWithMissingValuesLast() {
        MovieSorter sorter = new MovieSorter(RuntimeEnvironment.getApplication());
        // a: 10 posts rated 8.0; b: 2 posts rated 10; c: no posts; d: 5 posts rated 8.0
        List<Movie> movies = new ArrayList<>(Arrays.asList(movie("a", 6, 4, 0, "2024-05-20"),
                movie("b", 2, 0, 0, "2024/03/01"), movie("c", 0, 0, 0, null), movie("d", 3, 2, 0, "2023/12/24")));
        sorter.setSortType(R.id.sort_by_utility);
        sorter.sortMovies(movies, "CurrMovFragment");
        // b's rating of 10 on two posts beats a and d, which have more posts at 8.0, so the post
        // count alone does not decide; c has no posts and goes last.
        assertEquals("badc", ids(movies));

        sorter.setSortType(R.id.sort_by_release_date);
        sorter.sortMovies(movies, "CurrMovFragment");
        // Compared as plain strings, "-" sorts before "/", which would put a's 2024-05-20 behind
        // b's 2024/03/01. The expected newest-first order therefore needs both forms read as
        // dates.
        assertEquals("abdc", ids(movies));
        // upcoming movies: soonest first, still without a date last
        sorter.sortMovies(movies, "UpMovFragment");
        assertEquals("dbac", ids(movies));

        // an id of no sort item leaves the choice saved for the tab
        MovieUtils.saveSetting("SecMovFragment", MovieListType.UTILITY_SORT);
        sorter.setSortType(0);
        sorter.sortMovies(movies, "SecMovFragment");
        // The list comes in as dbac, so getting badc back shows that a rating sort ran for the tab
        // and the previous order was not just kept.
        assertEquals("badc", ids(movies));
    }

    @Test
    public void unreadableSavedSortChoicesStartOverFromTheDefault() {
        AppPrefs.setSettingsJson("");
        assertEquals(MovieListType.UTILITY_SORT, MovieUtils.getSortType("CurrMovFragment"));
        // The save after the fallback has to replace the unreadable value, so the next read
        // returns the new choice and not the default again.
        MovieUtils.saveSetting("CurrMovFragment", MovieListType.RELEASE_DATE_SORT);
        assertEquals(MovieListType.RELEASE_DATE_SORT, MovieUtils.getSortType("CurrMovFragment"));
    }

    @Test
    public void sessionsFollowTheirMoviesAndTheatersFollowDistanceOrBooking() {
        MovieSorter sorter = new MovieSorter(RuntimeEnvironment.getApplication());
        Sch sch = new Sch();
        HashMap<Integer, Movie> map = new HashMap<>();
        // Map keys are the session mids, so each Session reaches its movie through the map set on
        // the Sch. y has only good posts; x has one of each kind.
        map.put(1, movie("x", 1, 1, 1, null));
        map.put(2, movie("y", 5, 0, 0, null));
        for (int mid : new int[]{1, 2}) {
            Session s = new Session();
            s.setMid(mid);
            sch.addSession(s);
        }
        sch.setMovmap(map);
        sorter.setSortType(R.id.sort_by_utility);
        sorter.sortSessions(sch);
        // Sessions were added as mid 1 and then mid 2, so mid 2 in first place shows they were
        // reordered by their movies' ratings.
        assertEquals(2, sch.getSession().get(0).getMid());

        List<Sch> theaters = new ArrayList<>();
        double[] distances = {3.2, -1, 0.4};
        for (int i = 0; i < 3; i++) {
            Theaters t = new Theaters();
            t.setId(i + 1);
            t.setIs_booking(i == 1 ? 1 : 0);
            // Theater 2 gets -1 with is_distance false, so it has no known distance; it is also
            // the only booking theater.
            t.setIs_distance(distances[i] >= 0);
            t.setDistance(distances[i]);
            Sch s = new Sch();
            s.setTheadata(t);
            theaters.add(s);
        }
        sorter.sortSchedules(theaters, R.string.dialog_arrange_distance);
        // Known distances rise from 0.4 to 3.2, and theater 2, which has no distance, goes last.
        assertEquals(Arrays.asList(3, 1, 2), Arrays.asList(MovieSorter.idOf(theaters.get(0)),
                MovieSorter.idOf(theaters.get(1)), MovieSorter.idOf(theaters.get(2))));
        sorter.sortSchedules(theaters, R.string.dialog_arrange_default);
        // The booking theater leads, and the other two come back in id order 1, 3, not in the 3, 1
        // order the distance sort left.
        assertEquals(Arrays.asList(2, 1, 3), Arrays.asList(MovieSorter.idOf(theaters.get(0)),
                MovieSorter.idOf(theaters.get(1)), MovieSorter.idOf(theaters.get(2))));
        // Input is in kilometres: 0.35 shows as 350 metres, and 2.46 shows in kilometres rounded
        // to one decimal, 2.5.
        assertEquals("350 公尺", CityDataStore.formatDistance(0.35));
        assertEquals("2.5 公里", CityDataStore.formatDistance(2.46));
    }

    @Test
    public void tvAiringsSortByTimeOrRating() {
        MovieSorter sorter = new MovieSorter(RuntimeEnvironment.getApplication());
        List<TVMovie> airings = new ArrayList<>();
        String[][] rows = {{"p", "2024-05-02", "9:00", "3"}, {"q", "2024-05-01", "21:30", "1"}, {"r", "2024-05-01", "08:15", "2"}};
        for (String[] row : rows) {
            TVMovie tv = new TVMovie();
            tv.setDate(row[1]);
            tv.setTime(row[2]);
            tv.setMovie(movie(row[0], Integer.parseInt(row[3]), 0, 1, null));
            airings.add(tv);
        }
        sorter.setSortKey(MovieListType.RELEASE_DATE_SORT.getSortKey());
        // Both 9:00 and 08:15 fit the H:m pattern. By time, r (05-01 08:15), then q (05-01 21:30),
        // then p (05-02) gives rqp.
        sorter.sortTvMovies(airings, "yyyy-MM-dd H:m");
        assertEquals("rqp", tvIds(airings));
        sorter.setSortKey(MovieListType.UTILITY_SORT.getSortKey());
        sorter.sortTvMovies(airings, "yyyy-MM-dd H:m");
        // Each airing's movie has one bad post, and the good counts p 3, r 2, q 1 give prq.
        assertEquals("prq", tvIds(airings));
    }

    /**
     * Takes each airing's movie so that ids can spell the airing order.
     */
    static String tvIds(List<TVMovie> airings) {
        List<Movie> movies = new ArrayList<>();
        for (TVMovie tv : airings) movies.add(tv.getMovie());
        return ids(movies);
    }
}
