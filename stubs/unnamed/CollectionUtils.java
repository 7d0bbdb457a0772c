// Stand-in for the Glide piece's CollectionUtils.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    /** A copy of the collection's non-null items, safe to loop over while the collection changes. */
    public static <T> List<T> getSnapshot(Collection<T> other) {
        List<T> result = new ArrayList<T>(other.size());
        for (T item : other) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
