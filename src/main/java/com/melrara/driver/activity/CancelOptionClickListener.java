/*
 * Closes the shuttle options dialog when its cancel button is tapped, without acting on the
 * selected option; the held options listener is not used by the click.
 */
package com.melrara.driver.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class CancelOptionClickListener implements View.OnClickListener {

    final ShuttleOptionsClickListener optionsListener;
    final AlertDialog dialog;

    CancelOptionClickListener(ShuttleOptionsClickListener optionsListener, AlertDialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
