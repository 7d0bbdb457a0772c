/*
 * Assembles session request parameters from the app config, the device UUID and the channel fixed
 * at construction. Each buildRequest call reads the config again and creates a new random session
 * id, so no values are cached between calls.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class SessionRequestBuilder {
    public final Context context;
    public final AppConfig config;
    public final String channelId;
    public final String channelName;

    public SessionRequestBuilder(Context context, AppConfig config, String channelId, String channelName) {
        this.context = context;
        this.config = config;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public RequestParams buildRequest() {
        Map<AppConfig.ConfigKey, String> tokens = this.config.getTokens();
        String appId = this.config.getAppId();
        String token = this.config.getToken();
        Boolean includeTaxAndServiceFee = this.config.getIncludeTaxAndServiceFee();
        // Map.get returns null when FONT_TOKEN is missing, and that null is passed on as is.
        String fontFileToken = tokens.get(AppConfig.ConfigKey.FONT_TOKEN);
        String deviceUuid = DeviceUtils.getDeviceUuid(context);
        String locale = this.config.getLocale();
        String currencyCode = this.config.getCurrencyCode();
        String sessionId = UUID.randomUUID().toString();
        // The argument order must match the RequestParams constructor. Neighbouring String
        // parameters would accept a swap without a compile error.
        return new RequestParams(appId, sessionId, token, includeTaxAndServiceFee, fontFileToken, deviceUuid, locale, currencyCode, this.channelId, this.channelName);
    }
}
