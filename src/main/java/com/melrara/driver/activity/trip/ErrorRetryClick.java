/*
 * Retry button of the failure dialog: it closes the dialog and calls fetchActiveTrip again with
 * the parent callback's token and driver id, which sends a new lookup with a fresh callback.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import app.imageupload.ActionDialog;

class ErrorRetryClick implements View.OnClickListener{

    final ActionDialog dialog;
    final ActiveTripCheckCallback parent;

    ErrorRetryClick(ActiveTripCheckCallback callback, ActionDialog dialog) {
        this.parent = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        parent.activity.fetchActiveTrip(parent.securityToken, parent.driverId);
    }
}
