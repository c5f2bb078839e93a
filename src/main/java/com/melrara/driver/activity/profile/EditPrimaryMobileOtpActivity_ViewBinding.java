/*
 * Connects the seven view fields of EditPrimaryMobileOtpActivity to their views by id under the
 * given root, and nulls them all on unbind. Utils.findOptionalViewAsType leaves a field null when
 * its id is absent from the layout. The activity's listeners then depend on those views being
 * present.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.chaos.view.PinView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditPrimaryMobileOtpActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; a null value signals that the bindings were already cleared.
     */
    private EditPrimaryMobileOtpActivity target;

    public EditPrimaryMobileOtpActivity_ViewBinding(EditPrimaryMobileOtpActivity target, View view) {
        this.target = target;

        target.go_back_personal_details = Utils.findOptionalViewAsType(view, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
        target.pls_enter_tv = Utils.findOptionalViewAsType(view, R.id.pls_enter_tv, "field 'pls_enter_tv'", TextView.class);
        target.timer_tv = Utils.findOptionalViewAsType(view, R.id.timer_tv, "field 'timer_tv'", TextView.class);
        target.resend_tv = Utils.findOptionalViewAsType(view, R.id.resend_tv, "field 'resend_tv'", TextView.class);
        target.loginOtpWarningTv = Utils.findOptionalViewAsType(view, R.id.warning_tv, "field 'loginOtpWarningTv'", TextView.class);
        target.verify_cv = Utils.findOptionalViewAsType(view, R.id.verify_cv, "field 'verify_cv'", CardView.class);
        target.pinView = Utils.findOptionalViewAsType(view, R.id.otpPinView, "field 'pinView'", PinView.class);
    }

    @Override
    public void unbind() {
        EditPrimaryMobileOtpActivity target = this.target;
        // Guards against a second unbind by throwing IllegalStateException instead of clearing the
        // fields again.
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
