package unnamed;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Theaters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The theater spinner's entries, entry 0 being the whole city, and the theater last chosen on the
 * now-showing (firstRun) and second-run tabs.
 */
public class TheaterNameHelper {

    public static String keyOf(boolean firstRun) {
        return firstRun ? "user.pref.curr.theater" : "user.pref.sec.theater";
    }

    /** The whole-city entry, then the theaters' names in the map's order; empty with no theater. */
    public static List<String> buildTheaterNames(Map<Integer, Theaters> theaters, boolean firstRun) {
        List<String> names = new ArrayList<String>();
        if (theaters == null || theaters.isEmpty()) {
            return names;
        }
        names.add(IMovieApp.getInstance().getString(R.string.all_theaters));
        for (Theaters theater : theaters.values()) {
            names.add(theater.getName());
        }
        return names;
    }

    public static void saveTheaterName(String name, boolean firstRun) {
        MainActivity.getSharedPrefs().edit().putString(keyOf(firstRun), name).apply();
    }

    /** The saved choice, or null when none was saved. */
    public static String getTheaterName(boolean firstRun) {
        return MainActivity.getSharedPrefs().getString(keyOf(firstRun), null);
    }

    /** The spinner position of a theater name: 0 (the whole city) for a name not in the map. */
    public static int indexOfTheater(String name, Map<Integer, Theaters> theaters, boolean firstRun) {
        int index = buildTheaterNames(theaters, firstRun).indexOf(name);
        return index < 0 ? 0 : index;
    }
}
