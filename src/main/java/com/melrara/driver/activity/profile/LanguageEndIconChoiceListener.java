/*
 * Multi-choice callback for the dialog opened from the languages end icon; it does nothing,
 * because the dialog itself records check changes in the shared selected array.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

class LanguageEndIconChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final LanguageEndIconClickListener parent;

    LanguageEndIconChoiceListener(LanguageEndIconClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
