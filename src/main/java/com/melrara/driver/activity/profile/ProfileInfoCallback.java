/*
 * Handles the onboarding-data reply that EditBioActivity requests in onCreate. It dismisses the
 * loader, fills and wires the form, then builds the language dialog data and shows the languages
 * already saved. It holds the activity as outer and changes its package-private fields directly. A
 * session end logs out to the launch screen, and an error shows a toast and closes the activity.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.adapter.LanguageCompetencyAdapter;
import app.callback.Callback;
import app.prefs.SessionCache;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.HashMap;
import java.util.Map;

import response.CountriesResponse;

import tripdata.LanguageFluency;

class ProfileInfoCallback implements Callback<CountriesResponse> {
    final EditBioActivity outer;
    final ProgressDialog dialog;

    ProfileInfoCallback(EditBioActivity profileEditMainActivity, ProgressDialog dialog) {
        this.outer = profileEditMainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onSessionEnded() {
        dialog.dismiss();
        MqttManager.disconnect(outer.context);
        SessionCache.clearAll(outer.context);
        outer.startActivity(LaunchActivity.createIntent(outer.context));
        outer.finish();
    }

    @Override
    public void onComplete() {
        // Shows the loader again.
        dialog.show();
    }

    @Override
    public void onSuccess(CountriesResponse res) {
        dialog.dismiss();
        // Form fields are filled before listeners are bound, so the initial text is not counted as
        // an edit.
        outer.populateFields();
        outer.bindListeners();

        outer.allLanguages = res.getLanguageFluency();
        String[] langList = new String[outer.allLanguages.size()];
        // One check array, all unchecked at first, is shared by both dialog openers; saved
        // languages are not pre-checked in it.
        boolean[] viewChecked = new boolean[outer.allLanguages.size()];
        // Maps code to catalogue entry so saved languages can be matched.
        Map<String, LanguageFluency> languageMaps = new HashMap<>();
        for (int i = 0; i < outer.allLanguages.size(); i++) {
            langList[i] = outer.allLanguages.get(i).getName();
            languageMaps.put(outer.allLanguages.get(i).getCode(), (outer.allLanguages.get(i)));
        }

        // language click -> open dialog
        outer.languages_et.setOnClickListener(new LanguageFieldClickListener(this, langList, viewChecked));
        outer.languages_til.setEndIconOnClickListener(new LanguageEndIconClickListener(this, langList, viewChecked));

        // With no saved languages, the list stays empty until the dialog is used.
        if (outer.languages.size() > 0) {
            LanguageFluency[] languageAdapterList = new LanguageFluency[outer.languages.size()];
            boolean failLanguageMapping = false;
            for (int i = 0; i < outer.languages.size(); i++) {
                // Any saved code missing from the catalogue sets the flag, but the loop still
                // stores every fluency list.
                if (languageMaps.get(outer.languages.get(i).getCode()) == null) {
                    failLanguageMapping = true;
                }
                languageAdapterList[i] = languageMaps.get(outer.languages.get(i).getCode());
                // language fluency mapping
                outer.languageFluency.put(outer.languages.get(i).getCode(), outer.languages.get(i).getFluency());
            }
            if (!failLanguageMapping) {
                LanguageCompetencyAdapter languageCompetencyAdapter = new LanguageCompetencyAdapter(languageAdapterList, outer.context, outer.languageFluency, outer.save_btn);
                outer.language_ability_rv.setAdapter(languageCompetencyAdapter);
            } else {
                // One unmatched code means no adapter is set and all fluencies are cleared, so
                // none of the saved languages are shown or sent.
                outer.languageFluency.clear();
            }
        }
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    @Override
    public void onError(String errMsg) {
        dialog.dismiss();
        Toast.makeText(outer.context, errMsg, Toast.LENGTH_SHORT).show();
        // The screen closes on any error.
        outer.finish();
    }
}
