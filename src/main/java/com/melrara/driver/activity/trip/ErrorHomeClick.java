/*
 * Home button of the dialog ActiveTripCheckCallback shows when the ongoing-trip lookup fails: it
 * closes the dialog, opens SplashActivity from the activity the parent callback holds, and
 * finishes that activity.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.view.View;

import app.imageupload.ActionDialog;

import com.melrara.driver.activity.SplashActivity;

class ErrorHomeClick implements View.OnClickListener{

    final ActionDialog dialog;
    final ActiveTripCheckCallback parent;


    ErrorHomeClick(ActiveTripCheckCallback callback, ActionDialog dialog) {
        this.parent = callback;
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
