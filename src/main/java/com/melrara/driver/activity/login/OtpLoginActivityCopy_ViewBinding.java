/*
 * Fills the seven @BindView fields of OtpLoginActivityCopy from a root view and clears them again,
 * as ButterKnife's binding class for that activity. The constructor looks up each id in source and
 * casts the view to the field's type. unbind nulls the same fields and may run only once.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.chaos.view.PinView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class OtpLoginActivityCopy_ViewBinding implements Unbinder {
    private OtpLoginActivityCopy target;

    public OtpLoginActivityCopy_ViewBinding(OtpLoginActivityCopy target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing from source or the view has a
        // different type; the quoted field name is used in that message.
        target.loginOtpresendBtn = Utils.findRequiredViewAsType(source, R.id.login_otpresend_btn, "field 'loginOtpresendBtn'", TextView.class);
        target.loginConatctTv = Utils.findRequiredViewAsType(source, R.id.contact_tv, "field 'loginConatctTv'", TextView.class);
        target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.otp_warning_info_tv, "field 'loginOtpWarningTv'", TextView.class);
        target.loginOtpBtn = Utils.findRequiredViewAsType(source, R.id.login_otp_btn, "field 'loginOtpBtn'", Button.class);
        target.loginOtpBack = Utils.findRequiredViewAsType(source, R.id.login_otp_back, "field 'loginOtpBack'", ImageView.class);
        target.loginOtpTimer = Utils.findRequiredViewAsType(source, R.id.login_otp_timer, "field 'loginOtpTimer'", TextView.class);
        target.otpPinView = Utils.findRequiredViewAsType(source, R.id.otpPinView, "field 'otpPinView'", PinView.class);
    }

    @Override
    public void unbind() {
        OtpLoginActivityCopy target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginOtpresendBtn = null;
        target.loginConatctTv = null;
        target.loginOtpWarningTv = null;
        target.loginOtpBtn = null;
        target.loginOtpBack = null;
        target.loginOtpTimer = null;
        target.otpPinView = null;
    }
}
