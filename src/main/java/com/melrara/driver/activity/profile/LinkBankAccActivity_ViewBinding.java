/*
 * Binds LinkBankAccActivity's annotated fields to views found by resource id under the given root
 * view, and clears them again on unbind. ButterKnife.bind(this) in the activity creates this
 * object, and its constructor assigns all eight fields in one pass.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

/**
 * Keeps the target so unbind can null its view fields; a null target marks bindings as already
 * cleared.
 */
public class LinkBankAccActivity_ViewBinding implements Unbinder {
  private LinkBankAccActivity target;

  public LinkBankAccActivity_ViewBinding(LinkBankAccActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType leaves a field null when the id is not found in the layout; the
    // quoted text names the field in error messages.
    target.banksNamesDropdown = Utils.findOptionalViewAsType(source, R.id.bank_name_filled_exposed_dropdown, "field 'banksNamesDropdown'", AutoCompleteTextView.class);
    target.bankBranchesDropdown = Utils.findOptionalViewAsType(source, R.id.bank_branch_filled_exposed_dropdown, "field 'bankBranchesDropdown'", AutoCompleteTextView.class);
    target.bank_account_edit_phone_edt = Utils.findOptionalViewAsType(source, R.id.bank_account_edit_phone_edt, "field 'bank_account_edit_phone_edt'", TextInputEditText.class);
    target.submit_update_bank_details_btn = Utils.findOptionalViewAsType(source, R.id.submit_update_bank_details_btn, "field 'submit_update_bank_details_btn'", CardView.class);
    target.update_bank_details_back = Utils.findOptionalViewAsType(source, R.id.update_bank_details_back, "field 'update_bank_details_back'", ImageView.class);
    target.account_holder_edt = Utils.findOptionalViewAsType(source, R.id.account_holder_edt, "field 'account_holder_edt'", TextInputEditText.class);
    target.checkBox2 = Utils.findOptionalViewAsType(source, R.id.checkBox2, "field 'checkBox2'", CheckBox.class);
    target.terms_tv = Utils.findOptionalViewAsType(source, R.id.terms_tv, "field 'terms_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkBankAccActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected even while the activity object is
    // still held.
    target.banksNamesDropdown = null;
    target.bankBranchesDropdown = null;
    target.bank_account_edit_phone_edt = null;
    target.submit_update_bank_details_btn = null;
    target.update_bank_details_back = null;
    target.account_holder_edt = null;
    target.checkBox2 = null;
    target.terms_tv = null;
  }
}
