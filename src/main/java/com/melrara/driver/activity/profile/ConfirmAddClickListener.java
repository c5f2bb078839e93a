/*
 * Handles a tap on the add dialog's positive button: asks the activity to add the stored contact
 * request, then closes the dialog itself.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

class ConfirmAddClickListener implements View.OnClickListener {
    final ConfirmAddListener confirmAddListener;

    ConfirmAddClickListener(ConfirmAddListener confirmAddListener) {
        this.confirmAddListener = confirmAddListener;
    }

    @Override
    public void onClick(View view) {
        confirmAddListener.activity.addContact(confirmAddListener.req);
        confirmAddListener.dialog.dismiss();
    }
}
