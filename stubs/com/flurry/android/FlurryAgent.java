/*
 * Stand-in for com.flurry.android.FlurryAgent (Flurry's SDK, not to be had here): accepts the
 * app's init, session and event calls and keeps the events (name and parameters) in the static
 * list EVENTS, and the init key and open sessions in fields, where a test can read them. It sends
 * nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

    /** One logged event with its parameters (empty when none were given). */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    public static volatile String apiKey;
    public static volatile boolean logEnabled = true;
    public static volatile int openSessions;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        openSessions++;
    }

    public static void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String eventId) {
        EVENTS.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        EVENTS.add(new Event(eventId, Collections.unmodifiableMap(new LinkedHashMap<>(parameters))));
    }
}
