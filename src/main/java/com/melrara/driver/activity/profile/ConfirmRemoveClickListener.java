/*
 * Handles a tap on the remove dialog's positive button: asks the activity to delete the contact
 * with the stored mobile number, then dismisses the dialog.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

class ConfirmRemoveClickListener implements View.OnClickListener {
    final ConfirmRemoveListener confirmRemoveListener;

    ConfirmRemoveClickListener(ConfirmRemoveListener confirmRemoveListener) {
        this.confirmRemoveListener = confirmRemoveListener;
    }


    @Override
    public void onClick(View view) {
        confirmRemoveListener.activity.removeContact(confirmRemoveListener.mobile);
        confirmRemoveListener.dialog.dismiss();
    }
}
