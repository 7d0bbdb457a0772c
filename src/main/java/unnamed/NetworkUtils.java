package unnamed;

import com.bravoTo.IMovieApp;

/**
 * The network check where no screen context is at hand.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return LoginHelper.isNetworkAvailable(IMovieApp.getInstance());
    }
}
