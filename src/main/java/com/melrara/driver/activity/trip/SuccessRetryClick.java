/*
 * Retry button of the no-active-trip dialog: it closes the dialog and repeats the lookup through
 * fetchActiveTrip with the token and driver id kept on the parent callback.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import app.imageupload.ActionDialog;

class SuccessRetryClick implements View.OnClickListener{

    final ActionDialog dialog;
    final ActiveTripCheckCallback parent;


    SuccessRetryClick(ActiveTripCheckCallback parent, ActionDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        parent.activity.fetchActiveTrip(parent.securityToken, parent.driverId);
    }
}
