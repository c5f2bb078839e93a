/*
 * Opens the language multi-choice dialog when the languages field is tapped, building a new
 * builder on the activity each time. names and selected come from ProfileInfoCallback, and the
 * selected array is shared with the end-icon listener, so checks carry over between the two and
 * between reopenings. Dismissal is handled by LanguageFieldDismissListener.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class LanguageFieldClickListener implements View.OnClickListener {
    final ProfileInfoCallback callback;
    final String[] names;
    final boolean[] selected;

    LanguageFieldClickListener(ProfileInfoCallback callback, String[] names, boolean[] selected) {
        this.callback = callback;
        this.names = names;
        this.selected = selected;
    }

    @Override
    public void onClick(View v) {
        callback.outer.alertBuilder = new AlertDialog.Builder(callback.outer.context);
        callback.outer.alertBuilder.setMultiChoiceItems(names, selected, new LanguageFieldChoiceListener(this));
        callback.outer.alertBuilder.setOnDismissListener(new LanguageFieldDismissListener(this));
        callback.outer.alertBuilder.show();
    }
}
