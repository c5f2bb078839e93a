/*
 * Shows the signed-in driver's profile and is the hub for the profile sub-screens. onCreate starts
 * three server calls: an eSewa wallet fetch, a profile fetch and a pay-config request. A
 * successful profile fetch stores the response in profileResponse, attaches the screen's
 * listeners, binds the text fields, applies the profile-picture approval state and configures the
 * toolbar menu. The completion bar adds points from the bio fields, SOS contacts and the
 * esewaProgression flag; that flag comes first from a cached preference and is then replaced by
 * the wallet reply. A picked image is encoded to Base64, uploaded, and the profile is fetched
 * again; logout clears the session and closes the task's activities.
 */
package com.melrara.driver.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroMainActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;

import app.analytics.CleverTapWrapper;
import app.api.AuthDomain;
import app.api.ProfileDomain;
import app.callback.Callback;
import app.callback.DetailedCallback;
import app.config.DrawerMenu;
import app.config.SessionHelper;
import app.config.SnackbarHelper;
import config.ToastHelper;
import app.esewa.ESewaWalletRepository;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import calls.SendBirdManager;
import profile.ProfilePictureChangeSheet;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.github.dhaval2404.imagepicker.ImagePicker;

import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

public class ProfileMainActivity extends BaseActivity {

    @BindView(R.id.profile_driver_name_txt) TextView profile_driver_name_txt;
    @BindView(R.id.profile_driver_id_txt)TextView profile_driver_id_txt;
    @BindView(R.id.profile_logout_btn)CardView profile_logout_btn;

    @BindView(R.id.profile_myDetailsBtn)LinearLayout profile_myDetailsBtn;
    @BindView(R.id.profile_vehicleDetailsBtn)LinearLayout profile_vehicleDetailsBtn;
    @BindView(R.id.profile_insuranceBtn)LinearLayout profile_insuranceBtn;
    @BindView(R.id.profile_emergencyContactsBtn)LinearLayout profile_emergencyContactsBtn;
    @BindView(R.id.profile_settingsBtn)LinearLayout profile_settingsBtn;
    @BindView(R.id.trip_count_lay)LinearLayout trip_count_lay;

    @BindView(R.id.go_back_profile_main) ImageView go_back_profile_main;
    @BindView(R.id.trips_tv) TextView trips_tv;
    @BindView(R.id.rating_tv) TextView rating_tv;
    @BindView(R.id.period_tv) TextView period_tv;
    @BindView(R.id.period_unit_tv ) TextView period_unit_tv ;

    @BindView(R.id.vehicle_details_tv) TextView vehicle_details_tv;

    @BindView(R.id.motivation_tv) TextView motivation_tv;
    @BindView(R.id.languages_tv) TextView languages_tv;
    @BindView(R.id.edit_bio_tv) TextView edit_bio_tv;
    @BindView(R.id.city_tv) TextView city_tv;
    @BindView(R.id.referral_cv)CardView referral_cv;
    @BindView(R.id.elearning_cv)CardView elearning_cv;
    @BindView(R.id.loyalty_icon_iv)ImageView loyalty_icon_iv;
    @BindView(R.id.profile_driver_img)ImageView profile_driver_img;
    @BindView(R.id.expiry_indication_lay) LinearLayout expiry_indication_lay;
    @BindView(R.id.app_bar_lay) AppBarLayout app_bar_lay;
    @BindView(R.id.profile_changed_lay)LinearLayout profilePicChangedLinearLayout;

    /**
     * Null until fetchProfile succeeds, and replaced on every later success, including the refetch
     * after a picture upload. Click listeners read this field when tapped, so they always pass the
     * latest response.
     */
    private ProfileResponse profileResponse;

    /**
     * Owned by showLoadingDialog and hideLoadingDialog only; hideLoadingDialog sets it back to
     * null so a second hide does nothing.
     */
    ProgressDialog progressDialog;

    /**
     * Loaded from assets in onCreate and applied to the custom snackbar's message text.
     */
    private Typeface typeface;

