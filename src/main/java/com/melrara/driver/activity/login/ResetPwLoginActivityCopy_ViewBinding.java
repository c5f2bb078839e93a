/*
 * Connects ResetPwLoginActivityCopy's annotated fields to views. The constructor looks up each id
 * in the source view and assigns the cast result to the matching field, and unbind later clears
 * them all. ButterKnife.bind in the activity reaches this class through its _ViewBinding name, so
 * the field names and types here must stay in step with the activity's declarations.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class ResetPwLoginActivityCopy_ViewBinding implements Unbinder {
  private ResetPwLoginActivityCopy target;

  public ResetPwLoginActivityCopy_ViewBinding(ResetPwLoginActivityCopy target, View source) {
    this.target = target;

    // Each lookup is optional, so a missing id leaves its field null instead of failing; the
    // quoted field description is used in the error raised when the view found has a different
    // type.
    target.resetpwLoginBack = Utils.findOptionalViewAsType(source, R.id.resetpw_login_back, "field 'resetpwLoginBack'", ImageView.class);
    target.loginResetPwEt1 = Utils.findOptionalViewAsType(source, R.id.login_resetpw_et_1, "field 'loginResetPwEt1'", EditText.class);
    target.loginResetPwEt2 = Utils.findOptionalViewAsType(source, R.id.login_resetpw_et_2, "field 'loginResetPwEt2'", EditText.class);
    target.showpasswordBtn = Utils.findOptionalViewAsType(source, R.id.show_reset_password_btn, "field 'showpasswordBtn'", ImageView.class);
    target.showpasswordBtn2 = Utils.findOptionalViewAsType(source, R.id.show_reset_password_btn_2, "field 'showpasswordBtn2'", ImageView.class);
    target.loginSubmitResetpwBtn = Utils.findOptionalViewAsType(source, R.id.login_submit_resetpw_btn, "field 'loginSubmitResetpwBtn'", Button.class);
    target.resetPasswordTv = Utils.findOptionalViewAsType(source, R.id.reset_password_tv, "field 'resetPasswordTv'", TextView.class);
    target.resetPasswordTv2 = Utils.findOptionalViewAsType(source, R.id.reset_password_tv_2, "field 'resetPasswordTv2'", TextView.class);
    target.pwErrorTv = Utils.findOptionalViewAsType(source, R.id.pwerror_tv, "field 'pwErrorTv'", TextView.class);
    target.pwErrorTv2 = Utils.findOptionalViewAsType(source, R.id.pwerror_tv_2, "field 'pwErrorTv2'", TextView.class);
    target.pwErrorView = Utils.findOptionalViewAsType(source, R.id.pwerror_view, "field 'pwErrorView'", View.class);
    target.pwErrorView2 = Utils.findOptionalViewAsType(source, R.id.pwerror_view_2, "field 'pwErrorView2'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwLoginActivityCopy target = this.target;
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of running again; @CallSuper requires any overriding subclass to call this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views once the bindings are
    // released.
    target.resetpwLoginBack = null;
    target.loginResetPwEt1 = null;
    target.loginResetPwEt2 = null;
    target.showpasswordBtn = null;
    target.showpasswordBtn2 = null;
    target.loginSubmitResetpwBtn = null;
    target.resetPasswordTv = null;
    target.resetPasswordTv2 = null;
    target.pwErrorTv = null;
    target.pwErrorTv2 = null;
    target.pwErrorView = null;
    target.pwErrorView2 = null;
  }
}
