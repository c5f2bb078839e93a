/*
 * Binds EditPhoneActivity's number field, next button and back icon by id, and clears them on
 * unbind. Lookups are optional, so an id absent from the layout leaves its field null; each
 * field's id matches its name.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditPhoneActivity_ViewBinding implements Unbinder {
  private EditPhoneActivity target;

  public EditPhoneActivity_ViewBinding(EditPhoneActivity target, View source) {
    this.target = target;

    target.profile_edit_phone_edt = Utils.findOptionalViewAsType(source, R.id.profile_edit_phone_edt, "field 'profile_edit_phone_edt'", TextInputEditText.class);
    target.profile_edit_phone_next_btn = Utils.findOptionalViewAsType(source, R.id.profile_edit_phone_next_btn, "field 'profile_edit_phone_next_btn'", MaterialButton.class);
    target.go_back_profile_edit_phone = Utils.findOptionalViewAsType(source, R.id.go_back_profile_edit_phone, "field 'go_back_profile_edit_phone'", ImageView.class);
  }

  @Override
  public void unbind() {
    final EditPhoneActivity target = this.target;
    // Nulling target before the fields makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references so the views can be released.
    target.profile_edit_phone_edt = null;
    target.profile_edit_phone_next_btn = null;
    target.go_back_profile_edit_phone = null;
  }
}
