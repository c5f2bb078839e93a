/*
 * Click handler for the error dialog's retry button. It closes the dialog and calls
 * loadOngoingTrip again with the token and driver id stored in the failed callback.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.imageupload.ActionDialog;

class RetryOngoingClick implements View.OnClickListener {

    final OngoingTripCallback callback;
    final ActionDialog dialog;

    RetryOngoingClick(OngoingTripCallback callback, ActionDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.activity.loadOngoingTrip(callback.token, callback.driverId);
    }
}
