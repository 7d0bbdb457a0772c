package unnamed;

/**
 * Missing data is downloaded only while the network is up; otherwise what is cached is shown.
 */
public class RefreshPolicy {

    public static boolean shouldRefresh() {
        return NetworkUtils.isConnected();
    }
}
