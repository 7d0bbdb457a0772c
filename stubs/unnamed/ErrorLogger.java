/*
 * Stand-in for the crash-reporting SDK's exception logger (not to be had here): log hands each
 * handled exception to CrashReporter, which keeps it.
 */
package unnamed;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        CrashReporter.report(throwable);
    }
}
