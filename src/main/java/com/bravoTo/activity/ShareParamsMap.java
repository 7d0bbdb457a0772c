/*
 * Property map for a movie-format share event: fixed category and context, the callback's movie
 * name, then the dialog results, which override any fixed key they repeat.
 */
package com.bravoTo.activity;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ShareParamsMap extends HashMap {

    public final HashMap params;
    public final ShareCallback shareCallback;

    public ShareParamsMap(ShareCallback shareCallback, HashMap params) {
        this.shareCallback = shareCallback;
        this.params = params;
        put("category", "Movie Format Thoughts URL");
        put("Movie Name", shareCallback.movie.getName());
        put("Context", "Toolbar");
        putAll(params);
    }
}
