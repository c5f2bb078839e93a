/*
 * Closes the shuttle action dialog that ShuttleOptionsClickListener builds, without sending any
 * request or reading the chosen option.
 */
package com.melrara.driver.activity.newdash;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ShuttleActionCancelListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ShuttleOptionsClickListener optionsListener;

    ShuttleActionCancelListener(ShuttleOptionsClickListener optionsListener, AlertDialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
