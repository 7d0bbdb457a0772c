/*
 * Runs the watchlist menu actions on a plain View in a Robolectric Activity. It checks the result
 * both through MovieUtils and as the raw JSON array in AppPrefs, and ends with a hand-written list
 * that holds an empty entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bravoTo.data.Movie;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The overflow menu's watchlist entries, kept as JSON in AppPrefs: at most 40, removal by id.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    public static Movie movie(String id) {
        Movie movie = new Movie();
        movie.setMovid(id);
        movie.setName("Movie " + id);
        return movie;
    }

    @Test
    public void keepsCapsAndRemoves() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(activity);
        // Adds one movie past the cap of 40. The expected ids keep m0 and refuse m40, so a full
        // list turns new entries away instead of dropping the oldest.
        for (int i = 0; i < 41; i++) {
            MovieMenuAction.ADD_TO_WATCHLIST.perform(row, movie("m" + i));
        }
        List<String> ids = MovieUtils.getSavedKeys();
        assertEquals(40, ids.size());
        assertEquals("m0", ids.get(0));
        assertFalse(ids.contains("m40"));
        assertTrue(MovieUtils.isIgnored(movie("m7")));

        MovieMenuAction.REMOVE_FROM_WATCHLIST.perform(row, movie("m7"));
        assertFalse(MovieUtils.isIgnored(movie("m7")));
        // Each saved movie is one element of the stored JSON array, so 40 minus the removed m7
        // leaves 39.
        assertEquals(39, new JSONArray(AppPrefs.getMovieMapsJson()).length());
        assertFalse(MovieUtils.getSavedKeys().contains("m7"));

        MovieMenuAction.ADD_TO_WATCHLIST.perform(row, movie("m40"));
        // The freed slot takes m40 at the end, index 39, after the entries that remain.
        assertEquals("m40", MovieUtils.getSavedKeys().get(39));

        // An empty entry in the saved list matches no movie.
        AppPrefs.setMovieMapsJson("[{}, {\"m1\": \"2024/05/01 10:00:00\"}]");
        assertTrue(MovieUtils.isIgnored(movie("m1")));
        MovieMenuAction.REMOVE_FROM_WATCHLIST.perform(row, movie("m1"));
        // Only the empty object remains after m1 is removed, so the array length drops from 2 to
        // 1.
        assertEquals(1, new JSONArray(AppPrefs.getMovieMapsJson()).length());
    }
}
