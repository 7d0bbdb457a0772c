package unnamed;

import android.content.SharedPreferences;

/**
 * Interface to access preferences.
 */
public interface PreferenceAccessor {

    /** Retrieves the shared preferences. */
    public SharedPreferences get();

    /** Edits the shared preferences. */
    public SharedPreferences.Editor edit();

    /** Commits the edits of the shared preferences. */
    public boolean commit(SharedPreferences.Editor editor);
}
