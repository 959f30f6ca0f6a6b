/* Stand-in for the Amplitude analytics client (com.amplitude:android-sdk 2.x), which is not served
 * here. Written from this app's calls only; sends nothing. It keeps each logged event (name and JSON
 * properties) since the last initialize and writes it to the log. */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmplitudeClient {
    private static final String TAG = "AmplitudeClient";

    /** One logged event; properties is null when none were given. */
    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private String apiKey;

    AmplitudeClient() {
    }

    /** Starts a new event log. */
    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        events.clear();
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    /** A call of the original client that could not be identified; does nothing here. */
    public AmplitudeClient n0() {
        return this;
    }

    public void logEvent(String eventType) {
        logEvent(eventType, null);
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        events.add(new Event(eventType, eventProperties));
        Log.i(TAG, eventType + (eventProperties != null ? " " + eventProperties : ""));
    }

    /** The events logged since the last initialize, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
