/*
 * Binds six views of PasswordLoginActivity by id from source and clears them in unbind. The
 * continue button is looked up as a CardView, so the layout must hold a CardView under
 * login_continue_pw_btn or the required lookup fails. unbind works once and then throws
 * IllegalStateException.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  private PasswordLoginActivity target;

  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target, View source) {
    this.target = target;

    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
    target.loginContinuePwBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_pw_btn, "field 'loginContinuePwBtn'", CardView.class);
    target.showpasswordBtn = Utils.findRequiredViewAsType(source, R.id.showpassword_btn, "field 'showpasswordBtn'", ImageView.class);
    target.reset_password_btn = Utils.findRequiredViewAsType(source, R.id.reset_password_btn, "field 'reset_password_btn'", TextView.class);
    target.invalid_title = Utils.findRequiredViewAsType(source, R.id.invalid_title, "field 'invalid_title'", TextView.class);
    target.pwLoginBack = Utils.findRequiredViewAsType(source, R.id.pw_login_back, "field 'pwLoginBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    PasswordLoginActivity target = this.target;
    // target also acts as the cleared flag. It is set to null before the fields, so a repeat call
    // cannot proceed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginPasswordEt = null;
    target.loginContinuePwBtn = null;
    target.showpasswordBtn = null;
    target.reset_password_btn = null;
    target.invalid_title = null;
    target.pwLoginBack = null;
  }
}
