/*
 * Attaches the add-confirmation click handler once the dialog is showing, since an AlertDialog's
 * buttons can only be fetched after show. It holds the activity, dialog and request that the click
 * handler reads back through its fields.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.repository.api.request.EmergencyContactReq;

class ConfirmAddListener implements DialogInterface.OnShowListener {
    final EmergencyContactsListActivity activity;
    final AlertDialog dialog;
    final EmergencyContactReq req;

    ConfirmAddListener(EmergencyContactsListActivity activity,
                       AlertDialog dialog, EmergencyContactReq req) {
        this.activity = activity;
        this.dialog = dialog;
        this.req = req;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(new ConfirmAddClickListener(this));
    }
}
