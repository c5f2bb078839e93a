/*
 * When the field's language dialog closes, rebuilds the fluency list from the checked items,
 * reaching the activity through parent.callback.outer.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.adapter.LanguageCompetencyAdapter;

import tripdata.LanguageFluency;

class LanguageFieldDismissListener implements DialogInterface.OnDismissListener {
    final LanguageFieldClickListener parent;

    LanguageFieldDismissListener(LanguageFieldClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With nothing checked, the previous list and fluencies are left untouched.
        if (parent.callback.outer.hasAnySelection(parent.selected)) {
            try {
                parent.callback.outer.storeSelectedIndices(parent.selected);

                for (int i = 0; i < parent.callback.outer.allLanguages.size(); i++) {
                    // Every catalogue code is reset to an empty fluency list, so earlier fluency
                    // picks are lost on each dismissal and must be chosen again.
                    parent.callback.outer.languageFluency.put(parent.callback.outer.allLanguages.get(i).getCode(), new ArrayList<>());
                }
                LanguageFluency[] selectedLanguages = new LanguageFluency[parent.callback.outer.selectedLanguageIndices.size()];
                for (int i = 0; i < parent.callback.outer.selectedLanguageIndices.size(); i++) {
                    // Selected languages keep catalogue order, e.g. checks at 0 and 2 give
                    // allLanguages entries 0 and 2.
                    selectedLanguages[i] = parent.callback.outer.allLanguages.get(parent.callback.outer.selectedLanguageIndices.get(i));
                }
                // The adapter gets the activity's own map and save button.
                LanguageCompetencyAdapter languageCompetencyAdapter = new LanguageCompetencyAdapter(selectedLanguages, parent.callback.outer.context, parent.callback.outer.languageFluency, parent.callback.outer.save_btn);
                parent.callback.outer.language_ability_rv.setAdapter(languageCompetencyAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
