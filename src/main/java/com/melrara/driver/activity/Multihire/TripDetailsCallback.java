/*
 * Last step of the multi-job splash flow, created by fetchTripDetails with the id that call
 * requested.
 */
package com.melrara.driver.activity.Multihire;

import android.util.Log;

import app.callback.Callback;
import app.imageupload.ActionDialog;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import gpslog.AppLogger;

/**
 * Stores fetched trip details for tripId and opens the trip's screen by its travel status. On
 * failure it offers a retry for the same id.
 */
class TripDetailsCallback implements Callback<TripDetailsSummaryResponse> {
    final MultiJobSplashActivity activity;
    final int tripId;

    TripDetailsCallback(MultiJobSplashActivity activity, int tripId){
        this.activity = activity;
        this.tripId = tripId;
    }

    @Override
    public void onSessionEnded() {

    }

    @Override
    public void onComplete() {
        Log.d("MULTI", "onLoading");

    }

    @Override
    public void onSuccess(TripDetailsSummaryResponse data) {
        Log.d("MULTI", "onSuccess");
        Log.i("GTD", "SERVICE_GROUP");
        Log.i("GTD", data.getServiceGroup());
        activity.tripInfo.setTripDetails(data);
        activity.tripInfo.routeByTravelStatus(data);
        // Finishing after routing removes the splash so the routed screen does not lead back to
        // it.
        activity.finish();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(final String message) {
        AppLogger.log("MULTI", "onError");
        final ActionDialog dialog = new ActionDialog(activity);
        dialog.showMessage(activity.getString(R.string.error_triggers_title), message);
        // The retry keeps this callback, so a repeated failure shows a new dialog for the same id.
        dialog.setButton1(activity.getString(R.string.manual_retry), new RetryTripDetailsClick(this, dialog));

    }
}
