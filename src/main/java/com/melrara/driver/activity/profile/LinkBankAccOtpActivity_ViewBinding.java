/*
 * Binds the seven views that LinkBankAccOtpActivity declares with @BindView: each is looked up by
 * id in the source view and stored in the matching activity field. unbind clears them again. The
 * binding holds its activity only until unbind, which drops that reference before clearing the
 * fields.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.melrara.driver.nepal.R;

public class LinkBankAccOtpActivity_ViewBinding implements Unbinder {
    private LinkBankAccOtpActivity target;

    /**
     * Each lookup throws if the id is absent from the source or the view is not of the stated
     * class; the quoted field name identifies the failing field in the error.
     */
    public LinkBankAccOtpActivity_ViewBinding(LinkBankAccOtpActivity target, View source) {
        this.target = target;

        target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
        target.pls_enter_tv = Utils.findRequiredViewAsType(source, R.id.pls_enter_tv, "field 'pls_enter_tv'", TextView.class);
        target.timer_tv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field 'timer_tv'", TextView.class);
        target.resend_tv = Utils.findRequiredViewAsType(source, R.id.resend_tv, "field 'resend_tv'", TextView.class);
        target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.warning_tv, "field 'loginOtpWarningTv'", TextView.class);
        target.verify_cv = Utils.findRequiredViewAsType(source, R.id.verify_cv, "field 'verify_cv'", CardView.class);
        target.pinView = Utils.findRequiredViewAsType(source, R.id.otpPinView, "field 'pinView'", PinView.class);
    }

    /**
     * Because target is nulled first, a second call throws IllegalStateException. Afterwards every
     * bound field is null, so the views must not be used past unbind.
     */
    @Override
    public void unbind() {
        LinkBankAccOtpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_personal_details = null;
        target.pls_enter_tv = null;
        target.timer_tv = null;
        target.resend_tv = null;
        target.loginOtpWarningTv = null;
        target.verify_cv = null;
        target.pinView = null;

    }
}
