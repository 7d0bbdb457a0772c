package com.bravoTo.data;

import java.util.HashMap;

public class MovieDataMap extends HashMap {

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MovieDataMap)) {
            return false;
        }

        MovieDataMap that = (MovieDataMap) o;
        // Only the first iterated key counts. An empty map equals only another empty map.
        if (isEmpty() || that.isEmpty()) {
            return isEmpty() && that.isEmpty();
        }
        return ((String) that.keySet().iterator().next()).equals((String) keySet().iterator().next());
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : keySet().iterator().next().hashCode();
    }


}
