/*
 * Stand-in for com.segment.analytics.Analytics (Segment's SDK, not to be had here): accepts the
 * app's track and screen calls and keeps each one, with its properties, in the static list EVENTS
 * where a test can read it. It sends nothing.
 */
package com.segment.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Analytics {

    /** One accepted call: "track" (name, properties) or "screen" (category, name, properties). */
    public static final class Event {
        public final String type;
        public final String category;
        public final String name;
        public final Properties properties;

        Event(String type, String category, String name, Properties properties) {
            this.type = type;
            this.category = category;
            this.name = name;
            this.properties = properties;
        }
    }

    /** Every event accepted so far, oldest first. */
    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    private static volatile Analytics singleton;

    public final Context context;
    public final String writeKey;

    Analytics(Context context, String writeKey) {
        this.context = context;
        this.writeKey = writeKey;
    }

    public static Analytics with(Context context) {
        if (singleton == null) {
            synchronized (Analytics.class) {
                if (singleton == null) {
                    singleton = new Builder(context, null).build();
                }
            }
        }
        return singleton;
    }

    /** Replaces the instance that with() returns. */
    public static void setSingletonInstance(Analytics analytics) {
        synchronized (Analytics.class) {
            singleton = analytics;
        }
    }

    public void track(String event) {
        track(event, new Properties());
    }

    public void track(String event, Properties properties) {
        EVENTS.add(new Event("track", null, event, properties == null ? new Properties() : properties));
    }

    public void screen(String category, String name, Properties properties) {
        EVENTS.add(new Event("screen", category, name, properties == null ? new Properties() : properties));
    }

    public static class Builder {
        private final Context context;
        private final String writeKey;

        public Builder(Context context, String writeKey) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.writeKey = writeKey;
        }

        public Analytics build() {
            return new Analytics(context, writeKey);
        }
    }
}
