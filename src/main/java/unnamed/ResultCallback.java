/*
 * Callback that receives one result as a map of string keys to string values.
 */
package unnamed;

import java.util.HashMap;

public interface ResultCallback {
    void onResult(HashMap<String, String> result);
}
