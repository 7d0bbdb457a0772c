/*
 * Stand-in for the crash-reporting SDK's entry point (not to be had here): init takes the app
 * context and the reporters to start, and keeps them where a test can read them. Reports are kept
 * by CrashReporter; nothing is sent.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CrashReporting {

    public static volatile Context context;
    public static volatile List<CrashReporter> reporters = Collections.emptyList();

    private CrashReporting() {
    }

    public static void init(Context context, CrashReporter... reporters) {
        CrashReporting.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CrashReporting.reporters = Collections.unmodifiableList(Arrays.asList(reporters));
    }
}
