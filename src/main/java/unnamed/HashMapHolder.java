/*
 * Class with no fields; its constructor only creates a HashMap.
 */
package unnamed;

import java.util.HashMap;

public class HashMapHolder {
    public HashMapHolder() {
        new HashMap<>();
    }
}
