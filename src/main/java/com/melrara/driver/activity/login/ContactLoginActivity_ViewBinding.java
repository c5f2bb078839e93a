/*
 * Connects ContactLoginActivity's five view fields to a layout and later disconnects them, in the
 * ButterKnife binder pattern. The constructor looks up each view by id under source and casts it,
 * and fails if a view is missing or of the wrong type. unbind clears the fields and the stored
 * target, so it can run only once per binding.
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

public class ContactLoginActivity_ViewBinding implements Unbinder {
  private ContactLoginActivity target;

  public ContactLoginActivity_ViewBinding(ContactLoginActivity target, View source) {
    this.target = target;

    target.loginContactBtn = Utils.findRequiredViewAsType(source, R.id.login_contact_btn, "field 'loginContactBtn'", CardView.class);
    target.loginContactEt = Utils.findRequiredViewAsType(source, R.id.login_contact_et, "field 'loginContactEt'", EditText.class);
    target.contactLoginBack = Utils.findRequiredViewAsType(source, R.id.contact_login_back, "field 'contactLoginBack'", ImageView.class);
    target.contactErrorTv = Utils.findRequiredViewAsType(source, R.id.contacterror_tv, "field 'contactErrorTv'", TextView.class);
    target.example = Utils.findRequiredViewAsType(source, R.id.example, "field 'example'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call trips the null check above.
    this.target = null;

    // After this the activity's fields are null, and code that still reads them would throw.
    target.loginContactBtn = null;
    target.loginContactEt = null;
    target.contactLoginBack = null;
    target.contactErrorTv = null;
    target.example = null;
  }
}
