/*
 * Binds and unbinds the nine views of PasswordLoginActivityCopy: the constructor looks up each id
 * in source and stores it on target, and unbind clears the same fields. The required lookups fail
 * when an id is missing or the view has another type, so the layout must contain all nine. unbind
 * may run only once.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

/**
 * Assigns each bound view of PasswordLoginActivityCopy from source. pw_view is looked up as a
 * plain View because its field is typed View. The quoted field names are passed to Utils
 * alongside each id.
 */
public class PasswordLoginActivityCopy_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which reads it and then nulls it. Null afterwards marks the binding as
   * cleared.
   */
  private PasswordLoginActivityCopy target;

  public PasswordLoginActivityCopy_ViewBinding(PasswordLoginActivityCopy target, View source) {
    this.target = target;

    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
    target.loginContinuePwBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_pw_btn, "field 'loginContinuePwBtn'", MaterialButton.class);
    target.showpasswordBtn = Utils.findRequiredViewAsType(source, R.id.showpassword_btn, "field 'showpasswordBtn'", ImageView.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTv'", TextView.class);
    target.pwerrorView = Utils.findRequiredViewAsType(source, R.id.pwerror_view, "field 'pwerrorView'", RelativeLayout.class);
    target.reset_password_btn = Utils.findRequiredViewAsType(source, R.id.reset_password_btn, "field 'reset_password_btn'", TextView.class);
    target.invalid_title = Utils.findRequiredViewAsType(source, R.id.invalid_title, "field 'invalid_title'", TextView.class);
    target.pwView = Utils.findRequiredView(source, R.id.pw_view, "field 'pwView'");
    target.pwLoginBack = Utils.findRequiredViewAsType(source, R.id.pw_login_back, "field 'pwLoginBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    PasswordLoginActivityCopy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of nulling the views
    // again.
    this.target = null;

    target.loginPasswordEt = null;
    target.loginContinuePwBtn = null;
    target.showpasswordBtn = null;
    target.passwordTv = null;
    target.pwerrorView = null;
    target.reset_password_btn = null;
    target.invalid_title = null;
    target.pwView = null;
    target.pwLoginBack = null;
  }
}
