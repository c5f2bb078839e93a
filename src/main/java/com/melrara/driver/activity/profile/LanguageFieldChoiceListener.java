/*
 * Multi-choice callback for the dialog opened by tapping the languages field; it does nothing,
 * because the dialog itself records check changes in the shared selected array.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

class LanguageFieldChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final LanguageFieldClickListener parent;

    LanguageFieldChoiceListener(LanguageFieldClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
