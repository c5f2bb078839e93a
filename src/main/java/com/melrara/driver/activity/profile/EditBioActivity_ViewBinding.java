/*
 * Fills EditBioActivity's view fields from an inflated view tree and empties them again. The
 * constructor looks each view up by id under source and casts it to the field's declared type. The
 * optional lookup leaves a field null when the id is not found, rather than throwing. unbind
 * reverses the constructor, and the target field doubles as a one-shot flag, so a second unbind
 * fails.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditBioActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private EditBioActivity target;

  public EditBioActivity_ViewBinding(EditBioActivity target, View source) {
    this.target = target;

    target.add_lay = Utils.findOptionalViewAsType(source, R.id.add_lay, "field 'add_lay'", LinearLayout.class);
    target.show_lay = Utils.findOptionalViewAsType(source, R.id.show_lay, "field 'show_lay'", LinearLayout.class);
    target.languages_et = Utils.findOptionalViewAsType(source, R.id.languages_et, "field 'languages_et'", AutoCompleteTextView.class);
    // The field and id names differ here: save_btn comes from R.id.save_cv, so renaming either one
    // must keep this pairing.
    target.save_btn = Utils.findOptionalViewAsType(source, R.id.save_cv, "field 'save_btn'", CardView.class);
    target.language_ability_rv = Utils.findOptionalViewAsType(source, R.id.language_ability_rv, "field 'language_ability_rv'", RecyclerView.class);
    target.languages_til = Utils.findOptionalViewAsType(source, R.id.languages_til, "field 'languages_til'", TextInputLayout.class);
    target.about_me_et = Utils.findOptionalViewAsType(source, R.id.about_me_et, "field 'about_me_et'", TextInputEditText.class);
    target.address_tv = Utils.findOptionalViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
    target.go_back_iv = Utils.findOptionalViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
    target.about_me_til = Utils.findOptionalViewAsType(source, R.id.about_me_til, "field 'about_me_til'", TextInputLayout.class);
    target.remove_address_iv = Utils.findOptionalViewAsType(source, R.id.remove_address_iv, "field 'remove_address_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    final EditBioActivity target = this.target;
    // Clearing the reference before nulling the fields makes any later unbind throw instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be released while the activity object itself
    // lives on.
    target.add_lay = null;
    target.show_lay = null;
    target.languages_et = null;
    target.save_btn = null;
    target.language_ability_rv = null;
    target.languages_til = null;
    target.about_me_et = null;
    target.address_tv = null;
    target.go_back_iv = null;
    target.about_me_til = null;
    target.remove_address_iv = null;
  }
}
