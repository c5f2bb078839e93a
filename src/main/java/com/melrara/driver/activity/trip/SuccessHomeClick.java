/*
 * Home button of the dialog shown when the lookup succeeds but its active trip id is zero or
 * below: it closes the dialog, opens SplashActivity and finishes the trip requesting activity.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.view.View;

import app.imageupload.ActionDialog;

import com.melrara.driver.activity.SplashActivity;

class SuccessHomeClick implements View.OnClickListener{

    final ActionDialog dialog;
    final ActiveTripCheckCallback parent;

    SuccessHomeClick(ActiveTripCheckCallback parent, ActionDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        final Intent intent = SplashActivity.createIntent(parent.activity.context);
        parent.activity.startActivity(intent);
        parent.activity.finish();

    }
}
