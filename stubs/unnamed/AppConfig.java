// Stand-in for the Fabric piece's AppConfig: the app's id, token, tokens by key, locale, currency
// and fee setting that requests are built from.
package unnamed;

import java.util.Map;

public class AppConfig {
    /** Keys of the tokens map. */
    public enum ConfigKey {
        FONT_TOKEN
    }

    public final String appId;
    public final String token;
    public final Boolean includeTaxAndServiceFee;
    public final String locale;
    public final String currencyCode;
    public final Map<ConfigKey, String> tokens;

    public AppConfig(String appId, String token, Boolean includeTaxAndServiceFee, String locale,
                     String currencyCode, Map<ConfigKey, String> tokens) {
        this.appId = appId;
        this.token = token;
        this.includeTaxAndServiceFee = includeTaxAndServiceFee;
        this.locale = locale;
        this.currencyCode = currencyCode;
        this.tokens = tokens;
    }

    public String getAppId() { return appId; }

    public String getToken() { return token; }

    public Boolean getIncludeTaxAndServiceFee() { return includeTaxAndServiceFee; }

    public String getLocale() { return locale; }

    public String getCurrencyCode() { return currencyCode; }

    public Map<ConfigKey, String> getTokens() { return tokens; }
}
