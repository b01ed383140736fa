/*
 * Stand-in for the Umeng game analytics SDK (no service here): each event is logged and kept.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMGameAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        Log.d("UMGameAgent", eventId);
        events.add(eventId);
    }
}
