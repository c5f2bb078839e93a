package com.melrara.driver.trip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Test support for the trip screens: running the main looper with its clock, the next screen. */
final class TripTests {
    private TripTests() {
    }

    /** Runs the main looper, moving its clock on 200 ms a turn (the screens post delayed steps), until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on (the screens ignore a second tap within a second of the screen's start). */
    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger's tap (TestServer.tap) between frames: with the frames paused, the screen lays out in one and the press's click waits for the next. */
    static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        com.melrara.driver.TestServer.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits, as the driver does, for a view the screen shows later (an offer's accept, two seconds in), then taps it. */
    static void tapOnceShown(android.view.View view) throws InterruptedException {
        runUntil(view::isShown);
        advance(1); // laid out
        com.melrara.driver.TestServer.tap(view);
    }

    /** A fresh trip state: the state holder is one object for the whole test run. */
    static void resetTripState() {
        // Frames wait for the clock: else each frame of a running animation (the offer's countdown bar) moves it on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app.trip.state.TripStateManager state = app.trip.state.TripStateManager.getInstance();
        state.setTrips(new java.util.ArrayList<>());
        state.setTrip(null);
        state.setTripId(0);
        state.setFareType("F");
        state.setBusy(false);
        app.mqtt.DriverMqttService.scannerTrips.clear(); // a trip listed by an earlier test would come again as a repeat, which adds nothing
        seen.clear();
        // Screens an earlier test left open (not paused) keep their static "visible" flags.
        com.melrara.driver.activity.bidding.TripBiddingOptionsActivity.isActivityVisible = false;
        com.melrara.driver.activity.trip.TripRequestingActivity.isActivityVisible = false;
    }

    private static final List<Intent> seen = new ArrayList<>();

    /** Whether the given screen has been started (earlier starts, e.g. of the start screen's own steps, are passed over). */
    static boolean started(Activity activity, Class<?> screen) {
        return startIntent(activity, screen) != null;
    }

    /** The intent that started the given screen, or null. */
    static Intent startIntent(Activity activity, Class<?> screen) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) seen.add(next);
        for (Intent next : seen) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Driver 1001's records on the stand-in server. */
    static JsonObject driver(StandInServer server) {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001");
    }

    /** Makes the trip the driver's one active job in the server's ongoing-trips reply. */
    static void activeJob(StandInServer server, int tripId) {
        driver(server).getAsJsonObject("ongoing").add("multiple", JsonParser.parseString(String.format("{\"active_jobs\":[{\"trip_id\":%d,"
                + "\"service_id\":1,\"service_group\":\"RIDES_CATEGORY\",\"trip_status\":\"ASSIGNED\",\"passenger\":{\"name\":\"Sita\"},"
                + "\"pickup\":{\"address\":\"Thamel\",\"lat\":27.71,\"lng\":85.31},\"drop\":{\"address\":\"Patan\",\"lat\":27.67,\"lng\":85.32}}]}", tripId)));
    }
}
