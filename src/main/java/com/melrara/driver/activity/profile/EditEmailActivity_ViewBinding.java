/*
 * Binds EditEmailActivity's four view fields by id and clears them on unbind. Lookups are
 * optional, so a missing id leaves its field null, and unbind throws on a second call.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditEmailActivity_ViewBinding implements Unbinder {
  private EditEmailActivity target;

  public EditEmailActivity_ViewBinding(EditEmailActivity target, View source) {
    this.target = target;

    target.go_back = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
    // The email field is bound from R.id.account_holder_edt, not from an id named after the field.
    target.email_et = Utils.findOptionalViewAsType(source, R.id.account_holder_edt, "field 'email_et'", TextInputEditText.class);
    target.update_cv = Utils.findOptionalViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
    target.incorrect_email_tv = Utils.findOptionalViewAsType(source, R.id.incorrect_email_tv, "field 'incorrect_email_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    final EditEmailActivity target = this.target;
    // Nulling target first turns any repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references held by the activity.
    target.go_back = null;
    target.email_et = null;
    target.update_cv = null;
    target.incorrect_email_tv = null;
  }
}
