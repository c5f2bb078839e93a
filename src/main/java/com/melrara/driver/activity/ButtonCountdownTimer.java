/*
 * Counts down on a dialog's button, rewriting its label on each tick as the original text plus the
 * remaining seconds. When time runs out while the dialog is still showing, it dismisses the
 * dialog, records an analytics event and restarts the app at the splash screen. The listener
 * supplies the context and activity used for that restart. The dialog must be an AlertDialog,
 * since onFinish casts it.
 */
package com.melrara.driver.activity;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.analytics.CleverTapWrapper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ButtonCountdownTimer extends CountDownTimer {
    final OnShowCountdownListener onShownListener;
    final Button button;
    final CharSequence btnText;
    final DialogInterface dialog;

    ButtonCountdownTimer(final OnShowCountdownListener onShowCountdownListener, long millisInFuture, long countDownInterval, Button button, CharSequence btnText, DialogInterface dialog) {
        super(millisInFuture, countDownInterval);
        this.onShownListener = onShowCountdownListener;
        this.button = button;
        this.btnText = btnText;
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // toSeconds truncates to whole seconds, so the +1 makes 19,950 ms show as 20 and 400
            // ms show as 1. Any failure while setting the text is caught and ignored.
            button.setText(String.format(Locale.getDefault(), "%s (%d)",
                    btnText,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));//add one so it never displays zero
        }catch (Exception ex){

        }

    }

    @Override
    public void onFinish() {
        try {
            if (dialog != null){
                // The restart only happens while the dialog is still showing, so a dialog the user
                // already closed does not trigger it.
                if (((AlertDialog) dialog).isShowing()){
                    dialog.dismiss();

                    new CleverTapWrapper(onShownListener.context).pushEvent("LOCATION_TIME_STAMP_OLD");
                    onShownListener.activity.startActivity(SplashActivity.createIntent(onShownListener.context));
                    onShownListener.activity.finish();
                }
            }
        }catch (Exception ex){}

    }
}
