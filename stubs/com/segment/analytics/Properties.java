/*
 * Stand-in for com.segment.analytics.Properties (Segment's SDK, not to be had here): the
 * properties of a tracked event or screen, a map of names to values with the typed setters the
 * app calls; each setter returns this for chaining.
 */
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {

    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }

    public Properties putCategory(String category) {
        return putValue("category", category);
    }

    public Properties putTitle(String title) {
        return putValue("title", title);
    }

    public Properties putUrl(String url) {
        return putValue("url", url);
    }

    public Properties putReferrer(String referrer) {
        return putValue("referrer", referrer);
    }
}
