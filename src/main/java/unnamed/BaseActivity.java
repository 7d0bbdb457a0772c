package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens with a banner. Keeps the root of the shown content, which dialogs
 * and retry prompts attach to, and gives the screen's fragment manager.
 */
public abstract class BaseActivity extends BannerAdActivity {

    /** The root view of the content set last; null until a content view is set. */
    public View rootView;

    public FragmentManagerCore fragmentManager;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView, also when a helper sets the content for the screen.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        rootView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    public FragmentManagerCore getFragmentManagerCompat() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManagerCore(getFragmentManager());
        }
        return fragmentManager;
    }
}
