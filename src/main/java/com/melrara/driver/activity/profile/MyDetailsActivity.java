/*
 * Shows the driver's profile hub, with rows for personal details, contact details, the eSewa
 * wallet and the driving licence, each opening its own screen. onCreate reads the profile from the
 * "ProfileDataObj" extra and then starts two independent requests. One fetches driver documents to
 * set the licence row's status text and click target; the other fetches wallet accounts and
 * compares their count with a cached maximum to decide where the wallet row leads. Both requests
 * handle session expiry the same way: disconnect MQTT, clear the session cache and return to the
 * launch screen. The activity registers with two app-wide notifiers on create and unregisters on
 * destroy, and their callbacks reload the wallet data.
 */
package com.melrara.driver.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_account.ESewaAccountActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import app.api.ProfileDomain;
import app.callback.Callback;
import config.LoadingDialog;
import config.ToastHelper;
import app.esewa.ESewaWalletRepository;
import app.events.RefreshNotifier;
import app.events.ResumeNotifier;
import app.prefs.SessionCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyDetailsActivity extends AppCompatActivity implements ResumeNotifier.ResumeListener, RefreshNotifier.RefreshListener {
    private Context context;
    /**
     * Cleared in onDestroy; the notifier callbacks check it, so they do nothing once the activity
     * has been destroyed.
     */
    private WeakReference<MyDetailsActivity> activityRef;


    private boolean isLoading;
    /**
     * Raw string from the session cache under "eSewa_maximum_accounts". It is parsed into
     * maxAccounts only when non-empty, so an empty setting leaves maxAccounts at 0.
     */
    private String maxAccountsConfig;
    private int maxAccounts;
    /**
     * Result of the last wallet load: true when fewer accounts exist than maxAccounts. With
     * maxAccounts 3, two accounts give true and three give false.
     */
    private boolean canAddAccount;

    //Profile data object
    private ProfileResponse profile;
    /**
     * First document with type code 2 from the first inner list of the documents response. It is
     * set by findLicenseDocument and read again by the licence row's click handler at click time.
     */
    private DriverDocument licenseDocument;


    @BindView(R.id.personal_details_lay)
    LinearLayout personal_details_lay;

    @BindView(R.id.contact_details_lay)
    LinearLayout contact_details_lay;

    @BindView(R.id.bank_info_lay)
    LinearLayout bank_info_lay;

    @BindView(R.id.driving_license_lay)
    LinearLayout driving_license_lay;

    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;

    @BindView(R.id.contact_details_warning_iv)
    ImageView contact_details_warning_iv;

    @BindView(R.id.bank_info_warning_iv)
    ImageView bank_info_warning_iv;

    @BindView(R.id.driving_lic_warning_iv)
    ImageView driving_lic_warning_iv;

    @BindView(R.id.driving_lic_expired_tv)
    TextView driving_lic_expired_tv;

    @BindView(R.id.bank_info_title_tv)
    TextView bank_info_title_tv;

    @BindView(R.id.bank_info_img_iv)
    ImageView bank_info_img_iv;


    /**
     * Builds a plain launch intent; callers must add the "ProfileDataObj" extra themselves, since
     * onCreate reads the profile from it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyDetailsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_details);
        // Binding must happen before any bound view is touched, such as the wallet icon and title
        // set just below.
        ButterKnife.bind(this);
        context = this;
        activityRef = new WeakReference<MyDetailsActivity>(this);
        // Registration here is paired with removal in onDestroy; the notifiers deliver
        // onAccountRemoved and onRefresh to this instance.
        ResumeNotifier.INSTANCE.addListener(this);
        RefreshNotifier.INSTANCE.addListener(this);
        Log.d("TAG", "ONCREATE");

        bank_info_img_iv.setImageResource(R.drawable.ic_eswea_logo);
        bank_info_title_tv.setText(R.string.eSewa_title);

        Intent intent = getIntent();
        isLoading = false;
        if (intent != null) {
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
        }

        // The documents request starts before maxAccounts is read, but the wallet request only
        // starts afterwards, so its success handler compares against the parsed limit.
        loadDrivingLicenseStatus();

        maxAccountsConfig = SessionCache.getString("eSewa_maximum_accounts", context);
        // An empty setting skips parsing and leaves maxAccounts at 0, so every wallet list counts
        // as full. A non-numeric value makes parseInt throw NumberFormatException.
        if (!maxAccountsConfig.equals("")) {
            maxAccounts = Integer.parseInt(maxAccountsConfig);
        }

        loadWalletAccounts();



        go_back_personal_details.setOnClickListener(this::onBackClicked);


        // Checked once against the profile passed in; the icon is only made visible here, never
        // hidden.
        if (isProfileIncomplete(profile)) {
            contact_details_warning_iv.setVisibility(android.view.View.VISIBLE);
        }
        contact_details_lay.setOnClickListener(this::onContactDetailsClicked);
        personal_details_lay.setOnClickListener(this::onPersonalDetailsClicked);
    }


    /**
     * True when either the address or the contact number is an empty string; for example, an
     * address of "" gives true whatever the contact number is.
     */
    private boolean isProfileIncomplete(ProfileResponse response) {
        return response.getAddress().isEmpty() || response.getContactNumber().isEmpty();
    }

    private void onPersonalDetailsClicked(View view) {
        // Passes on the same profile object this activity received, so the details screen shows
        // that data rather than freshly fetched data.
        startActivity(new Intent(context, PersonalDetailsNewActivity.class).putExtra("ProfileDataObj", profile));
    }

    private void onContactDetailsClicked(View view) {
        startActivity(ContactDetailsActivity.createIntent(this).putExtra("ProfileDataObj", profile));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void showPleaseWait() {
        LoadingDialog.show(this, context.getString(R.string.please_wait));
    }

    private void hideProgress() {
        LoadingDialog.dismiss();
    }

    /**
     * Called by a notifier after an eSewa account is removed: it shows a success alert and reloads
     * wallet accounts so the add-account flag reflects the new count.
     */
    @Override
    public void onAccountRemoved() {

        // The weak reference is cleared in onDestroy, so a callback arriving after destruction
        // gets null and skips the alert and the reload.
        MyDetailsActivity activity = activityRef.get();
        if (activity != null) {
            Resources resources = getResources();
            ToastHelper.Alerts.show(this, resources.getString(R.string.eSewa_account_removed_sucessfully), "SUCCESS", 3);
            loadWalletAccounts();
        }

    }

    /**
     * Shows an indeterminate ProgressDialog at once, then requests driver documents; success,
     * finish, error and session expiry each dismiss it.
     */
    private void loadDrivingLicenseStatus() {
        ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        new ProfileDomain(context).fetchDriverDocuments(new Callback<List<List<DriverDocument>>>() {
            @Override
            public void onSessionExpired() {
                progress.dismiss();

                // On session expiry, MQTT is disconnected and the cache cleared before the launch
                // screen starts, and finish closes this screen.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(List<List<DriverDocument>> result) {
                progress.dismiss();

                // pick the driving licence document (type 2)

                findLicenseDocument(result);


                // The status string comes from getHolderName on the licence document; the chain
                // below checks the status first, then the mandatory flag, then the verified flag.
                String status = licenseDocument.getHolderName();

                // "PENDING" wins whatever the flags are. "REJECTED" shows the expired text if the
                // document is mandatory, else the rejected text. Any other status shows the
                // expired text if mandatory, else the expiry date with the warning icon if
                // verified. Otherwise it shows the expiry date without the icon, in the same
                // colour as pending.
                if (status.equals("PENDING")) {
                    driving_lic_warning_iv.setImageDrawable(getResources().getDrawable(R.drawable.profile_new_clock));
                    driving_lic_warning_iv.setVisibility(android.view.View.VISIBLE);
                    driving_lic_expired_tv.setText(getResources().getString(R.string.srr_pending_approval));
                    driving_lic_expired_tv.setTextColor(Color.parseColor("#9E9E9E"));
                    driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                } else if (status.equals("REJECTED")) {
                    if (licenseDocument.isMandatory()) {
                        driving_lic_warning_iv.setVisibility(android.view.View.VISIBLE);
                        driving_lic_expired_tv.setText(getResources().getString(R.string.expired));
                        driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                    } else {
                        driving_lic_warning_iv.setVisibility(android.view.View.VISIBLE);
                        driving_lic_expired_tv.setText(getResources().getString(R.string.submission_rejected));
                        driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                    }
                } else if (licenseDocument.isMandatory()) { // none of the above cases but mandatory
                    driving_lic_warning_iv.setVisibility(android.view.View.VISIBLE);
                    driving_lic_expired_tv.setText(getResources().getString(R.string.expired));
                    driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                } else if (licenseDocument.isVerified()) { // none of the above cases but checking verification
                    driving_lic_warning_iv.setVisibility(android.view.View.VISIBLE);
                    driving_lic_expired_tv.setText(licenseDocument.getExpiryDate());
                    driving_lic_expired_tv.setTextColor(Color.parseColor("#DB4E0C"));
                    driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                } else {
                    driving_lic_expired_tv.setText(licenseDocument.getExpiryDate());
                    driving_lic_expired_tv.setTextColor(Color.parseColor("#9E9E9E"));
                    driving_lic_expired_tv.setVisibility(android.view.View.VISIBLE);
                }


                // The listener captures status and reads licenseDocument when clicked. A rejected
                // or mandatory document opens the submission screen and anything else opens the
                // update screen, both with the document under "DOCUMENT".
                driving_license_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status.equals("REJECTED") || licenseDocument.isMandatory()) {
                            startActivity(new Intent(context, SubmitDrivingLicenseActivity.class).putExtra("DOCUMENT", licenseDocument));
                        } else {
                            startActivity(new Intent(context, UpdateDrivingLicenseActivity.class).putExtra("DOCUMENT", licenseDocument));
                        }
                    }
                });


            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String message) {
                progress.dismiss();

                // The callback's error message is shown unchanged in a short toast.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests wallet accounts for the cached driver id and security token; the "Id" string is
     * parsed to int before the request, so a non-numeric value throws here. The loading dialog is
     * shown from onComplete and dismissed by success, finish, error or session expiry.
     */
    private void loadWalletAccounts() {
        new ESewaWalletRepository(context).getWallet(new Callback<ArrayList<WalletDetails>>() {
            @Override
            public void onSessionExpired() {
                hideProgress();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                showPleaseWait();
            }

            @Override
            public void onSuccess(ArrayList<WalletDetails> result) {
                // Responses can arrive after the activity is destroyed; this guard skips the
                // dialog and view work in that case.
                if (((Activity) context).isDestroyed()) return;

                hideProgress();
                // With maxAccounts 2, one account gives true (registration allowed) and two give
                // false.
                canAddAccount = result.size() < maxAccounts;
                updateBankInfo(canAddAccount);
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) return;
                hideProgress();
            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) return;

                hideProgress();
                ToastHelper.Alerts.show(MyDetailsActivity.this, error, "FAILED",
                        3);
            }
        }, Integer.parseInt(SessionCache.getString("Id", context)), SessionCache.getString("Security_token", this));
    }

    /**
     * Sets the warning icon to match the flag and replaces the row's click listener, so clicks use
     * this load's result instead of an earlier captured flag.
     */
    private void updateBankInfo(boolean canAddAccount) {
        if (canAddAccount) {

            bank_info_warning_iv.setVisibility(android.view.View.VISIBLE);
        } else {
            bank_info_warning_iv.setVisibility(android.view.View.GONE);
        }
        bank_info_lay.setOnClickListener(view -> onBankInfoClicked(canAddAccount, view));
    }

    /**
     * Below the limit, the registration screen opens; at or above it, the account screen opens for
     * a result with request code 1.
     */
    private void onBankInfoClicked(boolean canAddAccount, View view) {
        if (canAddAccount) {
            Intent intent = new Intent(context, ESewaRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, ESewaAccountActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both notifiers and clears the weak reference, so later callbacks see
        // null and skip their work.
        Log.d("TAG", "onDestroy");
        super.onDestroy();
        ResumeNotifier.INSTANCE.removeListener(this);
        RefreshNotifier.INSTANCE.removeListener(this);
        activityRef.clear();
    }

    /**
     * Reloads wallet accounts when notified, unless the activity has already been destroyed.
     */
    @Override
    public void onRefresh() {
        MyDetailsActivity activity = activityRef.get();
        if (activity != null) {
            loadWalletAccounts();
        }
    }

    /**
     * Looks only at the first inner list and takes the first document whose type code is 2. If
     * none matches, licenseDocument keeps its previous value, which is null on the first load. An
     * empty outer list makes get(0) throw IndexOutOfBoundsException.
     */
    private void findLicenseDocument(List<List<DriverDocument>> result) {
        List<DriverDocument> docs = result.get(0);
        for (DriverDocument doc : docs) {
            if (doc.getTypeCode() == 2) {
                licenseDocument = doc;
                break;
            }
        }
    }
}
