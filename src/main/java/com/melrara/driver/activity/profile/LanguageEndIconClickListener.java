/*
 * Opens the language multi-choice dialog from the languages field's end icon, building a new
 * builder on the activity each time. names and selected come from ProfileInfoCallback, and the
 * selected array is shared with the field's own listener, so checks carry over between the two and
 * between reopenings. Dismissal is handled by LanguageEndIconDismissListener.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class LanguageEndIconClickListener implements View.OnClickListener {
    final ProfileInfoCallback callback;
    final String[] names;
    final boolean[] selected;

    LanguageEndIconClickListener(ProfileInfoCallback callback, String[] names, boolean[] selected) {
        this.callback = callback;
        this.names = names;
        this.selected = selected;
    }

    @Override
    public void onClick(View v) {
        callback.outer.alertBuilder = new AlertDialog.Builder(callback.outer.context);
        callback.outer.alertBuilder.setMultiChoiceItems(names, selected, new LanguageEndIconChoiceListener(this));
        callback.outer.alertBuilder.setOnDismissListener(new LanguageEndIconDismissListener(this));
        callback.outer.alertBuilder.show();
    }
}
