/*
 * Handles the reply to the ongoing-trip lookup that TripRequestingActivity.fetchActiveTrip starts,
 * driving the activity's loading dialog and choosing where the driver goes next. A reply with an
 * active trip id above zero opens SplashActivity and finishes the activity. An id of zero or
 * below, or an error, opens a dialog whose retry button repeats the lookup and whose home button
 * opens SplashActivity. The security token and driver id are kept only so the retry listeners can
 * pass them back to fetchActiveTrip.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.util.Log;

import app.callback.Callback;
import app.imageupload.ActionDialog;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import gpslog.AppLogger;

class ActiveTripCheckCallback implements Callback<SortedOngoingResponse> {

    final TripRequestingActivity activity;
    final String securityToken;
    final String driverId;

    ActiveTripCheckCallback(TripRequestingActivity trip,String securityToken,String driverId) {
        this.activity = trip;
        this.securityToken = securityToken;
        this.driverId = driverId;
    }

    @Override
    public void onSessionEnded() {
        activity.dismissLoading();
    }

    @Override
    public void onComplete() {
        activity.showLoading();
        Log.d("MULTI", "onLoading");

    }

    @Override
    public void onSuccess(SortedOngoingResponse int_TripId) {
        activity.dismissLoading();
        Log.d("MULTI", "onSuccess");

        // Example: id 57 leaves for SplashActivity at once, while 0 keeps the driver on the offer
        // screen behind the dialog.
        if(int_TripId.getActiveTrip().getTripId() > 0) {

            final Intent intent = SplashActivity.createIntent(activity.context);
            activity.startActivity(intent);
            activity.finish();

        }else{
            final ActionDialog dialog = new ActionDialog(activity);
            dialog.showMessage("Alert", "No Active trips");
            dialog.setButton1(activity.getString(R.string.manual_retry), new SuccessRetryClick(this, dialog));
            dialog.setButton2("Home", new SuccessHomeClick(this, dialog));
        }
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    @Override
    public void onError(String message) {
        activity.dismissLoading();
        AppLogger.log("MULTI", "onError");
        final ActionDialog dialog = new ActionDialog(activity);
        dialog.showMessage("Alert", "No Active trips");
        dialog.setButton1(activity.getString(R.string.manual_retry), new ErrorRetryClick(this, dialog));
        dialog.setButton2("Home", new ErrorHomeClick(this, dialog));
    }

}
