// Stand-in for the Fabric piece's RequestParams: the parameters of one session request.
package unnamed;

/**
 * Holds ten values exactly as given, with no checks; includeTaxAndServiceFee is a Boolean, so it
 * can also be null.
 */
public class RequestParams {
    public final String appId;
    public final String sessionId;
    public final String token;
    public final Boolean includeTaxAndServiceFee;
    public final String fontFileToken;
    public final String deviceUuid;
    public final String locale;
    public final String currencyCode;
    public final String channelId;
    public final String channelName;

    public RequestParams(String appId, String sessionId, String token, Boolean includeTaxAndServiceFee,
                         String fontFileToken, String deviceUuid, String locale, String currencyCode,
                         String channelId, String channelName) {
        this.appId = appId;
        this.sessionId = sessionId;
        this.token = token;
        this.includeTaxAndServiceFee = includeTaxAndServiceFee;
        this.fontFileToken = fontFileToken;
        this.deviceUuid = deviceUuid;
        this.locale = locale;
        this.currencyCode = currencyCode;
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
