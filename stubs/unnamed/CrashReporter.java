/*
 * Stand-in for the crash-reporting SDK's reporter (not to be had here): report keeps each handled
 * exception and log each message in the static lists REPORTS and LOGS, where a test can read them,
 * and writes them to the Android log. Nothing is sent.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static final List<Throwable> REPORTS = new CopyOnWriteArrayList<>();
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();

    public static void report(Throwable throwable) {
        REPORTS.add(throwable);
        Log.w(TAG, "report", throwable);
    }

    public static void log(String message) {
        LOGS.add(message);
        Log.i(TAG, String.valueOf(message));
    }
}
