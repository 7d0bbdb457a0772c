// Stand-in for the GMS piece's BoundedCache: a cache of at most maxSize entries that drops the least
// recently used, handing on to android.util.LruCache.
package unnamed;

import android.util.LruCache;

public class BoundedCache<K, V> extends LruCache<K, V> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
