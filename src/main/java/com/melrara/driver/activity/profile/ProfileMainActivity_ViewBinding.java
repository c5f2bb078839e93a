/*
 * Fills the view fields of a ProfileMainActivity from its layout and clears them again. The
 * constructor looks up each view by resource id under a root view and stores it, cast to the
 * field's declared type, in the matching field of the activity. unbind later nulls those same
 * fields and drops the activity reference. The constructor has to run before the activity reads
 * any of these fields, and unbind can run only once; a second call throws IllegalStateException
 * because target is already null by then.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.appbar.AppBarLayout;
import com.melrara.driver.nepal.R;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release every bound view
 * with one unbind call.
 */
public class ProfileMainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set in the constructor and nulled by unbind, and
   * that null is how a repeated unbind is detected.
   */
  private ProfileMainActivity target;

  /**
   * source is the root view searched for every id; for an activity this is normally its content
   * view, so setContentView must already have run.
   */
  public ProfileMainActivity_ViewBinding(ProfileMainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // and the quoted "field '...'" text names the field in that error message, so a layout change
    // fails here at bind time and not later at first use.
    target.profile_driver_img = Utils.findRequiredViewAsType(source, R.id.profile_driver_img, "field 'profile_driver_img'", ImageView.class);
    target.go_back_profile_main = Utils.findRequiredViewAsType(source, R.id.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
    target.profile_driver_name_txt = Utils.findRequiredViewAsType(source, R.id.profile_driver_name_txt, "field 'profile_driver_name_txt'", TextView.class);
    target.profile_driver_id_txt = Utils.findRequiredViewAsType(source, R.id.profile_driver_id_txt, "field 'profile_driver_id_txt'", TextView.class);
    target.profile_myDetailsBtn = Utils.findRequiredViewAsType(source, R.id.profile_myDetailsBtn, "field 'profile_myDetailsBtn'", LinearLayout.class);
    target.profile_vehicleDetailsBtn = Utils.findRequiredViewAsType(source, R.id.profile_vehicleDetailsBtn, "field 'profile_vehicleDetailsBtn'", LinearLayout.class);
    target.profile_emergencyContactsBtn = Utils.findRequiredViewAsType(source, R.id.profile_emergencyContactsBtn, "field 'profile_emergencyContactsBtn'", LinearLayout.class);
    target.profile_insuranceBtn = Utils.findRequiredViewAsType(source, R.id.profile_insuranceBtn, "field 'profile_insuranceBtn'", LinearLayout.class);
    target.profile_settingsBtn = Utils.findRequiredViewAsType(source, R.id.profile_settingsBtn, "field 'profile_settingsBtn'", LinearLayout.class);
    target.profile_logout_btn = Utils.findRequiredViewAsType(source, R.id.profile_logout_btn, "field 'profile_logout_btn'", CardView.class);
    // The field name does not follow the id here: the view with id
    // twProfilePicChangePendingApproval is stored in profilePicChangePendingApprovalTextView.
    target.profilePicChangePendingApprovalTextView = Utils.findRequiredViewAsType(source, R.id.twProfilePicChangePendingApproval, "field 'profilePicChangePendingApprovalTextView'", TextView.class);
    target.profilePicChangedLinearLayout = Utils.findRequiredViewAsType(source, R.id.profilePicChangedLinearLayout, "field 'profilePicChangedLinearLayout'", LinearLayout.class);
    target.loyalty_icon_iv = Utils.findRequiredViewAsType(source, R.id.loyalty_icon_iv, "field 'loyalty_icon_iv'", ImageView.class);
    target.referral_cv = Utils.findRequiredViewAsType(source, R.id.referral_cv, "field 'referral_cv'", CardView.class);
    target.elearning_cv = Utils.findRequiredViewAsType(source, R.id.elearning_cv, "field 'elearning_cv'", CardView.class);
    target.rating_tv = Utils.findRequiredViewAsType(source, R.id.rating_tv, "field 'rating_tv'", TextView.class);
    target.period_tv = Utils.findRequiredViewAsType(source, R.id.period_tv, "field 'period_tv'", TextView.class);
    target.trips_tv = Utils.findRequiredViewAsType(source, R.id.trips_tv, "field 'trips_tv'", TextView.class);
    target.motivation_tv = Utils.findRequiredViewAsType(source, R.id.motivation_tv, "field 'motivation_tv'", TextView.class);
    target.languages_tv = Utils.findRequiredViewAsType(source, R.id.languages_tv, "field 'languages_tv'", TextView.class);
    target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
    target.period_unit_tv = Utils.findRequiredViewAsType(source, R.id.period_unit_tv, "field 'period_unit_tv'", TextView.class);
    target.edit_bio_tv = Utils.findRequiredViewAsType(source, R.id.edit_bio_tv, "field 'edit_bio_tv'", TextView.class);
    target.completion_progress_lay = Utils.findRequiredViewAsType(source, R.id.completion_progress_lay, "field 'completion_progress_lay'", LinearLayout.class);
    target.completion_progress_tv = Utils.findRequiredViewAsType(source, R.id.completion_progress_tv, "field 'completion_progress_tv'", TextView.class);
    // The progress bar comes from the roundcornerprogressbar library, so the layout must declare
    // that exact class or the type check above fails.
    target.in_progress_bar = Utils.findRequiredViewAsType(source, R.id.in_progress_bar, "field 'in_progress_bar'", RoundCornerProgressBar.class);
    target.app_bar_lay = Utils.findRequiredViewAsType(source, R.id.app_bar_lay, "field 'app_bar_lay'", AppBarLayout.class);
    target.expiry_indication_lay = Utils.findRequiredViewAsType(source, R.id.expiry_indication_lay, "field 'expiry_indication_lay'", LinearLayout.class);
    target.trip_count_lay = Utils.findRequiredViewAsType(source, R.id.trip_count_lay, "field 'trip_count_lay'", LinearLayout.class);
    target.vehicle_details_tv = Utils.findRequiredViewAsType(source, R.id.vehicle_details_tv, "field 'vehicle_details_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local before the field is cleared, so the nulling below can
    // still reach the activity after this.target is gone.
    ProfileMainActivity target = this.target;
    // Guards against a second unbind: target was nulled by the first call, so this path throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment here mirrors one lookup in the constructor and releases the activity's
    // reference to that view; a new binding needs an entry in both places, or the view stays
    // referenced after unbind.
    target.profile_driver_img = null;
    target.go_back_profile_main = null;
    target.profile_driver_name_txt = null;
    target.profile_driver_id_txt = null;
    target.profile_myDetailsBtn = null;
    target.profile_vehicleDetailsBtn = null;
    target.profile_emergencyContactsBtn = null;
    target.profile_insuranceBtn = null;
    target.profile_settingsBtn = null;
    target.profile_logout_btn = null;
    target.profilePicChangePendingApprovalTextView = null;
    target.profilePicChangedLinearLayout = null;
    target.loyalty_icon_iv = null;
    target.referral_cv = null;
    target.elearning_cv = null;
    target.rating_tv = null;
    target.period_tv = null;
    target.trips_tv = null;
    target.motivation_tv = null;
    target.languages_tv = null;
    target.city_tv = null;
    target.period_unit_tv = null;
    target.edit_bio_tv = null;
    target.completion_progress_lay = null;
    target.completion_progress_tv = null;
    target.in_progress_bar = null;
    target.app_bar_lay = null;
    target.expiry_indication_lay = null;
    target.trip_count_lay = null;
    target.vehicle_details_tv = null;
  }
}
