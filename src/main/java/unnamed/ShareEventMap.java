/*
 * Property map for a share event: four fixed entries, then every entry of eventData.
 */
package unnamed;

import java.util.HashMap;

public class ShareEventMap extends HashMap {
    public final ShareAnalyticsCallback owner;
    public final String referrer;
    public final HashMap eventData;

    public ShareEventMap(ShareAnalyticsCallback owner, String referrer, HashMap eventData) {
        super();
        this.owner = owner;
        this.referrer = referrer;
        this.eventData = eventData;

        put("category", owner.category);
        put("Movie Name", owner.movie.getName());
        put("Context", "Movie Cell Overflow Menu");
        put("referrer", referrer);

        // Added last, so a result key such as "category" replaces the fixed value.
        putAll(eventData);
    }
}
