/*
 * Binds EditPhoneOtpActivity's seven view fields by id and clears them on unbind. Lookups are
 * optional, so an id missing from the layout leaves that field null. unbind nulls target first, so
 * a second call throws IllegalStateException.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.chaos.view.PinView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditPhoneOtpActivity_ViewBinding implements Unbinder {
  private EditPhoneOtpActivity target;

  public EditPhoneOtpActivity_ViewBinding(EditPhoneOtpActivity target, View source) {
    this.target = target;

    // Several field names differ from their ids. loginOtpresendBtn comes from
    // edit_contact_resend_otp, and the other login* fields come from profile_* ids, so a rename in
    // the layout must be matched in these id arguments.
    target.loginOtpresendBtn = Utils.findOptionalViewAsType(source, R.id.edit_contact_resend_otp, "field 'loginOtpresendBtn'", TextView.class);
    target.profile_info1_tv = Utils.findOptionalViewAsType(source, R.id.profile_info1_tv, "field 'profile_info1_tv'", TextView.class);
    target.loginOtpWarningTv = Utils.findOptionalViewAsType(source, R.id.profile_otp_warning_info_tv, "field 'loginOtpWarningTv'", TextView.class);
    target.loginOtpBtn = Utils.findOptionalViewAsType(source, R.id.profile_submit_otp_btn, "field 'loginOtpBtn'", MaterialButton.class);
    target.loginOtpBack = Utils.findOptionalViewAsType(source, R.id.profile_otp_back, "field 'loginOtpBack'", ImageView.class);
    target.loginOtpTimer = Utils.findOptionalViewAsType(source, R.id.profile_login_otp_timer, "field 'loginOtpTimer'", TextView.class);
    // The view is cast to PinView, so a view of another type under this id fails the cast.
    target.otpPinView = Utils.findOptionalViewAsType(source, R.id.profile_otpPinView, "field 'otpPinView'", PinView.class);
  }

  @Override
  public void unbind() {
    final EditPhoneOtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference the activity holds.
    target.loginOtpresendBtn = null;
    target.profile_info1_tv = null;
    target.loginOtpWarningTv = null;
    target.loginOtpBtn = null;
    target.loginOtpBack = null;
    target.loginOtpTimer = null;
    target.otpPinView = null;
  }
}
