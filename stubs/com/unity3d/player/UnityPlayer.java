/*
 * Stand-in for the Unity engine's player (no engine here): a plain placeholder view where the game
 * would render, with the lifecycle calls UnityPlayerActivity makes, and UnitySendMessage, which
 * hands each message to the game's side: it is logged and kept for the start example and tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends TextView {
    /** Each message the game has received, oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setText("Game");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        setGravity(Gravity.CENTER);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", gameObject + "." + method + " " + message);
        received.add(message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void quit() {
    }
}
