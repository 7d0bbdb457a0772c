package unnamed;

import com.bravoTo.IMovieApp;
import com.bravoTo.R;

/**
 * The lines appended to every shared text: the app's recommendation and its link.
 */
public class ShareFooter {

    public static String getFooter() {
        return "\n\n" + IMovieApp.getInstance().getString(R.string.app_adv_message) + "\nhttp://app.example/android";
    }
}
