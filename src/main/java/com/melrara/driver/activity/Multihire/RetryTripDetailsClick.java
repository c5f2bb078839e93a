/*
 * Retry handler for a failed trip-details request. It closes the dialog and fetches details again
 * for the same trip id the callback was built with.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.imageupload.ActionDialog;

class RetryTripDetailsClick implements View.OnClickListener {
    final TripDetailsCallback callback;
    final ActionDialog dialog;

    RetryTripDetailsClick(TripDetailsCallback callback, ActionDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.activity.fetchTripDetails(callback.tripId);
    }
}
