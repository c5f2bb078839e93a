/*
 * Runs the last step of a self-registration flow, where the user writes an about-me text, picks
 * spoken languages with fluency levels, answers two option questions and can optionally explain
 * the second answer. onCreate binds the views and wires text watchers, then calls
 * fetchAdditionalInfo with the stored location or fixed coordinates; the server reply supplies the
 * language list, the options for both questions and the survey link, and the handlers that need
 * them are attached only then. User input builds up in the shared maps formValues, languageFluency
 * and questionAnswers, and the save button becomes usable after input. Saving calls submitAboutMe,
 * which turns those maps into one request; on success the save button is hidden and the exit and
 * survey area is shown.
 */
package com.melrara.driver.activity.self_register;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.api.SelfRegisterRepository;
import location.LocationStore;
import app.callback.Callback;
import app.config.EventTracker;
import app.imageupload.ProgressStepsHolder;
import app.location.LocationState;
import app.prefs.SessionCache;
import response.CountriesResponse;
import app.signup.adapters.LanguageCompetencyAdapter;
import app.tracking.AnalyticsLogger;

import tripdata.LanguageFluency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class AboutMeActivity extends AppCompatActivity {
    LinearLayout exitLay;
    EditText aboutMeEt;
    AutoCompleteTextView languagesEt;
    AutoCompleteTextView howKnowMelraraEt;
    AutoCompleteTextView processHardEt;
    EditText whyHardEt;
    RecyclerView languageAbilityRv;
    TextInputLayout languagesTil;
    TextInputLayout whyHardTil;
    /**
     * Holds only the trimmed about-me text under SR_ABOUT_ME; the key is removed when the field is
     * emptied, so submitAboutMe then sends a null about_me.
     */
    HashMap<String, String> formValues = new HashMap();
    /**
     * Positions of the checked languages in the server's language list, rebuilt from the dialog's
     * checked flags each time the language dialog closes.
     */
    ArrayList<Integer> selectedLanguageIndexes = new ArrayList();
    /**
     * Maps each language code to its chosen fluency entries; only codes with a non-empty list are
     * sent on save.
     */
    HashMap<String, ArrayList<String>> languageFluency = new HashMap();
    /**
     * Maps a question's on-screen label (or the explanation field's hint) to the answer, so
     * picking another option for the same question replaces the earlier entry.
     */
    HashMap<String, String> questionAnswers = new HashMap();
    /**
     * Empty until the onboarding data loads; the survey button's handler is attached in the same
     * success callback that sets it.
     */
    String surveyLink = "";
    CardView saveBtn;
    CardView exitBtn;
    LinearLayout takeSurveyBtn;
    TextView aboutMeCountTv;
    TextView whyHardCount;
    AlertDialog.Builder dialogBuilder;
    LinearLayout progressItem;
    ImageView goBackIv;
    ImageView infoImageIv;
    ImageView questionMarkIv;
    TextView howDidDesTv;
    TextView iFoundTv;
    TextView congratsNameTv;
    AnalyticsLogger eventLogger;
    EventTracker registrationApi;

    public AboutMeActivity() {
    }

    /**
     * Dims and disables the save button; called at startup, when a text field becomes empty and
     * whenever the language dialog closes, until a later input calls enableSaveButton.
     */
    final void disableSaveButton() {
        this.saveBtn.setEnabled(false);
        this.saveBtn.setAlpha(0.5F);
    }

    /**
     * Loads the onboarding options for the given coordinates behind a blocking progress dialog
     * and, on success, attaches every handler that depends on the server lists. Until this
     * succeeds the language field, both question fields and the survey button have no data or
     * click handler.
     */
    private void fetchAdditionalInfo(double lat, double lng) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository registerApi = new SelfRegisterRepository(this);
        registerApi.fetchOnboardingData(new Callback<CountriesResponse>() {

            @Override
            public void onError(String error) {
                // Each failure path dismisses the progress dialog first so the screen does not
                // stay blocked.
                progressDialog.dismiss();
                Toast.makeText(AboutMeActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CountriesResponse response) {
                Log.d("DDD", "SelfRegisterConfigResponse" + response.getLanguageFluency().size());
                progressDialog.dismiss();
                // Stored in a field because the survey button reads it later, when it is clicked.
                surveyLink = response.getSurveyLink();
                ArrayList<LanguageFluency> languages = response.getLanguageFluency();
                // Both arrays are indexed like the server list, so name i, checked flag i and
                // languages.get(i) always describe the same language; for example, checking the
                // second name sets selected[1].
                final String[] languageNames = new String[languages.size()];
                final boolean[] selected = new boolean[languages.size()];

                int i;
                for (i = 0; i < languages.size(); ++i) {
                    languageNames[i] = (languages.get(i)).getName();
                }

                // Tapping the language field opens a multi-choice dialog. The same selected array
                // is passed every time, so earlier checks reappear when it is reopened.
                languagesEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder = new AlertDialog.Builder(AboutMeActivity.this);
                        // The click listener does nothing; the checked state is read from the
                        // shared selected array only when the dialog is dismissed.
                        dialogBuilder.setMultiChoiceItems(languageNames, selected, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            }
                        });
                        // On dismiss the chosen languages are rebuilt and the fluency list is
                        // recreated, with errors caught and printed so the dialog can close
                        // anyway.
                        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                try {
                                    storeSelectedLanguages(selected, languages);
                                    // Closing the dialog always disables saving again, even if
                                    // nothing changed, until a later input re-enables it.
                                    disableSaveButton();
                                    int i;
                                    // Resets every language code to an empty fluency list, so any
                                    // fluency chosen before the dialog was reopened is cleared and
                                    // languages that are no longer checked drop out of the
                                    // request.
                                    for (i = 0; i < languages.size(); ++i) {
                                        languageFluency.put((languages.get(i)).getCode(), new ArrayList());
                                    }

                                    // Collects the checked languages in list order; for example,
                                    // indexes [0, 2] give the first and third server entries.
                                    LanguageFluency[] selectedLang = new LanguageFluency[selectedLanguageIndexes.size()];

                                    for (i = 0; i < selectedLanguageIndexes.size(); ++i) {
                                        selectedLang[i] = (languages.get(selectedLanguageIndexes.get(i).intValue()));
                                    }

                                    // The adapter receives the shared fluency map and the save
                                    // button, so fluency choices made in the list go into the map
                                    // that submitAboutMe reads.
                                    LanguageCompetencyAdapter languageAdapter = new LanguageCompetencyAdapter(selectedLang, AboutMeActivity.this, languageFluency, saveBtn);
                                    languageAbilityRv.setAdapter(languageAdapter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        dialogBuilder.show();
                    }
                });
                // The end icon of the language field opens the same dialog with the same dismiss
                // steps, except that errors in this copy are not caught.
                languagesTil.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder = new AlertDialog.Builder(AboutMeActivity.this);
                        dialogBuilder.setMultiChoiceItems(languageNames, selected, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            }
                        });
                        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                storeSelectedLanguages(selected, languages);
                                disableSaveButton();
                                int i;
                                for (i = 0; i < languages.size(); ++i) {
                                    languageFluency.put((languages.get(i)).getCode(), new ArrayList());
                                }

                                LanguageFluency[] selectedLang = new LanguageFluency[selectedLanguageIndexes.size()];

                                for (i = 0; i < selectedLanguageIndexes.size(); ++i) {
                                    selectedLang[i] = (languages.get(selectedLanguageIndexes.get(i).intValue()));
                                }

                                LanguageCompetencyAdapter languageAdapter = new LanguageCompetencyAdapter(selectedLang, AboutMeActivity.this, languageFluency, saveBtn);
                                languageAbilityRv.setAdapter(languageAdapter);
                            }
                        });
                        dialogBuilder.show();
                    }
                });
                // The first question's answers come from the server list and are picked from a
                // dropdown whose threshold is one typed character.
                final ArrayList<String> howKnowOptions = response.getHowKnowOptions();
                ArrayAdapter<String> adapter =
                        new ArrayAdapter
                                (AboutMeActivity.this, android.R.layout.simple_spinner_dropdown_item, howKnowOptions);
                howKnowMelraraEt.setAdapter(adapter);
                howKnowMelraraEt.setThreshold(1);
                howKnowMelraraEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The key is the question label's current text, and picking an option
                        // enables saving.
                        questionAnswers.put(howDidDesTv.getText().toString(), howKnowOptions.get(position));
                        enableSaveButton();
                    }
                });
                final ArrayList<String> processHardOptions = response.getProcessDifficultyOptions();
                ArrayAdapter<String> hprocSpinnerAdapter =
                        new ArrayAdapter(AboutMeActivity.this, android.R.layout.simple_spinner_dropdown_item, processHardOptions);
                processHardEt.setAdapter(hprocSpinnerAdapter);
                processHardEt.setThreshold(1);
                processHardEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the chosen difficulty answer under the label of the second
                        // question.
                        questionAnswers.put(iFoundTv.getText().toString(), processHardOptions.get(position));
                        // Answers in the second half of the list ask for an explanation
                        int showAboveMidPoint = processHardOptions.size() / 2 - 1 + processHardOptions.size() % 2;
                        // The midpoint is size/2 - 1 + size%2. With 4 options it is 1, so
                        // positions 2 and 3 show the explanation field. With 5 options it is 2, so
                        // positions 3 and 4 show it and the middle one hides it. With 1 option it
                        // is 0, so the field never appears.
                        if (position > showAboveMidPoint) {
                            whyHardTil.setVisibility(View.VISIBLE);
                            whyHardCount.setVisibility(View.VISIBLE);
                        } else {
                            whyHardTil.setVisibility(View.GONE);
                            whyHardCount.setVisibility(View.GONE);
                            // Clearing the text fires the explanation watcher, which removes that
                            // answer and disables saving, so a stale explanation is not sent with
                            // an easier answer.
                            whyHardEt.setText("");
                        }

                        // Runs after the clear above so that picking an option always leaves the
                        // save button enabled.
                        enableSaveButton();
                    }
                });
                // Logs the survey tap with the registration details from the session cache, then
                // opens surveyLink in an external viewer; a failure to start it is only logged.
                takeSurveyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventLogger.logButtonPress("APP_SR_END_SURVEY");
                        registrationApi.logEndSurvey(SessionCache.getString("SR_COUNTRY_CODE", AboutMeActivity.this),
                                SessionCache.getString("SR_PHONE", AboutMeActivity.this),
                                SessionCache.getString("SR_LANGUAGE", AboutMeActivity.this),
                                SessionCache.getString("SR_REF_ID", AboutMeActivity.this),
                                SessionCache.getString("SR_SERVICE_TYPE", AboutMeActivity.this),
                                SessionCache.getString("APP_VERSION", AboutMeActivity.this));
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(surveyLink));
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.wtf("SelfRegister", "when directing to survey link - " + Arrays.toString(e.getStackTrace()));
                        }

                    }
                });
            }

            // An ended session disconnects MQTT, wipes the session cache and returns to the launch
            // screen, finishing this one.
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(AboutMeActivity.this);
                SessionCache.clearAll(AboutMeActivity.this);
                startActivity(LaunchActivity.createIntent(AboutMeActivity.this));
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }
        }, lat, lng, new String[]
                {"RETRIEVE_ADDITIONAL_INFORMATION"});
    }

    /**
     * Rebuilds selectedLanguageIndexes from the checked flags; for example, {true, false, true}
     * gives [0, 2], and no flags give an empty list.
     */
    final void storeSelectedLanguages(boolean[] selected, ArrayList<LanguageFluency> languages) {
        selectedLanguageIndexes.clear();

        for (int i = 0; i < selected.length; ++i) {
            if (selected[i]) {
                selectedLanguageIndexes.add(i);
            }
        }

    }

    /**
     * Builds the stage-8 update request from the shared maps and sends it behind a progress
     * dialog; the request's languages and questions_answers parts are added only when non-empty.
     */
    private void submitAboutMe() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("stage", 8);
        // The stored reference id must be a whole number string, because Integer.parseInt throws
        // otherwise before any request is made.
        hashMap.put("reference_id", Integer.parseInt(SessionCache.getString("SR_REF_ID", this)));
        hashMap.put("operations", new String[]
                {"UPDATE_ABOUT_ME"});
        HashMap<String, Object> aboutMeMap = new HashMap();
        aboutMeMap.put("about_me", this.formValues.get("SR_ABOUT_ME"));
        ArrayList<HashMap<String, Object>> languageList = new ArrayList();
        // Turns each language with at least one fluency entry into a code/fluency map; codes reset
        // to empty lists by the language dialog are skipped.
        Iterator languageKeys = this.languageFluency.keySet().iterator();

        while (languageKeys.hasNext()) {
            String key = (String) languageKeys.next();
            if ((this.languageFluency.get(key)).size() > 0) {
                HashMap<String, Object> langMap = new HashMap();
                langMap.put("code", key);
                langMap.put("fluency", this.languageFluency.get(key));
                languageList.add(langMap);
            }
        }

        // With no fluency chosen for any language, the languages key is left out of about_me.
        if (languageList.size() > 0) {
            aboutMeMap.put("languages", languageList);
        }

        ArrayList<HashMap<String, String>> questionsList = new ArrayList();
        Iterator questionKeys = this.questionAnswers.keySet().iterator();

        // Each stored question label and answer becomes a question/answer pair; HashMap order
        // means the pairs have no fixed order.
        while (questionKeys.hasNext()) {
            String key = (String) questionKeys.next();
            HashMap<String, String> questionMap = new HashMap();
            questionMap.put("question", key);
            questionMap.put("answer", this.questionAnswers.get(key));
            questionsList.add(questionMap);
        }

        if (questionsList.size() > 0) {
            aboutMeMap.put("questions_answers", questionsList);
        }

        // The about-me map is nested under about_me next to stage, reference_id and operations.
        hashMap.put("about_me", aboutMeMap);
        SelfRegisterRepository registerAPi = new SelfRegisterRepository(this);
        registerAPi.updateDriverInfo(new Callback<String>() {

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(AboutMeActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            // On success the save button is hidden and the exit layout is shown, and a completion
            // value is written to the session cache.
            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                exitLay.setVisibility(View.VISIBLE);
                SessionCache.putString("SR_DONE_SC", "SR_END_SC", AboutMeActivity.this);
                saveBtn.setVisibility(View.GONE);
                exitLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(AboutMeActivity.this);
                SessionCache.clearAll(AboutMeActivity.this);
                startActivity(LaunchActivity.createIntent(AboutMeActivity.this));
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }
        }, hashMap);
    }

    /**
     * Restores full opacity and enables the save button; text input, question picks and the
     * fluency adapter, which holds the button, can call it.
     */
    public void enableSaveButton() {
        this.saveBtn.setEnabled(true);
        this.saveBtn.setAlpha(1.0F);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Binds the views, fills the greeting from the cached first name, sets up the text watchers
     * and button handlers, and starts loading the onboarding options. Saving starts disabled and
     * both counters start at 0/500.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_srr_end_register);
        this.aboutMeEt = (EditText) this.findViewById(R.id.about_me_et);
        this.aboutMeCountTv = (TextView) this.findViewById(R.id.about_me_count_tv);
        this.saveBtn = (CardView) this.findViewById(R.id.save_btn);
        this.languagesEt = (AutoCompleteTextView) this.findViewById(R.id.languages_et);
        this.languageAbilityRv = (RecyclerView) this.findViewById(R.id.language_ability_rv);
        this.howKnowMelraraEt = (AutoCompleteTextView) this.findViewById(R.id.how_know_melrara_et);
        this.processHardEt = (AutoCompleteTextView) this.findViewById(R.id.process_hard_et);
        this.whyHardEt = (EditText) this.findViewById(R.id.why_hard_et);
        this.whyHardCount = (TextView) this.findViewById(R.id.why_hard_count);
        this.whyHardTil = (TextInputLayout) this.findViewById(R.id.why_hard_til);
        this.exitLay = (LinearLayout) this.findViewById(R.id.exit_lay);
        this.takeSurveyBtn = (LinearLayout) this.findViewById(R.id.take_survey_btn);
        this.exitBtn = (CardView) this.findViewById(R.id.exit_btn);
        this.languagesTil = (TextInputLayout) this.findViewById(R.id.languages_til);
        this.progressItem = (LinearLayout) this.findViewById(R.id.progress_item);
        this.goBackIv = (ImageView) this.findViewById(R.id.go_back_iv);
        this.infoImageIv = (ImageView) this.findViewById(R.id.imageView32);
        this.howDidDesTv = (TextView) this.findViewById(R.id.how_did_des_tv);
        this.iFoundTv = (TextView) this.findViewById(R.id.i_found_tv);
        this.questionMarkIv = (ImageView) this.findViewById(R.id.question_mark_iv);
        this.congratsNameTv = (TextView) this.findViewById(R.id.congrats_name_tv);
        this.eventLogger = new AnalyticsLogger(this);
        this.registrationApi = new EventTracker(this);
        this.congratsNameTv.setText(String.format(this.getResources().getString(R.string.srr_congrats), SessionCache.getString("SR_FIRST_NAME", this)));
        // SR_LAST_STAGE must be a numeric string; when it equals 7 the back icon is dimmed and
        // disabled.
        if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 7) {
            this.goBackIv.setAlpha(0.5F);
            this.goBackIv.setEnabled(false);
        }

        RegisterPhoneActivity.bindLanguagePicker(this.infoImageIv, this);
        RegisterPhoneActivity.bindHelpIcon(this.questionMarkIv, "SR_ADDITIONAL_INFO_SC", this);
        new ProgressStepsHolder(this.progressItem, 100, this);

        // The fluency list needs a layout manager before the language dialog sets its adapter.
        this.languageAbilityRv.setLayoutManager(new LinearLayoutManager(this));
        this.disableSaveButton();
        this.aboutMeCountTv.setText("0/500");
        this.whyHardCount.setText("0/500");
        this.aboutMeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty about-me text enables saving and stores the trimmed text, while
                // the counter shows the untrimmed length; for example, "hi " stores "hi" and shows
                // 3/500.
                if (s.length() > 0) {
                    enableSaveButton();
                    formValues.put("SR_ABOUT_ME", s.toString().trim());
                } else {
                    disableSaveButton();
                    formValues.remove("SR_ABOUT_ME");
                }

                aboutMeCountTv.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.whyHardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The explanation is keyed by the field's hint text, so it is sent as its own
                // question/answer pair next to the two option answers.
                if (s.length() > 0) {
                    enableSaveButton();
                    questionAnswers.put(whyHardEt.getHint().toString(), s.toString().trim());
                } else {
                    disableSaveButton();
                    questionAnswers.remove(whyHardEt.getHint().toString());
                }

                whyHardCount.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LocationState latLng = LocationStore.getLastLocation(this);
        // A stored location is used only when both latitude and longitude are above zero, so a
        // missing location, or one with a zero or negative coordinate, falls back to the fixed
        // pair below.
        if (latLng != null && latLng.latitude > 0.0D && latLng.longitude > 0.0D) {
            this.fetchAdditionalInfo(latLng.latitude, latLng.longitude);
        } else {
            // Fixed default coordinates when no usable location is stored
            this.fetchAdditionalInfo(6.9271D, 79.8612D);
        }

        this.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Focus is cleared before submitting, and any error here is only printed so
                    // the save still goes ahead.
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                eventLogger.logButtonPress("APP_SR_END_SAVE");
                registrationApi.logEndSave(SessionCache.getString("SR_COUNTRY_CODE", AboutMeActivity.this),
                        SessionCache.getString("SR_PHONE", AboutMeActivity.this),
                        SessionCache.getString("SR_LANGUAGE", AboutMeActivity.this),
                        SessionCache.getString("SR_REF_ID", AboutMeActivity.this),
                        SessionCache.getString("SR_SERVICE_TYPE", AboutMeActivity.this),
                        SessionCache.getString("APP_VERSION", AboutMeActivity.this));
                // The analytics events are sent first, then the request is built from whatever the
                // maps hold at this moment.
                submitAboutMe();
            }
        });
        // Exit logs the event and opens the username login screen; this activity is not finished.
        this.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventLogger.logButtonPress("APP_SR_END_EXIT");
                registrationApi.logEndExt(SessionCache.getString("SR_COUNTRY_CODE", AboutMeActivity.this),
                        SessionCache.getString("SR_PHONE", AboutMeActivity.this),
                        SessionCache.getString("SR_LANGUAGE", AboutMeActivity.this),
                        SessionCache.getString("SR_REF_ID", AboutMeActivity.this),
                        SessionCache.getString("SR_SERVICE_TYPE", AboutMeActivity.this),
                        SessionCache.getString("APP_VERSION", AboutMeActivity.this));
                startActivity(new Intent(AboutMeActivity.this, UsernameLoginActivity.class));
            }
        });
        // Goes back to the document summary screen; on stage 7 the icon is disabled, and the
        // system back button is ignored on this screen.
        this.goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutMeActivity.this, DocSummaryActivity.class));
            }
        });
    }
}
