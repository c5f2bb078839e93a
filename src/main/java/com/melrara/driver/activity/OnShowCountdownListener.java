/*
 * Starts a 20-second countdown on a dialog's negative button as soon as the dialog is shown,
 * keeping the activity and context the timer uses to restart the app when it expires.
 */
package com.melrara.driver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class OnShowCountdownListener implements DialogInterface.OnShowListener {

    final BaseActivity activity;
    final Activity context;

    OnShowCountdownListener(BaseActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);

        CharSequence btnText = button.getText();

        // Ticks every 100 ms over 20,000 ms. The label is captured before the timer starts, so
        // each tick appends the seconds to the original text rather than to the previous count.
        ButtonCountdownTimer countdownTimer = new ButtonCountdownTimer(this, 20000, 100, button, btnText, dialog);
        countdownTimer.start();
    }
}