    @BindView(R.id.completion_progress_tv)
    TextView completion_progress_tv;
    @BindView(R.id.completion_progress_lay)
    LinearLayout completion_progress_lay;
    @BindView(R.id.in_progress_bar)
    RoundCornerProgressBar in_progress_bar;

    private CleverTapWrapper analyticsTracker;
    private AnalyticsLogger jalmeTroTracker;
    /**
     * Stays null when the "eSewa_maximum_accounts" preference is empty; a non-numeric value makes
     * Integer.parseInt throw in onCreate.
     */
    private Integer maxEsewaAccounts;

    /**
     * True while the driver has fewer eSewa wallets than maxEsewaAccounts; while it is true the
     * eSewa share of the completion bar is withheld.
     */
    private boolean esewaProgression;

    /**
     * Builds the percentage from three parts: 33 for a complete bio, 34 for eSewa and 33 for SOS
     * contacts, so all three give exactly 100. With a complete bio, esewaProgression true and SOS
     * contacts present the sum is 33 + 0 + 33 = 66, so "66%" is shown and the bar is set to 66.
     * Both bindProfileData and the wallet reply call this, and whichever runs last sets the bar.
     */
    private void showCompletionProgress(ProfileResponse profileDataObj){
        int completionProgress = 0;

        if(isProfileComplete(profileDataObj)) completionProgress+=33;
        // The eSewa points count only when esewaProgression is false, that is when the wallet
        // count has reached the maximum or no wallet reply has changed the cached flag.
        if (!esewaProgression) {
            Log.i("ESEWAADD", "showCompletion: " + esewaProgression);
            completionProgress+=34;
        }
        if(profileDataObj.hasSosContacts()) completionProgress+=33;
        // At exactly 100 the layout is hidden.
        if (completionProgress!=100){
            completion_progress_lay.setVisibility(View.VISIBLE);
            completion_progress_tv.setText(completionProgress+"%");
            in_progress_bar.setProgress(completionProgress);

            // The listener is replaced on each call, so tapping hands CompleteProfileActivity the
            // response passed to the most recent call.
            completion_progress_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProfileMainActivity.this, CompleteProfileActivity.class).putExtra("ProfileDataObj", profileDataObj));
                }
            });
        } else {
            completion_progress_lay.setVisibility(View.GONE);
        }
    }
    @BindView(R.id.profilePicChangePendingApprovalTextView)
    TextView profilePicChangePendingApprovalTextView;
    private Toolbar toolbar;

    /**
     * Shows a custom top-aligned snackbar. state selects the icons: null gives a white-tinted info
     * icon, true a check with a green close icon, false a cancel icon with a red close icon.
     * statusColor is a color resource id, resolved where the inner layout's background is set.
     */
    private void showSnackbar(String message, int statusColor, Boolean state){

        // Created with empty text and LENGTH_INDEFINITE; the duration is replaced by 5000 ms
        // further down, and the inflated view supplies the visible message.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);


        View snackview = getLayoutInflater().inflate(R.layout.layout_custom_snackbar_driver_profile, null);
        RelativeLayout  snackbarLayout = (RelativeLayout) snackview.findViewById(R.id.parentLayout);
        TextView snackMessage = (TextView) snackview.findViewById(R.id.tvSnackbarInfo);
        ImageView snackIcon = snackview.findViewById(R.id.imageViewSnackBar);
        ImageView snackclose = snackview.findViewById(R.id.imgClose);

        if (state==null){
            snackIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_info_24_px));
            snackIcon.setColorFilter(getResources().getColor(R.color.white));
            snackclose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close));
        }else if (state){
            snackIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle));
            snackclose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close_green));
        }else {
            snackIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_cancel));
            snackclose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close_red));
        }

        snackMessage.setTypeface(typeface);

        // The snackbar's own background is made transparent and its padding removed below, so only
        // the inflated layout's colored background shows.
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);

        Snackbar.SnackbarLayout snackbarLayoutLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        snackbarLayoutLayout.setPadding(0,0,0,0);

        snackbar.setDuration(5000);

        snackclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        //show message to the TextView in snack
        snackMessage.setText(message);

        snackbarLayout.setBackgroundColor(getResources().getColor(statusColor));

        // Index 0 places the custom view before the snackbar's default text and action views
        // inside its layout.
        snackbarLayoutLayout.addView(snackview, 0);

        //change snackbar view
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Changing the gravity to TOP moves the bar from the bottom of the screen to the top, and
        // 30 more pixels of top margin push it below the top edge.
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        parentParams.gravity = Gravity.TOP;
        parentParams.setMargins(parentParams.leftMargin,parentParams.topMargin + 30,parentParams.rightMargin,parentParams.bottomMargin);
        layout.setLayoutParams(parentParams);

        snackbar.show();
    }

    /**
     * Returns true only when motivation, the languages list and the city address are all
     * non-empty; any one empty value makes it false.
     */
    private boolean isProfileComplete(ProfileResponse objProfileData){
        return !(objProfileData.getMotivation().isEmpty() || objProfileData.getLanguages().isEmpty() || objProfileData.getCity().getAddress().isEmpty());
    }

    /**
     * Needs profileResponse set and the menu already inflated by onCreateOptionsMenu, because it
     * looks items up by id in toolbar.getMenu().
     */
    private void setupToolbarMenu(){

        // Status is compared to the enum name ignoring case, so "pending" and "PENDING" both swap
        // the active change-picture item for its disabled version.
        if (profileResponse.getStatus() != null && profileResponse.getStatus().equalsIgnoreCase(ProfileResponse.ApprovalState.PENDING.name())) {

            MenuItem menuItem = toolbar.getMenu().findItem(R.id.change_main_profile_disabled);
            menuItem.setVisible(true);

            menuItem = toolbar.getMenu().findItem(R.id.change_main_profile_disabled);

            toolbar.getMenu().findItem(R.id.change_main_profile).setVisible(false);
        }

        // Only the change_main_profile item is handled here and returns true; any other item
        // returns false and is left to default handling.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {

              if (menuItem.getItemId() == R.id.change_main_profile) {

                  // An eligible driver gets the picture-change bottom sheet with the eligibility
                  // alert passed as an argument. An ineligible driver sees the same alert in the
                  // neutral snackbar, with state null.
                  if (profileResponse.getEligibility()) {
                      Bundle bundle = new Bundle();
                      bundle.putString(ProfilePictureChangeSheet.eligibilityAlertKey,profileResponse.getEligibiltyAlert());
                      ProfilePictureChangeSheet  bottomSheetDialog = new ProfilePictureChangeSheet();
                      bottomSheetDialog.setArguments(bundle);
                      bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
                  }else {
                      ProfileMainActivity.this.showSnackbar(profileResponse.getEligibiltyAlert(),R.color.profile_pending_snackBar,null);
                  }


                  return true;
              }
              return false;
          }
      });
    }

    /**
     * Sends the Base64 image for the driver id from SessionCache, parsed with Integer.parseInt, so
     * a non-numeric id throws before any request is made. On success a result snackbar is shown
     * and fetchProfile runs again, which can switch the screen into the pending-approval state.
     */
    private void uploadProfileImage(String encodedImage){
        new ProfileDomain(getApplicationContext()).updateProfileImage(new Callback() {
            @Override
            public void onSessionExpired() {
                hideLoadingDialog();

                MqttManager.disconnect(ProfileMainActivity.this);
                SessionCache.clearAll(ProfileMainActivity.this);
                ProfileMainActivity.this.startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                ProfileMainActivity.this.finish();


            }

            @Override
            public void onComplete() {
                // Shows a loading dialog, which replaces the reference held in progressDialog.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                showProfilePicUpdateResult(true,false);
            }

            @Override
            public void onSuccess(Object object) {

                hideLoadingDialog();
                showProfilePicUpdateResult(true,true);

                fetchProfile();
            }
        },Integer.parseInt(SessionCache.getDriverId(this)),new UpdateDriverProfileImageReq(encodedImage),SessionCache.getSecurityToken(this));
    }

    /**
     * Nothing happens when the status is null. PENDING shows the pending layout and alert text,
     * loads the pending picture at 40% opacity and switches the app bar to the long background.
     * APPROVED or REJECTED show a green or red snackbar, but only when the status alert is
     * non-empty. Any other status changes nothing.
     */
    private void showProfilePicStatus(){
        if (profileResponse.getStatus() != null ) {

            if (profileResponse.getStatus().equalsIgnoreCase(ProfileResponse.ApprovalState.PENDING.name())) {

                // show pending approval text view
                profilePicChangedLinearLayout.setVisibility(View.VISIBLE);
                profilePicChangePendingApprovalTextView.setText(profileResponse.getStatusAlert());

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter();
                // The URL is the cached "noimage_base" prefix followed by the pending image path.
                // This load targets the same ImageView as the one in setupClickListeners, and
                // because it runs later it replaces that image.
                Glide.with(this)
                        .load( SessionCache.getString("noimage_base",this) + profileResponse.getProfilePictureUpdateImage())
                        .apply(requestOptions)
                        .placeholder(R.drawable.noimage)
                        .into(profile_driver_img);

                // The dim alpha is set only here and is not reset in this class, so it stays in
                // place for this activity instance.
                profile_driver_img.setAlpha(0.4f);

                app_bar_lay.setBackgroundResource(R.drawable.profile_new_bg_long);

            }else if (profileResponse.getStatus().equalsIgnoreCase(ProfileResponse.ApprovalState.APPROVED.name()) && !profileResponse.getStatusAlert().isEmpty()) {

                showSnackbar(profileResponse.getStatusAlert(),R.color.profile_approved_snackBar,true);

            }else if (profileResponse.getStatus().equalsIgnoreCase(ProfileResponse.ApprovalState.REJECTED.name()) && !profileResponse.getStatusAlert().isEmpty()) {

                showSnackbar(profileResponse.getStatusAlert(),R.color.profile_rejected_snackBar,false);
            }
        }
    }

    /**
     * Does nothing when isRequested is false. Both callers in this class pass true, so the
     * isSuccess flag alone picks the success or failure snackbar.
     */
    private void showProfilePicUpdateResult(boolean isRequested, boolean isSuccess){

        if (isSuccess && isRequested) {

            showSnackbar(getString(R.string.profile_update_profile_picture_success),R.color.profile_pending_snackBar,true);
        }else if (!isSuccess && isRequested) {

            showSnackbar(getString(R.string.profile_update_profile_picture_failed),R.color.profile_rejected_snackBar,false);
        }
    }


    public static Intent getStartIntent(Context context) {
        return new Intent(context, ProfileMainActivity.class);
    }

    /**
     * Shows a blocking dialog while ESewaWalletRepository fetches the pay configuration. Success
     * only dismisses the dialog. Errors also show a failure toast with the error text, and an
     * expired session goes through the usual logout path.
     */
    private void refreshProfileImage() {
        ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);
        new ESewaWalletRepository(this).getPayConfig(
                new Callback<String>() {
                    @Override
                    public void onSessionExpired() {
                        dialog.dismiss();

                        MqttManager.disconnect(ProfileMainActivity.this);
                        SessionCache.clearAll(ProfileMainActivity.this);
                        ProfileMainActivity.this.startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                        ProfileMainActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {
                        // Calls show() on the dialog already shown by ProgressDialog.show above.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String errString) {
                        dialog.dismiss();
                        ToastHelper.Alerts.show(ProfileMainActivity.this, "Unexpected Error Occured " + errString, "FAILED", 3);
                    }
                }, Integer.parseInt(SessionCache.getDriverId(this)), SessionCache.getSecurityToken(this));
    }

    /**
     * On success the response is stored before the four UI steps, all of which read the field.
     * setupClickListeners must run before showProfilePicStatus so that the pending picture load
     * replaces the cached-image load on the same view. setupToolbarMenu needs a non-null response.
     */
    private void fetchProfile(){
        new ProfileDomain(this).fetchProfile(new Callback() {
            @Override
            public void onSessionExpired() {
                hideLoadingDialog();

                MqttManager.disconnect(ProfileMainActivity.this);
                SessionCache.clearAll(ProfileMainActivity.this);
                ProfileMainActivity.this.startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                ProfileMainActivity.this.finish();
            }

            @Override
            public void onComplete() {
                showLoadingDialog();

            }

            // The loading dialog is hidden in onSuccess and onError, so nothing is left to do
            // here.
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                // Despite the helper's name, it is used here to show the error text from the
                // failed fetch.
                SnackbarHelper.showSuccessSneaker(ProfileMainActivity.this, "Unexpected Error Occured ", error);
            }

            @Override
            public void onSuccess(Object object) {

                hideLoadingDialog();

                profileResponse = (ProfileResponse) object;

                setupClickListeners();
                bindProfileData();
                showProfilePicStatus();
                setupToolbarMenu();
            }
        },Integer.parseInt(SessionCache.getDriverId(this)),SessionCache.getSecurityToken(this));
    }

    /**
     * Runs again after every successful fetch; each setOnClickListener replaces the previous
     * listener, so repeated fetches do not stack handlers. It also reloads the avatar from the
     * cached "noimage_base" and "driver_profile_image" strings.
     */
    private void setupClickListeners() {

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();

        Glide.with(this)
                .load(SessionCache.getString("noimage_base",this) + SessionCache.getString("driver_profile_image",this))
                .apply(requestOptions)
                .placeholder(R.drawable.noimage)
                .into(profile_driver_img);


        // A long press on the avatar opens TripScannerActivity. Returning false marks the long
        // press as not consumed.
        profile_driver_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(ProfileMainActivity.this, TripScannerActivity.class));
                return false;
            }
        });



        // Back does not just finish: it restarts SplashActivity first, then closes this screen.
        go_back_profile_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SplashActivity.createIntent(ProfileMainActivity.this));
                finish();
            }
        });
        profile_myDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        MyDetailsActivity.newIntent(ProfileMainActivity.this)
                                .putExtra("ProfileDataObj", profileResponse));
            }
        });

        profile_vehicleDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact string "true" blocks the vehicle screens; any other value falls
                // through to the routing below.
                if (SessionCache.getString("driver_block_bool",ProfileMainActivity.this).equals("true")) {
                    showToast(ProfileMainActivity.this.getResources().getString(R.string.temp_deactivated), 1);
                }else {
                    // An empty "permanent_vehicle_change_enabled" value opens the vehicle details
                    // screen. Any non-empty value, even "false", logs both analytics events and
                    // opens the vehicle change flow.
                    if (SessionCache.getString("permanent_vehicle_change_enabled", ProfileMainActivity.this).equals("")) {
                        analyticsTracker.pushEvent("PROFILE_VEHICLE_INFO");
                        startActivity(
                                VehicleDetailsActivity.newIntent(ProfileMainActivity.this)
                                        .putExtra("ProfileDataObj", profileResponse));
                    } else {
                        analyticsTracker.pushEvent("VEHICLE_CHANGE_MENU");
                        jalmeTroTracker.logButtonPress("VEHICLE_CHANGE_MENU");
                        startActivity(new Intent(ProfileMainActivity.this, JalmeTroMainActivity.class));
                    }
                }
            }
        });

        profile_insuranceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        DriverInsuranceActivity.newIntent(ProfileMainActivity.this));
            }
        });

        profile_emergencyContactsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        EmergencyContactsActivity.newIntent(ProfileMainActivity.this));
            }
        });
        profile_settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        SettingsActivity.createIntent(ProfileMainActivity.this).putExtra("ProfileDataObj",profileResponse));
            }
        });

        // The loyalty icon is hidden when Glide fails to load it and shown when it is ready. Both
        // listener methods return false so Glide still handles the target itself. The click
        // listener is attached only while the loyalty menu entry is active.
        if (DrawerMenu.isMenuActive(this, DrawerMenu.driverLoyaltyIndex)) {
            Glide.with(this)
                    .load(SessionCache.getString("loyalty_dashboard_icon_url", this))
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loyalty_icon_iv.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loyalty_icon_iv.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(loyalty_icon_iv);

            loyalty_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(ProfileMainActivity.this, DriverLoyaltyMainActivity.class));
                }
            });

        }

        // While the referral entry is inactive the card's visibility is left unchanged and no
        // listener is attached.
        if (DrawerMenu.isMenuActive(this, DrawerMenu.referralIndex)) {

            referral_cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(ProfileMainActivity.this, DriverReferralMainActivity.class));
                }
            });
        }

        // Boolean.parseBoolean is true only for "true" in any letter case, so an empty or other
        // value keeps e-learning enabled. The card is hidden only when disabled. When enabled but
        // the menu entry is inactive, the card stays visible with no click handler.
        if (!Boolean.parseBoolean(SessionCache.getString("elearning_disable", this))) {

            if (DrawerMenu.isMenuActive(this, DrawerMenu.eLearningIndex)) {


                elearning_cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ProfileMainActivity.this, ELearningActivity.class));
                    }
                });
            }
        } else {
            elearning_cv.setVisibility(View.GONE);
        }
        edit_bio_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileMainActivity.this, EditBioActivity.class).putExtra("ProfileDataObj", profileResponse));
            }
        });

        // The trip-count area becomes a link to MyPerformanceActivity only while the performance
        // menu entry is active.
        if (DrawerMenu.isMenuActive(this, DrawerMenu.performanceIndex)) {

            trip_count_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProfileMainActivity.this, MyPerformanceActivity.class));
                }
            });
        }
    }

    /**
     * Fetches the driver's eSewa wallets and compares their number with maxEsewaAccounts. The
     * result updates esewaProgression, is cached as "esewa_progression" for the next onCreate, and
     * refreshes the completion bar if the profile is already loaded. The driver id and token are
     * read here with the raw "Id" and "Security_token" keys.
     */
    private void fetchEsewaAccounts() {

        ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        ProfileResponse profileResponse = (ProfileResponse) getIntent().getSerializableExtra("ProfileDataObj");

        new ESewaWalletRepository(this).getWallet(
                new Callback<ArrayList<WalletDetails>>() {
                    @Override
                    public void onSessionExpired() {
                        dialog.dismiss();
                        MqttManager.disconnect(ProfileMainActivity.this);
                        SessionCache.clearAll(ProfileMainActivity.this);
                        ProfileMainActivity.this.startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                        ProfileMainActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(ArrayList<WalletDetails> response) {

                        // The isDestroyed checks stop replies that arrive after the activity is
                        // gone from touching its dialog, views or preferences.
                        if (ProfileMainActivity.this.isDestroyed()) return;

                        dialog.dismiss();
                        // maxEsewaAccounts stays null when the "eSewa_maximum_accounts" preference
                        // is empty, and then the earlier state is kept. With a maximum of 2, one
                        // account gives true and two give false.
                        if (maxEsewaAccounts == null) return;
                        esewaProgression = response.size() < maxEsewaAccounts;
                        Log.i("ESEWAADD", "onSuccess: "+esewaProgression);
                        SessionCache.putString("esewa_progression", String.valueOf(esewaProgression), ProfileMainActivity.this);
                        // The profile may not have arrived yet; in that case bindProfileData later
                        // draws the bar using the flag set here.
                        if (ProfileMainActivity.this.profileResponse != null) showCompletionProgress(ProfileMainActivity.this.profileResponse);
                    }

                    @Override
                    public void onFinish() {
                        if (ProfileMainActivity.this.isDestroyed()) return;

                        dialog.dismiss();


                    }

                    @Override
                    public void onError(String errString) {
                        if (ProfileMainActivity.this.isDestroyed()) return;

                        dialog.dismiss();

                        ToastHelper.Alerts.show(ProfileMainActivity.this, errString, "FAILED", 3);
                    }
                }, Integer.parseInt(SessionCache.getString("Id", this)), SessionCache.getString("Security_token", this));
    }

    /**
     * Does nothing while profileResponse is null. Tenure under 12 months is shown in months;
     * otherwise integer division gives whole years, so 30 months shows "2" years. Any exception
     * while computing the tenure leaves the period text blank.
     */
    private void bindProfileData() {
        if(profileResponse!=null) {
            profile_driver_name_txt.setText(profileResponse.getName());
            profile_driver_id_txt.setText("Driver ID : "+SessionCache.getDriverId(this));
            rating_tv.setText(profileResponse.getRating()+" ");

            try{
                if(profileResponse.getMonths() < 12){
                    period_tv.setText(Integer.toString(profileResponse.getMonths()));
                    period_unit_tv.setText(getResources().getString(R.string.months));
                } else{
                    period_tv.setText(Integer.toString(profileResponse.getMonths()/12));
                    period_unit_tv.setText(getResources().getString(R.string.years));
                }
            } catch (Exception ex){
                period_tv.setText("");
            }

            trips_tv.setText(profileResponse.getTrips());
            // If reading the motivation text throws, the raw motivation string is set directly
            // instead.
            try {
                byte[] bytes = profileResponse.getMotivation().getBytes(StandardCharsets.UTF_8);
                String str = new String(bytes,StandardCharsets.UTF_8);
                motivation_tv.setText(str);
            }catch (Exception e){
                motivation_tv.setText(profileResponse.getMotivation());
            }
            // Joins display names with ", " and no leading separator, so English and Nepali become
            // "English, Nepali"; an empty list gives an empty string.
            StringBuilder languages = new StringBuilder();
            for(int i=0; i < profileResponse.getLanguages().size(); i++){
                if (i == 0) {
                    languages.append(profileResponse.getLanguages().get(i).getDisplayName());
                } else {
                    languages.append(", " + profileResponse.getLanguages().get(i).getDisplayName());
                }
            }
            languages_tv.setText(languages.toString());
            city_tv.setText(profileResponse.getCity().getCityName(this));

            // Runs with whatever esewaProgression holds at this moment, either the cached flag or
            // a value set by an earlier wallet reply.
            showCompletionProgress(profileResponse);

            // The resubmission banner is only ever shown here; when there is nothing to resubmit
            // its visibility is left as the layout sets it.
            if(profileResponse.hasResubmittableDocuments()){
                expiry_indication_lay.setVisibility(View.VISIBLE);

                expiry_indication_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(ProfileMainActivity.this, ResubmittableDocumentsActivity.class));
                    }
                });
            }

            vehicle_details_tv.setText(getResources().getString(R.string.currently_driving)+ " : "+profileResponse.getMake()+" ("+profileResponse.getPlateNumber()+")");
        }
    }

    /**
     * The show() call makes the dialog cancelable, and setCancelable(false) then overrides that so
     * back presses do not dismiss it. The transparent window and custom content view replace the
     * default progress look.
     */
    void showLoadingDialog(){
        progressDialog = ProgressDialog.show(this, null,null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    /**
     * The logout button is disabled for the duration of the request so repeated taps cannot start
     * a second logout. Every outcome except success and session expiry first re-enables it. A
     * failure shows a long toast only in onError; the notice, warning, failure and cancel paths
     * just close the dialog.
     */
    @Override
    public void logoutDriver() {

        profile_logout_btn.setEnabled(false);

        ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        AuthDomain authRepository = new AuthDomain(this);

        authRepository.logout(new DetailedCallback() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();

                profile_logout_btn.setEnabled(true);
                MqttManager.disconnect(ProfileMainActivity.this);
                SessionCache.clearAll(ProfileMainActivity.this);
                ProfileMainActivity.this.startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                ProfileMainActivity.this.finish();
            }

            @Override
            public void onNotice(String notice) {
                dialog.dismiss();
                profile_logout_btn.setEnabled(true);
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(Object object) {
                dialog.dismiss();

                // Exceptions from SendBird logout are swallowed so they cannot stop the MQTT
                // disconnect and session clearing that follow.
                try {
                    SendBirdManager.logout(ProfileMainActivity.this);
                }
                catch(Exception ex){

                }

                MqttManager.disconnect(ProfileMainActivity.this);
                SessionCache.clearAll(ProfileMainActivity.this);
                startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));

                SessionHelper.logout(ProfileMainActivity.this);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back cannot return to a signed-in screen.
                ProfileMainActivity.this.finishAffinity();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                profile_logout_btn.setEnabled(true);
            }

            @Override
            public void onWarning(String warning) {
                dialog.dismiss();
                profile_logout_btn.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                profile_logout_btn.setEnabled(true);
                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(String cause) {
               dialog.dismiss();
               profile_logout_btn.setEnabled(true);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                profile_logout_btn.setEnabled(true);
            }

        }, SessionCache.getSecurityToken(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 103 is the request code this activity checks for the image pick result; other request
        // codes are ignored here.
        if(requestCode==103){
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                try{
                    // The dialog shown here is hidden inside encodeImageToBase64 on success, or in
                    // the catch block if decoding the image fails.
                    showLoadingDialog();

                    String encodedImage = encodeImageToBase64(uri);

                    uploadProfileImage(encodedImage);

                }catch (IOException e){
                    hideLoadingDialog();
                    Toast.makeText(this.getApplicationContext(),"File not found",Toast.LENGTH_SHORT).show();
                }
            }else {
                // This result code carries a message that ImagePicker reads from the data
                // Intent. Every other result counts as cancelled.
                if(resultCode == ImagePicker.RESULT_ERROR){
                    Toast.makeText(this, ImagePicker.Companion.getError(data), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The order matters: views must be bound before any field use, and the typeface must be loaded
     * before the first snackbar. The toolbar is set as the action bar so onCreateOptionsMenu
     * inflates into it, which setupToolbarMenu relies on later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main_new);

        ButterKnife.bind(this);

        typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/notosansregular.ttf");

        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
          toolbar.setTitle("");
          setSupportActionBar(toolbar);

          toolbar.setOverflowIcon(ContextCompat.getDrawable(this.getApplicationContext(),R.drawable.ic_driver_profile_menu_more));

          analyticsTracker = new CleverTapWrapper(this);
          jalmeTroTracker = new AnalyticsLogger(this);

          // An empty preference leaves maxEsewaAccounts null, and the wallet reply then keeps the
          // cached flag.
          String maxAccounts = SessionCache.getString("eSewa_maximum_accounts",this);
          if(!maxAccounts.equals("")) maxEsewaAccounts=Integer.parseInt(maxAccounts);

          fetchEsewaAccounts();
          // An empty or missing cached value parses as false, so the eSewa points count until a
          // wallet reply sets the flag.
          esewaProgression = Boolean.parseBoolean(SessionCache.getString("esewa_progression", this));
          fetchProfile();
          refreshProfileImage();

        profile_logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDriver();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.driver_main_profile,menu);
        return true;
    }

    /**
     * Decodes the full image through MediaStore and compresses it to PNG; PNG is lossless, so the
     * quality value 100 has no effect. Base64.DEFAULT wraps the output with line breaks. A failure
     * to open or decode the image throws IOException, which the caller handles.
     */
    public String encodeImageToBase64(Uri imageUri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        String base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // the loading dialog shown before encoding is hidden once the image is encoded
        hideLoadingDialog();

        return base64String;
    }

    /**
     * The null check makes repeated calls harmless; for example, encodeImageToBase64 hides the
     * dialog and a later upload error calls this again with no effect.
     */
    void hideLoadingDialog(){
        if(progressDialog !=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
