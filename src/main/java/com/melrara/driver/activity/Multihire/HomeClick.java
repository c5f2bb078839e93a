/*
 * Click handler for the dialog's Home button. It closes the dialog, starts the screen built by
 * SplashActivity.createIntent and finishes the multi-job splash activity.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Intent;
import android.view.View;

import app.imageupload.ActionDialog;
import com.melrara.driver.activity.SplashActivity;

class HomeClick implements View.OnClickListener {

    final OngoingTripCallback callback;
    final ActionDialog dialog;

    HomeClick(OngoingTripCallback callback, ActionDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent splash = SplashActivity.createIntent(callback.activity);
        callback.activity.startActivity(splash);
        // Finishing after the start drops this screen from the back stack.
        callback.activity.finish();

    }
}
