package pe.rendarex.stats.entity;

/**
 * The app's client credentials, sent with the sign-up and token requests.
 */
public final class AppCredentials {
    public final String clientId;
    public final String clientSecret;

    public AppCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
