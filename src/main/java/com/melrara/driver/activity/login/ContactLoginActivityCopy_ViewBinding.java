/*
 * Binds and unbinds ContactLoginActivityCopy's ButterKnife fields; ButterKnife.bind(this) in that
 * activity finds this class by its name. The constructor looks up each view in source by id and
 * checks its type, and unbind nulls every field once.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class ContactLoginActivityCopy_ViewBinding implements Unbinder {
  private ContactLoginActivityCopy target;

  public ContactLoginActivityCopy_ViewBinding(ContactLoginActivityCopy target, View source) {
    this.target = target;

    // Each required lookup throws with the field's name if the id is absent or the view has the
    // wrong type.
    target.loginContactBtn = Utils.findRequiredViewAsType(source, R.id.login_contact_btn, "field 'loginContactBtn'", Button.class);
    target.loginContactEt = Utils.findRequiredViewAsType(source, R.id.login_contact_et, "field 'loginContactEt'", EditText.class);
    target.contactLoginBack = Utils.findRequiredViewAsType(source, R.id.contact_login_back, "field 'contactLoginBack'", ImageView.class);
    target.contactErrorTv = Utils.findRequiredViewAsType(source, R.id.contacterror_tv, "field 'contactErrorTv'", TextView.class);
    target.contactTv = Utils.findRequiredViewAsType(source, R.id.contact_tv, "field 'contactTv'", TextView.class);
    target.contactView = Utils.findRequiredView(source, R.id.contact_view, "field 'contactView'");
  }

  @Override
  public void unbind() {
    ContactLoginActivityCopy target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginContactBtn = null;
    target.loginContactEt = null;
    target.contactLoginBack = null;
    target.contactErrorTv = null;
    target.contactTv = null;
    target.contactView = null;
  }
}
