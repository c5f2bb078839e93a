/*
 * Connects ResetPwLoginActivity's annotated fields to views: the constructor assigns each view
 * found by id, and unbind clears the target and all seven fields. The submit control is cast to
 * CardView here, matching the activity's field type.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class ResetPwLoginActivity_ViewBinding implements Unbinder {
  private ResetPwLoginActivity target;

  public ResetPwLoginActivity_ViewBinding(ResetPwLoginActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is not in the layout, and the activity's
    // listeners dereference these fields directly.
    target.resetpwLoginBack = Utils.findOptionalViewAsType(source, R.id.resetpw_login_back, "field 'resetpwLoginBack'", ImageView.class);
    target.loginResetPwEt1 = Utils.findOptionalViewAsType(source, R.id.login_resetpw_et_1, "field 'loginResetPwEt1'", EditText.class);
    target.loginResetPwEt2 = Utils.findOptionalViewAsType(source, R.id.login_resetpw_et_2, "field 'loginResetPwEt2'", EditText.class);
    target.showpasswordBtn = Utils.findOptionalViewAsType(source, R.id.show_reset_password_btn, "field 'showpasswordBtn'", ImageView.class);
    target.loginSubmitResetpwBtn = Utils.findOptionalViewAsType(source, R.id.login_submit_resetpw_btn, "field 'loginSubmitResetpwBtn'", CardView.class);
    target.pwErrorTv = Utils.findOptionalViewAsType(source, R.id.pwerror_tv, "field 'pwErrorTv'", TextView.class);
    target.pwErrorTv2 = Utils.findOptionalViewAsType(source, R.id.pwerror_tv_2, "field 'pwErrorTv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwLoginActivity target = this.target;
    // A second unbind throws because the first clears target; nulling the fields below lets the
    // activity release its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetpwLoginBack = null;
    target.loginResetPwEt1 = null;
    target.loginResetPwEt2 = null;
    target.showpasswordBtn = null;
    target.loginSubmitResetpwBtn = null;
    target.pwErrorTv = null;
    target.pwErrorTv2 = null;
  }
}
