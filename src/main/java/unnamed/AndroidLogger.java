/*
 * Routes tagged messages to android.util.Log at the five standard priorities, filtering each one
 * through isLoggable against a minimum level that defaults to INFO. The two-argument methods
 * forward to the three-argument forms with a null throwable. log() goes through logIfEnabled,
 * which is the only path that can skip the filter.
 */
package unnamed;

import android.util.Log;

/**
 * Logger backed by {@link android.util.Log} with a minimum level.
 */
public class AndroidLogger implements Logger {

    /**
     * Minimum priority, in android.util.Log constants. It is public and mutable, so a change takes
     * effect on the next call.
     */
    public int level;

    public AndroidLogger(int level) {
        this.level = level;
    }

    public AndroidLogger() {
        this.level = Log.INFO;
    }


    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }


    @Override
    public boolean isLoggable(String tag, int level) {
        // A message passes if its level is at or above the minimum, or if the platform enables the
        // tag at that level. With the default INFO, warn passes outright, while debug passes only
        // when Log.isLoggable(tag, DEBUG) is true.
        return this.level <= level || Log.isLoggable(tag, level);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg, tr);
        }
    }

    public void verbose(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg, tr);
        }
    }

    public void info(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg, tr);
        }
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        logIfEnabled(level, tag, msg, false);
    }

    /**
     * Writes the message if forced or if the level is loggable for the tag.
     */
    public void logIfEnabled(int level, String tag, String msg, boolean force) {
        // With force set, the level and tag checks are skipped; log() always passes false.
        if (force || isLoggable(tag, level)) {
            Log.println(level, tag, msg);
        }
    }
}
