/*
 * Handles the sorted-ongoing-trips reply for MultiJobSplashActivity. A reply with an active trip
 * is stored in the activity's tripInfo and followed by a details fetch. A reply without one, or an
 * error, shows an ActionDialog. Its buttons are click classes that keep this callback to reach its
 * activity, token and driver id.
 */
package com.melrara.driver.activity.Multihire;

import android.util.Log;

import app.callback.Callback;
import app.imageupload.ActionDialog;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;
import gpslog.AppLogger;
import app.analytics.AppConstants;

class OngoingTripCallback implements Callback<SortedOngoingResponse> {

    final MultiJobSplashActivity activity;
    final String token;
    final String driverId;

    OngoingTripCallback(MultiJobSplashActivity activity, String token, String driverId) {
        this.activity = activity;
        this.token = token;
        this.driverId = driverId;
    }

    @Override
    public void onSessionEnded() {

    }

    @Override
    public void onComplete() {
        Log.d("MULTI", "onLoading");

    }

    @Override
    public void onSuccess(SortedOngoingResponse data) {
        Log.d("MULTI", "onSuccess");
        // An active trip id of 0 or less means no active trip; the pending list is stored on both
        // branches.
        if(data.getActiveTrip().getTripId() > 0){
            activity.tripInfo.setActiveTripId(data.getActiveTrip().getTripId());
            activity.tripInfo.setActiveTrip(data.getActiveTrip());
            activity.tripInfo.setPendingTrips(data.getPendingTrips());

            int tripId = data.getActiveTrip().getTripId();
            activity.fetchTripDetails(tripId);
        }else{
            activity.tripInfo.setActiveTripId(0);
            activity.tripInfo.setPendingTrips(data.getPendingTrips());

            // The shared flag is raised before each alert this class shows.
            AppConstants.isAlertShowing = true;
            final ActionDialog dialog = new ActionDialog(activity);
            String message = "No Active trips";
            dialog.showMessage("Alert", message);
            dialog.setButton1(activity.getString(R.string.manual_retry), new DismissAndRetryOngoingClick(this, dialog));
            dialog.setButton2("Home", new HomeClick( this, dialog));
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(final String message) {
        AppLogger.log("MULTI", "onError");
        AppConstants.isAlertShowing = true;
        final ActionDialog dialog = new ActionDialog(activity);
        dialog.showMessage(activity.getString(R.string.error_triggers_title), message);
        dialog.setButton1(activity.getString(R.string.manual_retry), new RetryOngoingClick(this, dialog));
        // Snapshot the pending trips into the activity so SkipTripClick can take the first one.
        activity.trips = activity.tripInfo.getPendingTrips();
        // Skip is offered only when at least one trip is pending, which keeps SkipTripClick's
        // get(0) in range.
        if(activity.trips.size() > 0){
            Log.i("SKIP TRIP ID", "" + activity.trips.get(0).getTripId());
            dialog.setButton2(activity.getString(R.string.driver_demo_skip), new SkipTripClick( this));
        }

    }
}
