/*
 * Decides where the app starts through a chain of requests, each begun only from the previous
 * one's onSuccess, all fed by the token and driver id stored in SessionCache. An error in the
 * terms, device-token or pay-config step only shows a toast, so the spinner stays. An error while
 * loading trips or trip details opens the dashboard instead. Every path that opens another screen,
 * and the trip-routing path, ends with finish.
 */
package com.melrara.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.login.TermsConditionsLoginActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import app.api.AuthDomain;
import app.api.DriverRemoteRepository;
import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.callback.DetailedCallback;
import app.esewa.ESewaWalletRepository;
import app.prefs.SessionCache;

/**
 * The launcher and the app's "restart/home". With no stored session it opens LaunchActivity.
 * Otherwise it runs the terms check (a "204" answer means accepted, anything else opens the terms
 * screen with tc_message), loads the driver config and the pay config into SessionCache, then
 * routes: an ongoing trip through TripStateManager.routeByTravelStatus, several jobs to
 * MultiJobSplashActivity, otherwise the dashboard.
 */
public class SplashActivity extends BaseActivity {

    public static final String TRIP_REQ_DETAILS = "TRIP_REQ_DETAILS";

    /**
     * The base intent, without flags; the other factory methods all start from it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    public static Intent createSimpleIntent(Context context) {
        return createIntent(context);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * createNewTaskIntent(ctx, true) gives NEW_TASK plus CLEAR_TOP; false gives NEW_TASK alone.
     */
    public static Intent createNewTaskIntent(Context context, boolean clearTop) {
        Intent intent = createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * CLEAR_TASK empties the task only when NEW_TASK is also set, which newTask = true adds.
     */
    public static Intent createClearTaskIntent(Context context, boolean newTask) {
        Intent intent = createIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare ProgressBar is the whole UI while the requests run.
        setContentView(new ProgressBar(this));

        String token = SessionCache.getSecurityToken(this);
        String driverId = SessionCache.getDriverId(this);
        // An empty token or driver id means no stored session, so nothing is requested.
        if (token.isEmpty() || driverId.isEmpty()) {
            startActivity(LaunchActivity.createIntent(this));
            finish();
            return;
        }
        checkTermsAndConditions(driverId);
    }

    private void checkTermsAndConditions(String driverId) {
        DriverAuthTC authObj = new DriverAuthTC();
        authObj.setDriver_id(driverId);
        authObj.setCode("TERMS_AND_CONDITIONS");
        new AuthDomain(this).acceptTermsConditions(new DetailedCallback() {
            // Failures and errors only show a toast; the chain stops and the spinner stays.
            @Override public void onFailure(String msg) { showToast(msg, 2); }
            @Override public void onLogout() { logoutDriver(); }
            @Override public void onComplete() { }
            @Override public void onWarning(String s) { }
            @Override public void onCancel() { }
            @Override public void onFinish() { }
            @Override public void onError(String msg) { showToast(msg, 2); }
            @Override public void onNotice(String msg) { }

            @Override
            public void onSuccess(Object object) {
                // The result's string form decides: an Integer 204 or the String "204" both
                // continue, while any other value, such as a terms text, goes to the terms screen.
                if (object.toString().equals("204")) {
                    loadDriverConfig();
                } else {
                    // Stored before the terms screen starts, so the message is already in
                    // SessionCache when it opens.
                    SessionCache.putString("tc_message", object.toString(), SplashActivity.this);
                    startActivity(TermsConditionsLoginActivity.getStartIntent(SplashActivity.this));
                    finish();
                }
            }
        }, authObj);
    }

    private void loadDriverConfig() {
        // Token and id are read from SessionCache again rather than passed in; updateDeviceToken's
        // result is ignored, and its success only starts loadPayConfig.
        new DriverRemoteRepository(this).updateDeviceToken(new Callback() {
            // onSessionEnded, onComplete and onFinish are empty in each callback here; only
            // onSuccess and onError move the screen on.
            @Override public void onSessionEnded() { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
            @Override public void onSuccess(Object object) { loadPayConfig(); }
            @Override public void onError(String message) { showToast(message, 2); }
        }, SessionCache.getSecurityToken(this), SessionCache.getDriverId(this));
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored driver id is not a number,
     * before getPayConfig is called.
     */
    private void loadPayConfig() {
        new ESewaWalletRepository(this).getPayConfig(new Callback<String>() {
            @Override public void onSessionEnded() { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
            @Override public void onSuccess(String object) { loadOngoingTrips(); }
            @Override public void onError(String message) { showToast(message, 2); }
        }, Integer.parseInt(SessionCache.getDriverId(this)), SessionCache.getSecurityToken(this));
    }

    private void loadOngoingTrips() {
        // Captured by the callback, so routeOngoingTrip gets the same values the list request
        // used.
        final String token = SessionCache.getSecurityToken(this);
        final String driverId = SessionCache.getDriverId(this);
        new DriverRemoteRepository(this).fetchSortedOngoingTrips(new Callback<SortedOngoingResponse>() {
            @Override public void onSessionEnded() { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
            // Unlike the earlier steps, a failure here is not a dead end: the dashboard opens.
            @Override public void onError(String message) { openDashboard(); }

            @Override
            public void onSuccess(SortedOngoingResponse data) {
                // No active trip counts as id 0. Example: active trip 57 with two pending trips
                // opens MultiJobSplashActivity; 57 with null or empty pending goes to
                // routeOngoingTrip; no active trip opens the dashboard even if trips are pending.
                int activeTripId = data.getActiveTrip() == null ? 0 : data.getActiveTrip().getTripId();
                if (activeTripId > 0 && data.getPendingTrips() != null && !data.getPendingTrips().isEmpty()) {
                    startActivity(MultiJobSplashActivity.createIntent(SplashActivity.this));
                    finish();
                } else if (activeTripId > 0) {
                    routeOngoingTrip(token, driverId, activeTripId);
                } else {
                    openDashboard();
                }
            }
        }, token, driverId);
    }

    private void routeOngoingTrip(String token, String driverId, int tripId) {
        new TripRemoteDataSource(this).getTripDetails(new Callback<TripDetailsSummaryResponse>() {
            @Override public void onSessionEnded() { }
            @Override public void onComplete() { }
            @Override public void onFinish() { }
            @Override public void onError(String message) { openDashboard(); }

            @Override
            public void onSuccess(TripDetailsSummaryResponse data) {
                // tripInfo is given the summary before routeByTravelStatus runs with the same
                // response.
                tripInfo.setTripDetailsSummary(data);
                tripInfo.routeByTravelStatus(data);
                finish();
            }
        }, token, driverId, tripId);
    }

    private void openDashboard() {
        // A plain intent without task flags; finish drops the splash from the back stack.
        startActivity(new Intent(this, DashBoardActivityNew.class));
        finish();
    }
}
