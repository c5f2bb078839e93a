/*
 * Binds the nine view fields of OtpLoginActivity from a root view and releases them on unbind,
 * following the same ButterKnife pattern as the Copy binding. Its layout also has next_tv and
 * login_enter_password, and its login_otp_btn must be a CardView.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.chaos.view.PinView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class OtpLoginActivity_ViewBinding implements Unbinder {
    private OtpLoginActivity target;

    public OtpLoginActivity_ViewBinding(OtpLoginActivity target, View source) {
        this.target = target;

        target.loginOtpresendBtn = Utils.findRequiredViewAsType(source, R.id.login_otpresend_btn, "field 'loginOtpresendBtn'", TextView.class);
        // next_tv is bound to loginButtonText; the field and id names differ, so renaming either
        // one must keep this pairing.
        target.loginButtonText = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'loginButtonText'", TextView.class);
        target.loginConatctTv = Utils.findRequiredViewAsType(source, R.id.contact_tv, "field 'loginConatctTv'", TextView.class);
        target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.otp_warning_info_tv, "field 'loginOtpWarningTv'", TextView.class);
        // Requires login_otp_btn to be a CardView here; if the layout holds a Button, as the Copy
        // activity expects, this lookup throws.
        target.loginOtpBtn = Utils.findRequiredViewAsType(source, R.id.login_otp_btn, "field 'loginOtpBtn'", CardView.class);
        target.loginOtpBack = Utils.findRequiredViewAsType(source, R.id.login_otp_back, "field 'loginOtpBack'", ImageView.class);
        target.loginOtpTimer = Utils.findRequiredViewAsType(source, R.id.login_otp_timer, "field 'loginOtpTimer'", TextView.class);
        target.otpPinView = Utils.findRequiredViewAsType(source, R.id.otpPinView, "field 'otpPinView'", PinView.class);
        target.login_enter_password = Utils.findRequiredViewAsType(source, R.id.login_enter_password, "field 'login_enter_password'", TextView.class);
    }

    @Override
    public void unbind() {
        OtpLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw; then each of the nine fields is
        // nulled so the activity drops its view references.
        this.target = null;

        target.loginOtpresendBtn = null;
        target.loginButtonText = null;
        target.loginConatctTv = null;
        target.loginOtpWarningTv = null;
        target.loginOtpBtn = null;
        target.loginOtpBack = null;
        target.loginOtpTimer = null;
        target.otpPinView = null;
        target.login_enter_password = null;
    }
}
