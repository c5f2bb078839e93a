/*
 * Shows the driver's referral screen: each time it resumes, it fetches referral info through
 * ReferralService, fills the read-only code field and the invitee list, and stamps the time of the
 * refresh. The fetched InviteeResponse is kept in referralInfo, which the invite and terms
 * handlers read, so those two buttons do nothing until a fetch has succeeded. Copy and share act
 * on whatever text the code field holds at the moment of the tap. A session-ended callback tears
 * down the MQTT connection and cached session and sends the user back to the launch screen.
 */
package com.melrara.driver.activity.referrals;

import app.api.ReferralService;
import app.callback.Callback;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import adapters.InviteesAdapter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DriverReferralMainActivity extends BaseActivity {

    private RecyclerView inviteesList;
    private InviteesAdapter inviteeAdapter;
    /**
     * Result of the last successful fetch; null until onSuccess runs, which is why the invite and
     * terms handlers check it before use.
     */
    private InviteeResponse referralInfo;
    private TextView lastUpdatedText;
    private TextView inviteesHeaderText;
    private EditText referralCodeInput;
    private ImageView questionMarkIcon;

    /**
     * Runs from onResume, so the data is refetched every time the screen returns to the front, and
     * each call opens its own indeterminate progress dialog that the callbacks below close.
     */
    public void loadReferralData() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ReferralService referralService = new ReferralService(this);
        referralService.fetchReferralInfo(new Callback<InviteeResponse>() {
            @Override
            public void onSessionEnded() {
                // The reply can arrive after the activity is gone; returning early avoids
                // dismissing dialogs or starting activities from a destroyed context.
                if (isDestroyed())
                    return;

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Logout order: drop the MQTT link and clear cached session data before opening
                // the launch screen, then finish so Back cannot return to this screen.
                MqttManager.disconnect(DriverReferralMainActivity.this);
                SessionCache.clearAll(DriverReferralMainActivity.this);
                startActivity(LaunchActivity.createIntent(DriverReferralMainActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(InviteeResponse inviteeInfo) {
                progressDialog.dismiss();
                referralInfo = inviteeInfo;
                referralCodeInput.setText(referralInfo.getReferralCode());
                // A null key listener stops typing into the field while keeping the fetched code
                // visible and available to the copy and share buttons.
                referralCodeInput.setKeyListener(null);
                // With no invitees the header is hidden and the list keeps whatever adapter it
                // already had, which is none on a first load.
                if (referralInfo.getInvitees().size() > 0) {
                    inviteesHeaderText.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on each successful load, so the list reflects the
                    // latest response rather than being updated in place.
                    inviteeAdapter = new InviteesAdapter(referralInfo.getInvitees(), R.layout.referral_list_item_invitee, DriverReferralMainActivity.this, referralInfo.getAlert_before_day_count());
                    inviteesList.setAdapter(inviteeAdapter);
                } else {
                    inviteesHeaderText.setVisibility(View.GONE);
                }

                // The pattern gives the hour without a leading zero, minutes and the AM/PM marker,
                // then year/month/day; a refresh at 9:05 in the evening starts with 9:05 PM. The
                // time comes from the device clock at success, not from the response.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a yyyy/MM/dd", Locale.getDefault());
                String currentDateAndTime = sdf.format(new Date());

                // The text is the localized label followed by one space and the formatted time.
                lastUpdatedText.setText(getResources().getString(R.string.referral_last_updated) + " " + currentDateAndTime);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                showToast(errorMessage, 1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only views and listeners are set up here; loading is left to onResume, which always
        // follows onCreate.
        setContentView(R.layout.activity_driver_referral_main);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.referral_invite_friend));
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);

        // Configure the fonts
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        lastUpdatedText = findViewById(R.id.txt_bottom_last_updated);
        TextView disclosureText = findViewById(R.id.txt_disclosure);
        TextView desText = findViewById(R.id.des_tv);
        TextView vehicleStatusText = findViewById(R.id.vehicle_status_tv);
        TextView plsConductText = findViewById(R.id.pls_conduct_tv);
        inviteesHeaderText = findViewById(R.id.your_invitees_tv);
        referralCodeInput = findViewById(R.id.ext_reffer_code);
        questionMarkIcon = (ImageView) findViewById(R.id.question_mark_iv);


        inviteesList = findViewById(R.id.recycler_invitees);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A plain LinearLayoutManager gives a single vertical list of invitees.
        inviteesList.setLayoutManager(layoutManager);

        // Configure the views to use the fonts
        lastUpdatedText.setTypeface(mediumFont);
        disclosureText.setTypeface(mediumFont);
        desText.setTypeface(mediumFont);
        vehicleStatusText.setTypeface(mediumFont);
        plsConductText.setTypeface(mediumFont);
        inviteesHeaderText.setTypeface(mediumFont);

        MaterialButton inviteFriendBtn = findViewById(R.id.btn_invite_a_friend);
        inviteFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks matter: the field stays empty until a fetch succeeds, and
                // referralInfo is the object handed to InviteesActivity as an extra.
                if (!referralCodeInput.getText().toString().equals("")) {
                    if (referralInfo != null) {
                        startActivity(InviteesActivity.createIntent(DriverReferralMainActivity.this, referralInfo));
                    }
                }
            }
        });

        MaterialButton learnMoreBtn = findViewById(R.id.btn_learn_more);
        learnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverReferralMainActivity.this, DriverRefferalLearnMoreActivity.class);
                startActivity(intent);
            }
        });

        // Customize button typefaces
        inviteFriendBtn.setTypeface(mediumFont);
        learnMoreBtn.setTypeface(mediumFont);

        // Copies exactly what the field shows; before data loads, that is an empty string and the
        // toast reads just " Copied".
        ImageView copyBtn = (ImageView) findViewById(R.id.img_btn_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
// Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("text label", referralCodeInput.getText().toString() + "");
// Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);
                showToast(referralCodeInput.getText().toString() + " Copied", 1);
            }
        });

        ImageView shareBtn = (ImageView) findViewById(R.id.img_btn_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty if the locale matches none of the four branches, so the share sheet
                // then opens with no body text.
                String shareBody = "";

                // Assign the message based on the locale
                if (getLocale().equals("en")) {
                    shareBody = "Hey,  join me as a ZIPZAP Driver Partner and earn while you drive! Download the ZipZap driver app from https://go.zipzap.example/driver and use my code " + referralCodeInput.getText().toString() + " at registration!";
                } else if (getLocale().equals("si")) {
                    shareBody = "Hey,  join me as a Drivo Driver Partner and earn while you drive! Download the Drivo driver app from https://go.drivo.example/driver vetin Drivo driver app bagatha kara liyapadinchi kirimedi maga " + referralCodeInput.getText().toString() + " bhavitha karanna!";
                } else if (getLocale().equals("ta")) {
                    shareBody = "Oru driver partner aaha ennudan drivo sernthu neengal vaaganam ootum bodhu sambathikkavum. https://go.drivo.example/driver ilirunthu Drivo iyakki payanpattai pathivirakki, pathivil enathu " + referralCodeInput.getText().toString() + " kuriyettai payanpaduththavum. ";
                } else if (getLocale().equals("ne")) {
                    shareBody = "Hey,  join me as a ZIPZAP Driver Partner and earn while you drive! Download the ZipZap driver app from https://go.zipzap.example/driver and use my code " + referralCodeInput.getText().toString() + " at registration!";
                }
                // ACTION_SEND with a text/plain type lets any app that accepts plain text be
                // offered as a target.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The subject is chosen from the stored language, as getLocale() gives "en" for Nepali.
                if (android.preference.PreferenceManager.getDefaultSharedPreferences(DriverReferralMainActivity.this).getString("MelraRa_Locale", "en").equals("ne")) {
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ZIPZAP Invite a friend");
                } else {
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drivo Invite a friend");
                }
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser makes the system show the app picker each time instead of reusing a
                // default target.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        questionMarkIcon = (ImageView) findViewById(R.id.question_mark_iv);
        questionMarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("REFERRAL", "REFERRAL");
                // Needs loaded data and a non-empty terms URL; otherwise the tap only writes log
                // lines.
                if (referralInfo != null) {
                    Log.i("REFERRAL", referralInfo.getTermsAndCondition() + "");
                    if (!referralInfo.getTermsAndCondition().equals("")) {
                        Intent intent = new Intent(DriverReferralMainActivity.this, DriverReferralWebviewActivity.class);
                        // Sent under the key url, which DriverReferralWebviewActivity reads in its
                        // onCreate.
                        intent.putExtra("url", referralInfo.getTermsAndCondition());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here also refreshes the screen after returning from the invite, learn-more or
        // terms screens.
        loadReferralData();
    }
}
