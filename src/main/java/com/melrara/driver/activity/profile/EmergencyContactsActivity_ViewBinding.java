/*
 * Connects EmergencyContactsActivity's five view fields to views found by id under a given root,
 * and nulls them again on unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EmergencyContactsActivity_ViewBinding implements Unbinder {
  private EmergencyContactsActivity target;

  public EmergencyContactsActivity_ViewBinding(EmergencyContactsActivity target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the id is absent. A view of another type fails
    // with the quoted field name in the message.
    target.go_back_emergency_contacts_phone = Utils.findOptionalViewAsType(source, R.id.go_back_emergency_contacts_phone, "field 'go_back_emergency_contacts_phone'", ImageView.class);
    target.send_sos_btn = Utils.findOptionalViewAsType(source, R.id.send_sos_btn, "field 'send_sos_btn'", MaterialButton.class);
    target.title_tv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.subtitle_tv = Utils.findOptionalViewAsType(source, R.id.subtitle_tv, "field 'subtitle_tv'", TextView.class);
    target.contacts_lay = Utils.findOptionalViewAsType(source, R.id.contacts_lay, "field 'contacts_lay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmergencyContactsActivity target = this.target;
    // A second unbind throws. Clearing target first drops this binding's reference to the activity
    // before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_emergency_contacts_phone = null;
    target.send_sos_btn = null;
    target.title_tv = null;
    target.subtitle_tv = null;
    target.contacts_lay = null;
  }
}
