// Stand-in for the Fabric piece's Logger: tagged messages by level.
package unnamed;

/**
 * Tagged logging by level, some calls taking a throwable.
 */
public interface Logger {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable tr);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);

    void log(int level, String tag, String msg);
}
