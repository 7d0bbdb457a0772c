package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.bravoTo.IMovieApp;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.City;
import com.bravoTo.data.CityDataMap;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Theaters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cities of the now-showing data (each a CityDataMap with "id" and "name", in the server's
 * order), and the distances from the user's last known location to the theaters.
 */
public class CityDataStore {
    public static final List<CityDataMap> cities = new ArrayList<CityDataMap>();

    public static synchronized void setCityData(List<City> cityData) {
        cities.clear();
        if (cityData == null) {
            return;
        }
        for (City city : cityData) {
            CityDataMap map = new CityDataMap();
            map.put("id", city.getId());
            map.put("name", city.getName());
            cities.add(map);
        }
    }

    /** The cities last set, or those saved in the movie database when none were set in this run. */
    public static synchronized List<CityDataMap> getCities() {
        if (cities.isEmpty() && MainActivity.getMovieDatabase() != null) {
            Cursor cursor = MainActivity.getMovieDatabase().database.rawQuery("SELECT id,name FROM City", null);
            while (cursor.moveToNext()) {
                CityDataMap map = new CityDataMap();
                map.put("id", cursor.getInt(0));
                map.put("name", cursor.getString(1));
                cities.add(map);
            }
            cursor.close();
        }
        return new ArrayList<CityDataMap>(cities);
    }

    /** The best last known location of the device, or null. */
    public static Location getLastLocation() {
        LocationManager manager = (LocationManager) IMovieApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            CrashReporter.report(e);
        }
        return best;
    }

    /** Sets each theater's distance in kilometres from the last known location. */
    public static void updateDistances(List<Sch> schedules) {
        Location here = getLastLocation();
        if (here == null || schedules == null) {
            return;
        }
        float[] result = new float[1];
        for (Sch sch : schedules) {
            Theaters theater = sch.getTheadata();
            // is_distance tells that the theater's coordinates are known.
            if (theater == null || !theater.getIs_distance()) {
                continue;
            }
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    theater.getLatitude(), theater.getLongitude(), result);
            theater.setDistance(result[0] / 1000d);
        }
    }

    /** 0.35 gives "350 公尺", 2.46 gives "2.5 公里". */
    public static String formatDistance(double kilometres) {
        if (kilometres < 1) {
            return String.format(Locale.US, "%d 公尺", Math.round(kilometres * 1000));
        }
        return String.format(Locale.US, "%.1f 公里", kilometres);
    }

    /** The place of a calendar event at a theater: its address when known, else its name. */
    public static String getLocation(String theaterName) {
        TheaterDirectory.ContactInfo info = new TheaterDirectory().findContactInfo(theaterName);
        if (info != null && info.getAddress() != null) {
            return info.getAddress();
        }
        return theaterName;
    }
}
