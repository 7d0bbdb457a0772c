/*
 * Stand-in for com.google.android.gms.ads.MobileAds (AdMob's SDK, not to be had here): initialize
 * keeps the app id it was given where a test can read it. It loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static volatile String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
