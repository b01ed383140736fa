/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig. The Firebase console is a JSON
 * object file named by the system property firebase.remoteconfig.file: fetch returns a Task
 * completed on the main thread with that file's parameters (none when the property is unset), or
 * failed when the file cannot be read, which keeps the current ones; activateFetched makes the
 * fetched ones current; getString of a missing key is "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.AdPlaceholder;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        AdPlaceholder.post(new Runnable() {
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    String file = System.getProperty("firebase.remoteconfig.file");
                    if (file != null) {
                        params = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = params;
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** A parameter's value as text (an object or array value as its JSON); "" when missing. */
    public synchronized String getString(String key) {
        return active.optString(key);
    }
}
