package unnamed;

import android.app.Activity;

/**
 * Root of the app's screens: a plain platform activity under which the banner and base screens
 * are built.
 */
public abstract class RootActivity extends Activity {
}
