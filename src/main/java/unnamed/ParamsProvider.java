package unnamed;

import java.util.Map;

/**
 * ParamsProvider supplies values keyed by {@link AppConfig.ConfigKey}.
 */
public interface ParamsProvider {
  /**
   * Each entry pairs a config key with its value as a string.
   */
  public Map<AppConfig.ConfigKey, String> getParams();
}
