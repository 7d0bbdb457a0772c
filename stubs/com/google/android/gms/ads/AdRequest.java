/*
 * Stand-in for com.google.android.gms.ads.AdRequest (AdMob's SDK, not to be had here): an ad
 * request with no targeting, made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
