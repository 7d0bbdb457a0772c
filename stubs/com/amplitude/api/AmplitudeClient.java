/*
 * Stand-in for com.amplitude.api.AmplitudeClient (Amplitude's SDK, not to be had here): one client
 * that accepts initialize, foreground tracking, user id and logEvent calls, and keeps each event
 * (name, properties and the user id at that time) in the static list EVENTS where a test can read
 * it. It sends nothing.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmplitudeClient {

    /** One logged event. */
    public static final class Event {
        public final String type;
        public final JSONObject properties;
        public final String userId;

        Event(String type, JSONObject properties, String userId) {
            this.type = type;
            this.properties = properties;
            this.userId = userId;
        }
    }

    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    private static final AmplitudeClient instance = new AmplitudeClient();

    public volatile String apiKey;
    public volatile String userId;
    public volatile boolean foregroundTracking;

    public static AmplitudeClient getInstance() {
        return instance;
    }

    public AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        foregroundTracking = true;
        return this;
    }

    public AmplitudeClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        EVENTS.add(new Event(eventType, eventProperties, userId));
    }
}
