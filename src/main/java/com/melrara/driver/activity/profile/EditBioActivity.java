/*
 * Edits the driver's bio (about-me text, home address, and spoken languages with fluency) and
 * posts changed fields through ProfileDomain. onCreate takes motivation, address and languages
 * from a ProfileResponse extra, or otherwise from SessionCache keys stashed before the address
 * picker was opened, clearing each key as it reads it. It then fetches onboarding data for the
 * current or fallback coordinates. On success, ProfileInfoCallback calls populateFields, then
 * bindListeners, then builds the language dialogs, so the form's listeners exist only after that
 * fetch succeeds. The save button stays disabled at half opacity until markChanged runs, and a
 * successful save disables it again.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;
import app.api.SelfRegisterRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.d_hire.DHireAddLocationActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.model.profile.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tripdata.LanguageFluency;

import location.LocationStore;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class EditBioActivity extends BaseActivity {
    /**
     * The save listener sends the languages field only when this is true, even if fluencies were
     * picked.
     */
    public boolean languagesChanged;
    //--------------------------------------- Views --------------------------------------------\\
    @BindView(R.id.remove_address_iv)
    ImageView remove_address_iv;
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;
    @BindView(R.id.languages_et)
    AutoCompleteTextView languages_et;
    @BindView(R.id.about_me_til)
    TextInputLayout about_me_til;
    @BindView(R.id.languages_til)
    TextInputLayout languages_til;
    @BindView(R.id.about_me_et)
    TextInputEditText about_me_et;
    @BindView(R.id.add_lay)
    LinearLayout add_lay;
    @BindView(R.id.show_lay)
    LinearLayout show_lay;
    @BindView(R.id.language_ability_rv)
    RecyclerView language_ability_rv;
    @BindView(R.id.save_cv)
    CardView save_btn;
    @BindView(R.id.address_tv)
    TextView address_tv;
    /**
     * Replaced by a new builder each time either language dialog opens.
     */
    AlertDialog.Builder alertBuilder;
    List<Language> languages;
    //--------------------------------------- Variables --------------------------------------------\\
    ArrayList<Integer> selectedLanguageIndices = new ArrayList<>();
    /**
     * Maps language code to its chosen fluency labels. The same map object is given to
     * LanguageCompetencyAdapter, and save sends only codes whose list is non-empty.
     */
    HashMap<String, ArrayList<String>> languageFluency = new HashMap<>();
    
    /**
     * Full language catalogue from the onboarding response; its order defines the dialog item
     * indices and the order used by saveLanguagePrefs.
     */
    ArrayList<LanguageFluency> allLanguages = new ArrayList<>();
    Context context;
    private final int MODE_NONE = 0;
    private final int MODE_ONE = 1;
    private final int MODE_TWO = 2;
    /**
     * Set by markChanged and cleared only by a successful save; it decides whether going back asks
     * to discard and whether updateSaveButton disables the button.
     */
    private boolean hasUnsavedChanges = false;
    private String address, motivation;
    /**
     * Set by any edit of the about-me field; only then does save send the field's current text.
     */
    private boolean aboutMeChanged;

    /**
     * Inflates the custom layout into the Sneaker view, wires its close icon to hide it, and lets
     * it hide itself after 3000 ms.
     */
    private void showSavedSnackbar() {
        Sneaker sneaker = Sneaker.with(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);

        ImageView iv_online_snackbar_close = customView.findViewById(R.id.imgClose);
        iv_online_snackbar_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(customView);
    }

    /**
     * Shows a blocking loader and sends only the given fields. Each callback below first returns
     * if the activity is already destroyed, so it never touches a dead window's dialog or views.
     */
    private void saveProfile(HashMap<String, Object> fields) {
        ProgressDialog loader = ProgressDialog.show(context, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(context);
        profileDomain.updateDriverDetails(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                // Session ended: disconnect MQTT, wipe cached session data and restart from the
                // launch screen.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                loader.show();
            }

            @Override
            public void onSuccess(String res) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                // Clearing the flag before updateSaveButton makes it disable the button again
                // until the next change.
                about_me_til.setCounterEnabled(false);
                hasUnsavedChanges = false;
                updateSaveButton();
                showSavedSnackbar();

            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                showToast(errMsg, Toast.LENGTH_LONG);
            }
        }, fields);
    }

    /**
     * Only ever enables the button; disabling is left to updateSaveButton.
     */
    public void markChanged() {
        hasUnsavedChanges = true;
        save_btn.setEnabled(true);
        save_btn.setAlpha(1f);
    }

    /**
     * Rebuilds the languages saved by saveLanguagePrefs, pairing the i-th code with the i-th
     * fluency number, e.g. "en,si" and "2,1" give ("en",2) and ("si",1). Both keys are emptied at
     * once so a later open does not reuse them. An empty code string gives an empty list. Each
     * fluency entry must parse as an integer and there must be at least as many fluencies as
     * codes.
     */
    private List<Language> loadSavedLanguages() {
        List<Language> languages = new ArrayList<>();
        String languageCodes = SessionCache.getString("PB_LANG_CODES", context);
        String languageFluencies = SessionCache.getString("PB_LANG_FLUENCY", context);
        SessionCache.putString("PB_LANG_CODES", "", context);
        SessionCache.putString("PB_LANG_FLUENCY", "", context);
        if (!languageCodes.isEmpty()) {
            String[] languageCodesArray = languageCodes.split(",");
            String[] languageFluenciesArray = languageFluencies.split(",");
            for (int i = 0; i < languageCodesArray.length; i++) {
                Language language = new Language(languageCodesArray[i], Integer.parseInt(languageFluenciesArray[i]), "");
                languages.add(language);
            }
        }
        return languages;
    }

    /**
     * True if any entry is checked; an empty array gives false.
     */
    final boolean hasAnySelection(boolean[] arr) {
        for (boolean b : arr) if (b) return true;
        return false;
    }

    /**
     * Replaces the list with the checked positions, e.g. [false,true,true] gives [1,2].
     */
    final void storeSelectedIndices(boolean[] arr) {
        selectedLanguageIndices.clear();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i]) selectedLanguageIndices.add(i);
        }
    }

    /**
     * The loader is handed to ProfileInfoCallback, which dismisses it; only the
     * RETRIEVE_ADDITIONAL_INFORMATION section is requested.
     */
    private void fetchAdditionalInfo(double latitude, double longitude) {
        ProgressDialog loader = ProgressDialog.show(context, "", "Loading...", true);
        new SelfRegisterRepository(context).fetchOnboardingData(
                new ProfileInfoCallback(this, loader), latitude, longitude, new String[]{"RETRIEVE_ADDITIONAL_INFORMATION"}
        );
    }

    /**
     * Encodes a label list as "2" when it has exactly two entries, "1" when it is exactly
     * ["Speak"], and "0" otherwise, e.g. ["Read"], an empty list or three labels.
     */
    private String fluencyLevel(ArrayList<String> currentFluencies) {
        String level;
        int fluenciesLength;
        if (currentFluencies.size() == 2) {
            fluenciesLength = 2;
        } else if (currentFluencies.size() == 1 && currentFluencies.get(0).equals("Speak")) {
            fluenciesLength = 1;
        } else {
            fluenciesLength = 0;
        }
        level = Integer.toString(fluenciesLength);
        return level;
    }

    /**
     * Runs before bindListeners, so this setText does not reach the text watcher and is not
     * counted as an edit. address must be non-null here.
     */
    final void populateFields() {
        about_me_et.setText(motivation);
        Log.i("HOMELOCATION", "initInputFields: "+address);
        if (!address.isEmpty()) {
            address_tv.setText(address);
            add_lay.setVisibility(View.GONE);
            show_lay.setVisibility(View.VISIBLE);
            // A pre-filled address, such as one returned from the picker, counts as a change and
            // enables save.
            markChanged();
        } else if (address.isEmpty()) {
            add_lay.setVisibility(View.VISIBLE);
            show_lay.setVisibility(View.GONE);
        }


    }

    final void bindListeners() {
        about_me_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke enables save and shows the character counter.
                markChanged();
                about_me_til.setCounterEnabled(true);
                aboutMeChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        add_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stashes the current form in SessionCache, because onCreate restores from these
                // keys when no ProfileDataObj extra arrives.
                SessionCache.putString("PB_MOTIVATION", about_me_et.getText().toString(), context);
                SessionCache.putString("PB_ADDRESS", address, context);
                // Languages are stashed only when the fluency map has entries; otherwise the
                // language keys are left as they are.
                if (languageFluency.size() > 0)

                    saveLanguagePrefs(languageFluency);
                Intent addressIntent = new Intent(context, DHireAddLocationActivity.class);
                addressIntent.putExtra("PRE_ACTIVITY", 4);
                startActivity(addressIntent);
                markChanged();

            }
        });

        remove_address_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the address on screen and in the cache so a later restore does not bring
                // it back.
                add_lay.setVisibility(View.VISIBLE);
                show_lay.setVisibility(View.GONE);
                address = "";
                SessionCache.putString("PB_ADDRESS", address, context);
                Log.i("HOMELOCATION", "afterRemoving: "+address);

                markChanged();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> fields = new HashMap<>();

                // When the loaded motivation was the empty string, about_me is sent as empty even
                // if untouched; the next line overrides it with the field's text after an edit.
                if ("".equals(motivation)) fields.put("about_me", "");
                if (aboutMeChanged) fields.put("about_me", about_me_et.getText().toString());

                ArrayList<HashMap<String, Object>> languageData = new ArrayList<>();

                // Each language with at least one fluency label becomes {code, fluency list};
                // languages with empty lists are left out.
                for (String language : languageFluency.keySet()) {
                    if (languageFluency.get(language).size() > 0) {
                        HashMap<String, Object> langData = new HashMap<>();
                        langData.put("code", language);
                        langData.put("fluency", languageFluency.get(language));
                        languageData.add(langData);
                    }
                }

                // Languages are sent only when at least one has a fluency and languagesChanged is
                // set.
                if (languageData.size() > 0) {
                    if (languagesChanged) fields.put("languages", languageData);
                }

                // This disables the button only if hasUnsavedChanges is already false.
                updateSaveButton();
                saveProfile(fields);
                Log.i("HOMELOCATION", "aftersaving: "+address);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bio);
        ButterKnife.bind(this);
        context = this;
        language_ability_rv.setLayoutManager(new LinearLayoutManager(this));
        // hasUnsavedChanges starts false, so the button starts disabled.
        updateSaveButton();

        Intent intent = getIntent();

        // An extra means a fresh open with server data; otherwise the screen is being re-entered
        // and state comes from the cache and the intent.
        if (intent.getSerializableExtra("ProfileDataObj") != null) {
            ProfileResponse profileDataObj = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            motivation = profileDataObj.getMotivation();
            address = profileDataObj.getCity().getAddress();
            languages = profileDataObj.getLanguages();
        } else {
            motivation = SessionCache.getString("PB_MOTIVATION", context);
            SessionCache.putString("PB_MOTIVATION", "", context);
            // An address passed in the intent wins over the cached one, but the cached key is
            // cleared only in the else branch.
            if (intent.getStringExtra("address") != null) {
                Log.i("HOMELOCATION", "oncreate: "+address);

                address = intent.getStringExtra("address");
            }else {
                Log.i("HOMELOCATION", "oncreate2: "+address);

                address = SessionCache.getString("PB_ADDRESS", context);
                SessionCache.putString("PB_ADDRESS", "", context);
            }
            languages = loadSavedLanguages();

        }

        LocationState live = LocationStore.getLocation(context);
        // Live coordinates are used only when both are above zero; zero, negative or missing
        // values use the fixed coordinates below.
        if (live != null && live.latitude > 0 && live.longitude > 0) {
            fetchAdditionalInfo(live.latitude, live.longitude);
        } else {
            double fallbackLat = 6.9271;
            double fallbackLng = 79.8612;
            fetchAdditionalInfo(fallbackLat, fallbackLng);
        }

        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved changes, a dialog asks first: Cancel does nothing, and Discard
                // opens ProfileMainActivity.
                if (hasUnsavedChanges) {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getResources().getString(R.string.unsaved_changes))
                            .setMessage(getResources().getString(R.string.update_bio_des))
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(context, ProfileMainActivity.class));
                                }
                            })
                            .show();
                }else {
                    startActivity(new Intent(context, ProfileMainActivity.class));

                }
            }
        });
    }

    /**
     * Walks allLanguages in catalogue order and writes the codes with a non-empty fluency list,
     * plus their fluencyLevel codes, as two parallel comma lists. For example,
     * en→["Speak","Write"] and si→["Speak"] give "en,si" and "2,1". Codes not in the catalogue are
     * dropped.
     */
    private void saveLanguagePrefs(HashMap<String, ArrayList<String>> languageFluency) {
        StringBuilder languageCodeBuilder = new StringBuilder();
        StringBuilder languageFluencyBuilder = new StringBuilder();

        for (LanguageFluency language : allLanguages){
            String languageCode = language.getCode();
            if (languageFluency.get(languageCode) != null && languageFluency.get(languageCode).size() > 0) {
                languageCodeBuilder.append(languageCode);
                languageCodeBuilder.append(",");

                languageFluencyBuilder.append(fluencyLevel(languageFluency.get(languageCode)));
                languageFluencyBuilder.append(",");
            }
        }

        String languageCodes = languageCodeBuilder.toString();
        String languageFluencies = languageFluencyBuilder.toString();

        // No languages means both keys are written empty, which loadSavedLanguages reads as no
        // languages.
        if (languageCodes.isEmpty()){
            SessionCache.putString("PB_LANG_CODES", languageCodes, context);
            SessionCache.putString("PB_LANG_FLUENCY", languageFluencies, context);
        }else {
            // Drops the trailing comma left by the loop from both lists.
            languageCodes = languageCodes.substring(0, languageCodes.length() - 1);
            languageFluencies = languageFluencies.substring(0, languageFluencies.length() - 1);
            SessionCache.putString("PB_LANG_CODES", languageCodes, context);
            SessionCache.putString("PB_LANG_FLUENCY", languageFluencies, context);
        }

    }

    /**
     * Only disables; enabling happens in markChanged.
     */
    private void updateSaveButton() {
        if (!hasUnsavedChanges) {
            save_btn.setEnabled(false);
            save_btn.setAlpha(0.5f);
        }
    }
}
