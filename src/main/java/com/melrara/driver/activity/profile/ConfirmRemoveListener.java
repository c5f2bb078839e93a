/*
 * Installs the removal click handler on the positive button when the dialog appears. Replacing the
 * button's listener stops the dialog from closing on its own, so the handler dismisses it after
 * calling removeContact.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class ConfirmRemoveListener implements DialogInterface.OnShowListener {
    final EmergencyContactsListActivity activity;
    final AlertDialog dialog;
    final String mobile;

    ConfirmRemoveListener(EmergencyContactsListActivity activity,
                          AlertDialog dialog, final String mobile) {
        this.activity = activity;
        this.dialog = dialog;
        this.mobile = mobile;
    }


    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(new ConfirmRemoveClickListener(this));
    }
}
