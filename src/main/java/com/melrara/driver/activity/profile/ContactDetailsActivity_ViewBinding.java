/*
 * Looks up the back icon, four text values and three clickable rows of a ContactDetailsActivity in
 * its root view and stores them in its fields. unbind clears those eight fields and can run only
 * once.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class ContactDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private ContactDetailsActivity target;

  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes this throw while the screen is binding, with
    // the quoted field name in the message.
    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
    target.address_val_tv = Utils.findRequiredViewAsType(source, R.id.address_val_tv, "field 'address_val_tv'", TextView.class);
    target.primary_mobile_no_val_tv = Utils.findRequiredViewAsType(source, R.id.primary_mobile_no_val_tv, "field 'primary_mobile_no_val_tv'", TextView.class);
    target.secondary_mobile_no_val_tv = Utils.findRequiredViewAsType(source, R.id.secondary_mobile_no_val_tv, "field 'secondary_mobile_no_val_tv'", TextView.class);
    target.email_val_tv = Utils.findRequiredViewAsType(source, R.id.email_val_tv, "field 'email_val_tv'", TextView.class);
    target.primary_mobile_no_lay = Utils.findRequiredViewAsType(source, R.id.primary_mobile_no_lay, "field 'primary_mobile_no_lay'", LinearLayout.class);
    target.secondary_mobile_no_lay = Utils.findRequiredViewAsType(source, R.id.secondary_mobile_no_lay, "field 'secondary_mobile_no_lay'", LinearLayout.class);
    target.email_lay = Utils.findRequiredViewAsType(source, R.id.email_lay, "field 'email_lay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactDetailsActivity target = this.target;
    // Repeating unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references from the layout.
    target.go_back_iv = null;
    target.address_val_tv = null;
    target.primary_mobile_no_val_tv = null;
    target.secondary_mobile_no_val_tv = null;
    target.email_val_tv = null;
    target.primary_mobile_no_lay = null;
    target.secondary_mobile_no_lay = null;
    target.email_lay = null;
  }
}
