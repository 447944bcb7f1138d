// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK 4.x, not served by Maven Central):
// records the in-app events it is given; nothing leaves the device.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<Map<String, Object>> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Records the event as a map: its values plus "eventName". */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("eventName", eventName);
        // The event is kept only in this in-memory list, whereas the AppsFlyer SDK sends events to
        // its servers.
        trackedEvents.add(event);
    }

    public List<Map<String, Object>> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
