package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.BoundedCache;

/**
 * Cache that holds only {@link Drawable} items.
 */
public final class zak extends BoundedCache<Object, Drawable> {
    public zak() {
        super(10);
    }

}
