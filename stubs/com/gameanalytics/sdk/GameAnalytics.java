/*
 * Stand-in for the GameAnalytics SDK (no service here): each design event is logged and kept.
 */
package com.gameanalytics.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAnalytics {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void addDesignEventWithEventId(String eventId) {
        Log.d("GameAnalytics", eventId);
        events.add(eventId);
    }
}
