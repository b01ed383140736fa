package com.pribenia.idlestatue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import com.ads.bridge.AdBridge;
import com.ads.bridge.AdBridge2;
import com.synodex.sdk.a.FYAdSDK;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: runs the app under Robolectric as Android runs it (MyApplication, then the
 * launcher MainActivity) with the stand-in back end and control server on loopback, then plays
 * the Unity game's part, calling the bridges as the game's script does, and prints each message
 * the game receives (the back end prints each record it receives).
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int printed;

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(0, "com.pribenia.PimpMyCar");
        String local = "http://127.0.0.1:" + server.port();
        System.setProperty("synodex.backend.url", local + "/sdk");
        System.setProperty("adbridge.control.url", local);
        System.setProperty("firebase.remoteconfig.file", "stubs/remote-config.json");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            say("AdBridge2.getInstance");
            AdBridge2 bridge = AdBridge2.getInstance(activity);
            pump(8000);
            say("AdBridge2.showAd interstitial");
            bridge.showAd("{\"adType\":1,\"adPlace\":1}");
            pump(1000);
            say("AdBridge2.showAd rewarded video");
            bridge.showAd("{\"adType\":2,\"adPlace\":2}");
            pump(1000);
            say("AdBridge2.showAd native");
            bridge.showAd("{\"adType\":3,\"adPlace\":3,\"positionTop\":100,\"positionWidth\":0}");
            pump(1000);
            say("AdBridge2.closeAd native");
            bridge.closeAd("{\"adType\":3}");
            say("AdBridge2.pauseAds, resumeAds");
            bridge.pauseAds();
            pump(500);
            bridge.resumeAds();
            pump(1000);
            say("FYAdSDK.eventLog purchase");
            FYAdSDK.getInstance().eventLog("{\"eventType\":1,\"buyMoney\":0.99,\"buyProductName\":\"gems\"}");
            pump(2500);
            say("AdBridge.getInstance");
            AdBridge direct = AdBridge.getInstance(activity);
            pump(3000);
            say("AdBridge.showAd full-screen video");
            direct.showAd("{\"adType\":1,\"adPlace\":1}");
            pump(1000);
            say("AdBridge.showAd reward video");
            direct.showAd("{\"adType\":2,\"adPlace\":2}");
            pump(1000);
            say("AdBridge.hideAd native");
            direct.hideAd("{\"adType\":3}");
            pump(500);
            System.out.println("waiting for the event log: the SDK posts one queued log every 1.5 s");
            for (int i = 0; i < 120 && !server.records().toString().contains("\"requestId\":5"); i++) {
                pump(1000);
            }
            System.out.println("back end received " + server.records().size() + " records");
        } finally {
            server.stop();
        }
    }

    private void say(String call) {
        System.out.println("game -> " + call);
    }

    /** Lets the main looper and the SDKs' own threads run for about ms milliseconds. */
    private void pump(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            while (printed < UnityPlayer.received.size()) {
                System.out.println("game <- " + UnityPlayer.received.get(printed++));
            }
        }
    }
}
