/* Stand-in for the Amplitude analytics client (com.amplitude:android-sdk 2.x), which is not served
 * here. Written from this app's calls only; sends nothing. It keeps each logged event (name and JSON
 * properties) since the last initialize and writes it to the log. */
package com.amplitude.api;

public class Amplitude {
    private static AmplitudeClient instance;

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }
}
