package unnamed;

import android.util.Log;

/**
 * Debug messages to the Android log.
 */
public class DebugLog {
    public static final String TAG = "IMovie";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
