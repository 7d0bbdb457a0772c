/*
 * Stand-in for com.google.android.gms.ads.AdView (AdMob's SDK, not to be had here): a banner view
 * that, once loadAd is called, shows a plain grey placeholder of banner height in place of an ad.
 * Each loaded request is kept in the static list LOADED where a test can read it. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdView extends FrameLayout {

    public static final List<AdRequest> LOADED = new CopyOnWriteArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        LOADED.add(request);
        setBackgroundColor(0xFFE0E0E0);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        requestLayout();
    }
}
