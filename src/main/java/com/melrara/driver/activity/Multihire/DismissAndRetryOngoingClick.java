/*
 * Click handler for the "No Active trips" dialog's retry button. It closes the dialog, then
 * requests the ongoing trips again with the token and driver id the callback kept.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.imageupload.ActionDialog;

class DismissAndRetryOngoingClick implements View.OnClickListener {

    final OngoingTripCallback callback;
    final ActionDialog dialog;

    DismissAndRetryOngoingClick(OngoingTripCallback callback, ActionDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.activity.loadOngoingTrip(callback.token, callback.driverId);
    }
}
