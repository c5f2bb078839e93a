package com.melrara.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Test support: the stand-in server with fresh records, waiting on the main looper, the screen's texts. */
public final class TestServer {
    private static StandInServer server;

    static {
        // Retrofit delivers answers on the main thread only when it sees Android's VM (as on a device);
        // under Robolectric it would call the screens back on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestServer() {
    }

    public static StandInServer start() throws Exception {
        // Retrofit answers on the main thread only where it sees Android's VM (as on a device);
        // without this it calls back on OkHttp's threads, where Glide and the views refuse work.
        System.setProperty("java.vm.name", "Dalvik");
        stop();
        // FileProvider keeps the roots of the first test's app directory; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = StandInServer.start(java.net.URI.create(app.analytics.AppConstants.serverUrl).getPort(), StandInServer.DEFAULT_DATA);
        return server;
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** A logged-in session of the stand-in's driver 1001. */
    public static void login(android.content.Context context) {
        login(context, "1001");
    }

    /** A logged-in session of the given stand-in driver. */
    public static void login(android.content.Context context, String driverId) {
        app.prefs.SessionCache.putString("Security_token", StandInServer.tokenFor(driverId), context);
        app.prefs.SessionCache.putString("Id", driverId, context);
    }

    /** Merges the class-path record file (e.g. /engage/boost.json) into the server's records, objects key by key. */
    public static void loadRecords(StandInServer server, String resource) throws Exception {
        try (java.io.Reader in = new java.io.InputStreamReader(TestServer.class.getResourceAsStream(resource), java.nio.charset.StandardCharsets.UTF_8)) {
            merge(server.records(), com.google.gson.JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    private static void merge(com.google.gson.JsonObject into, com.google.gson.JsonObject from) {
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : from.entrySet()) {
            com.google.gson.JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Dates a trip history or finance row (each row of an array) at the given time, in the row's own form: its pickup's
     * time (v2: epoch seconds, v1: yyyy-MM-dd HH:mm:ss), or its time (yyyy-MM-dd HH:mm). The stand-in lists a day's rows.
     */
    public static void dated(com.google.gson.JsonElement rows, java.time.LocalDateTime at) {
        for (com.google.gson.JsonElement row : rows.isJsonArray() ? rows.getAsJsonArray() : List.of(rows)) {
            com.google.gson.JsonElement pickup = row.getAsJsonObject().get("pickup");
            com.google.gson.JsonObject timed = pickup == null ? row.getAsJsonObject() : (pickup.isJsonArray() ? pickup.getAsJsonArray().get(0) : pickup).getAsJsonObject();
            String old = timed.get("time").getAsString();
            timed.addProperty("time", old.matches("\\d+") ? String.valueOf(at.atZone(java.time.ZoneId.systemDefault()).toEpochSecond())
                    : at.atZone(java.time.ZoneId.systemDefault()).format(java.time.format.DateTimeFormatter.ofPattern(old.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : old.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm")));
        }
    }

    /** Waits for the screen that {@code from} starts and hands back its intent. */
    public static android.content.Intent nextScreen(android.app.Activity from) throws InterruptedException {
        waitUntil(() -> {
            android.content.Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the screen that {@code from} starts and builds it. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T next(android.app.Activity from) throws Exception {
        android.content.Intent intent = nextScreen(from);
        return org.robolectric.Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Taps a view as a finger would (tap) and builds the screen it starts. */
    public static <T extends android.app.Activity> T click(android.app.Activity from, int id) throws Exception {
        tap(from.findViewById(id));
        return next(from);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Taps the view as a finger would: it must show, with a size, and lie inside its window once its scrolling
     * parents bring it into view; the touch goes to the window at the view's centre, so it reaches whatever is there.
     */
    public static void tap(View view) {
        assertShown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the view shows with a size inside its window, after its scrolling parents bring it into view. */
    public static void assertShown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown()) throw new AssertionError(name + " does not show");
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
            throw new AssertionError(name + " is " + view.getWidth() + "x" + view.getHeight() + " px at " + at[0] + "," + at[1]
                    + " in a " + window.getWidth() + "x" + window.getHeight() + " px window");
        }
    }

    /** The texts of the visible text views and buttons below a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
