/*
 * Shows how complete a profile is across three steps: bio, eSewa bank link and SOS contacts.
 * onCreate takes the profile from the "ProfileDataObj" extra and the eSewa flag from SessionCache,
 * and draws the percentage at once. fetchWallets then requests the wallet list; on success it
 * compares the wallet count with the cached maximum, recomputes the flag and redraws. Each
 * unfinished step's row opens its editor, and a total of 100% hides the progress card.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails;

import config.ToastHelper;

import java.util.ArrayList;

import app.prefs.SessionCache;

import app.esewa.ESewaWalletRepository;

import app.callback.Callback;

public class CompleteProfileActivity extends BaseActivity {
    @BindView(R.id.profile_emergencyContactsBtn)
    LinearLayout completion_progress_lay, my_bio_lay, bank_info_lay, sos_contacts_lay;
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;
    @BindView(R.id.completion_progress_tv)
    TextView completion_progress_tv;
    @BindView(R.id.in_progress_bar)
    RoundCornerProgressBar in_progress_bar;
    /**
     * Stays 0 when the cached "eSewa_maximum_accounts" is empty; then data.size() < 0 is false for
     * every list, so the eSewa step counts as done.
     */
    private int maxEsewaAccounts;
    /**
     * True while the eSewa step is still open; false adds its 34 to the percentage and hides
     * bank_info_lay.
     */
    private boolean esewaProgression;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        ButterKnife.bind(this);
        ProfileResponse profile = (ProfileResponse) getIntent().getSerializableExtra("ProfileDataObj");

        // parseBoolean gives true only for "true", ignoring case; any other value, null included,
        // gives false and treats the eSewa step as done until the wallets arrive.
        esewaProgression = Boolean.parseBoolean(SessionCache.getString("esewa_progression", this));

        // Runs before fetchWallets, so the percentage first uses the cached flag. The wallet result
        // later updates the field and redraws the completion state.
        updateCompletionProgress(profile);

        String esewaMax = SessionCache.getString("eSewa_maximum_accounts", this);
        if (!esewaMax.equals("")) {
            maxEsewaAccounts = Integer.parseInt(esewaMax);
        }

        fetchWallets();

        my_bio_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this row passes the profile on; the bank and SOS rows start their screens
                // with no extras.
                startActivity(new Intent(CompleteProfileActivity.this, EditBioActivity.class)
                        .putExtra("ProfileDataObj", profile)
                );
            }
        });

        bank_info_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompleteProfileActivity.this, ESewaRegisterActivity.class));
            }
        });

        sos_contacts_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompleteProfileActivity.this, EmergencyContactsActivity.class));
            }
        });

        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Each completed section hides its entry and adds its share to the percentage
    private void updateCompletionProgress(ProfileResponse profile) {
        // Shares are 33 + 34 + 33 = 100, so the total reaches 100 only when all three steps are
        // done; for example, bio done, eSewa done and SOS missing gives 67%.
        int completion_percetage = 0;
        if (isBioComplete(profile)) {
            my_bio_lay.setVisibility(View.GONE);
            completion_percetage += 33;
        }

        if (!esewaProgression) {
            Log.i("ESEWAADD", "showCompletion: " + esewaProgression);
            bank_info_lay.setVisibility(View.GONE);
            completion_percetage += 34;
        } else {
            // Shown again explicitly because a redraw after fetchWallets can set the flag back to
            // true after the first draw hid this row.
            bank_info_lay.setVisibility(View.VISIBLE);
        }

        if (profile.hasSosContacts()) {
            sos_contacts_lay.setVisibility(View.GONE);
            completion_percetage += 33;
        }

        // Any total below 100 shows the card with the number and fills the bar to the same value.
        if (completion_percetage != 100) {
            completion_progress_lay.setVisibility(View.VISIBLE);
            completion_progress_tv.setText(completion_percetage + "%");
            in_progress_bar.setProgress(completion_percetage);
            // Tapping the card starts another CompleteProfileActivity with the same profile on top
            // of this one.
            completion_progress_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CompleteProfileActivity.this, CompleteProfileActivity.class)
                            .putExtra("ProfileDataObj", profile));
                }
            });
        } else {
            completion_progress_lay.setVisibility(View.GONE);
        }
    }

    private boolean isBioComplete(ProfileResponse profile) {
        // Requires profile, getCity() and the three strings to be non-null; the bio counts only
        // when motivation, languages and the city address are all non-empty.
        return (!profile.getMotivation().isEmpty() && !profile.getLanguages().isEmpty()) &&
                (!profile.getCity().getAddress().isEmpty());
    }

    private void fetchWallets() {
        // Shown before the request; onComplete shows it again, while the other callbacks dismiss
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        // Same extra that onCreate read; onSuccess redraws with this copy.
        ProfileResponse profile = (ProfileResponse) getIntent().getSerializableExtra("ProfileDataObj");

        ESewaWalletRepository eSewaWalletRepository = new ESewaWalletRepository(this);
        // The request takes the cached "Id" parsed to int and the "Security_token"; an empty or
        // non-numeric Id throws in parseInt before getWallet runs.
        eSewaWalletRepository.getWallet(new Callback<ArrayList<WalletDetails>>() {

            @Override
            public void onSessionEnded() {
                // Ending the session dismisses the dialog, disconnects MQTT, clears SessionCache
                // and restarts at LaunchActivity before finishing this screen.
                progressDialog.dismiss();
                MqttManager.disconnect(com.melrara.driver.activity.profile.CompleteProfileActivity.this);
                SessionCache.clearAll(CompleteProfileActivity.this);
                startActivity(LaunchActivity.createIntent(CompleteProfileActivity.this));
                finish();
                return;
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<WalletDetails> data) {
                // A result that arrives after the activity is destroyed is dropped, and its views
                // and dialog are left untouched.
                if (isDestroyed())
                    return;
                progressDialog.dismiss();

                // Fewer wallets than the maximum keeps the step open: with a maximum of 2, one
                // wallet gives true and shows the bank row, while two give false and add 34.
                esewaProgression = data.size() < maxEsewaAccounts;
                updateCompletionProgress(profile);
            }

            @Override
            public void onFinish() {
                if (isDestroyed())
                    return;
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                if (isDestroyed())
                    return;
                progressDialog.dismiss();
                // Shows the error text under "FAILED"; the 3 is passed to ToastHelper unchanged.
                ToastHelper.Alerts.show(
                        CompleteProfileActivity.this,
                        msg,
                        "FAILED",
                        3
                );
            }
        }, Integer.parseInt(SessionCache.getString("Id", this)), SessionCache.getString("Security_token", this));
    }
}
