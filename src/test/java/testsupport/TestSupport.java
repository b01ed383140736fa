package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the tests share: one back end on loopback with the settings pointed at it, the program's
 * static state put back as a new process has it, the main looper and the SDKs' threads run until
 * something happens, and the messages the game received.
 */
public final class TestSupport {
    public static final String PACKAGE = "com.pribenia.PimpMyCar";
    private static BackendServer backend;
    private static Map<Field, Object> initial;

    private TestSupport() {
    }

    /** Starts each test as a fresh process: no singletons, no queued work, the default ad config. */
    public static void reset() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0, PACKAGE);
            String local = "http://127.0.0.1:" + backend.port();
            System.setProperty("synodex.backend.url", local + "/sdk");
            System.setProperty("adbridge.control.url", local);
        }
        if (initial == null) {
            initial = new HashMap<>();
            for (Field f : staticFields()) initial.put(f, f.get(null));
        }
        for (Field f : initial.keySet()) stopThreads(f.get(null));
        // what the last test's threads handed to the main thread runs now, on the state they knew
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int tasks = 0; !main.isIdle() && tasks < 10_000; tasks++) {
            try {
                main.runOneTask();
            } catch (RuntimeException e) {
                // the last test's leftovers
            }
        }
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            Field f = e.getKey();
            if (!Modifier.isFinal(f.getModifiers())) f.set(null, e.getValue());
            Object v = f.get(null);
            if (v instanceof Collection) ((Collection<?>) v).clear();
            if (v instanceof Map) ((Map<?, ?>) v).clear();
        }
        backend.records().clear();
        System.setProperty("firebase.remoteconfig.file", "stubs/remote-config.json");
    }

    public static BackendServer backend() {
        return backend;
    }

    /** Serves adConfig (a JSON object's text) as the remote config the next fetch returns. */
    public static void remoteAdConfig(String adConfig) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), new JSONObject().put("adConfig", new JSONObject(adConfig)).toString());
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    /** An ad config whose sequences are the given platform values (banner, interstitial, rewarded, native). */
    public static String adConfig(String unitId, int[] banner, int[] interstitial, int[] rewarded, int[] natives) throws Exception {
        JSONObject times = new JSONObject("{\"0\":1000,\"1\":1000,\"2\":1000,\"3\":1000}");
        JSONObject zero = new JSONObject("{\"0\":0,\"1\":0,\"2\":0,\"3\":0}");
        JSONObject seq = new JSONObject().put("0", new org.json.JSONArray(banner))
                .put("1", new org.json.JSONArray(interstitial)).put("2", new org.json.JSONArray(rewarded))
                .put("3", new org.json.JSONArray(natives));
        return new JSONObject().put("gameId", 1).put("checkTime", times).put("playInterval", zero)
                .put("delayInit", zero).put("adParams", new JSONObject().put("", unitId).put("adSequeue", seq))
                .toString();
    }

    /**
     * Runs the main looper and lets the other threads work until done holds or ms pass; fails when
     * the main thread keeps posting work to itself and never goes idle.
     */
    public static boolean pumpUntil(BooleanSupplier done, long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int tasks = 0; !main.isIdle(); tasks++) {
                if (tasks == 10_000) throw new AssertionError("the main thread never goes idle");
                main.runOneTask();
            }
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    public static void pump(long ms) throws InterruptedException {
        pumpUntil(() -> false, ms);
    }

    /** Messages the game received that hold every key and value of expected (a JSON object). */
    public static List<JSONObject> messages(String expected) {
        List<JSONObject> found = new ArrayList<>();
        try {
            JSONObject want = new JSONObject(expected);
            for (String m : UnityPlayer.received) {
                JSONObject got = new JSONObject(m);
                boolean all = true;
                for (String k : want.keySet()) all &= String.valueOf(want.get(k)).equals(String.valueOf(got.opt(k)));
                if (all) found.add(got);
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    public static boolean received(String expected) {
        return !messages(expected).isEmpty();
    }

    /** Back-end records with this requestId. */
    public static List<JSONObject> records(int requestId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : backend.records()) if (r.optInt("requestId") == requestId) found.add(r);
        return found;
    }

    /** The first view under root (itself included) that shows this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static Object get(Object target, String field) throws Exception {
        Field f = find(target instanceof Class ? (Class<?>) target : target.getClass(), field);
        return f.get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String field, Object value) throws Exception {
        Field f = find(target instanceof Class ? (Class<?>) target : target.getClass(), field);
        f.set(target instanceof Class ? null : target, value);
    }

    private static Field find(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Ends the threads a program object (a singleton) keeps in its executor fields. */
    private static void stopThreads(Object o) throws IllegalAccessException, InterruptedException {
        if (o == null || o.getClass().getClassLoader() != TestSupport.class.getClassLoader()) return;
        for (Field f : o.getClass().getDeclaredFields()) {
            if (ExecutorService.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                ExecutorService s = (ExecutorService) f.get(o);
                if (s != null) {
                    s.shutdownNow();
                    s.awaitTermination(5, TimeUnit.SECONDS);
                }
            }
        }
    }

    /** The static fields of every class compiled from src/main/java and stubs/. */
    private static List<Field> staticFields() throws Exception {
        List<Field> fields = new ArrayList<>();
        for (String root : new String[] {"src/main/java", "stubs"}) {
            try (var paths = Files.walk(new File(root).toPath())) {
                for (File dir : paths.map(java.nio.file.Path::toFile).filter(File::isDirectory).toArray(File[]::new)) {
                    String pkg = new File(root).toPath().relativize(dir.toPath()).toString().replace(File.separatorChar, '.');
                    File out = new File("target/classes/" + pkg.replace('.', '/'));
                    File[] classes = out.listFiles((d, n) -> n.endsWith(".class"));
                    if (pkg.isEmpty() || classes == null) continue;
                    for (File c : classes) {
                        String name = pkg + "." + c.getName().replace(".class", "");
                        if (!new File(dir, c.getName().replaceAll("\\$.*|\\.class", "") + ".java").exists()) continue;
                        for (Field f : Class.forName(name, true, TestSupport.class.getClassLoader()).getDeclaredFields()) {
                            if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getType().isEnum()) continue;
                            if (Modifier.isFinal(f.getModifiers()) && !Collection.class.isAssignableFrom(f.getType())
                                    && !Map.class.isAssignableFrom(f.getType())) continue;
                            f.setAccessible(true);
                            fields.add(f);
                        }
                    }
                }
            }
        }
        return fields;
    }
}
