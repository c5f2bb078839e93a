/*
 * ButterKnife binding for FinancialDetailsActivity. The constructor looks up each of the nine
 * annotated views by id in the given root view and assigns it to the matching activity field, and
 * unbind nulls those fields again. Construction must come before the activity touches any bound
 * field, and unbind can succeed only once per binding.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class FinancialDetailsActivity_ViewBinding implements Unbinder {
  private FinancialDetailsActivity target;

  public FinancialDetailsActivity_ViewBinding(FinancialDetailsActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // requested class; the quoted field name only labels that error.
    target.profile_bank_name_edit = Utils.findRequiredViewAsType(source, R.id.profile_bank_name_edit, "field 'profile_bank_name_edit'", EditText.class);
    target.profile_bank_branch_edit = Utils.findRequiredViewAsType(source, R.id.profile_bank_branch_edit, "field 'profile_bank_branch_edit'", EditText.class);
    target.profile_account_num_edit = Utils.findRequiredViewAsType(source, R.id.profile_account_num_edit, "field 'profile_account_num_edit'", EditText.class);
    target.profile_holder_edit = Utils.findRequiredViewAsType(source, R.id.profile_holder_edit, "field 'profile_holder_edit'", EditText.class);
    target.profile_bank_name_btn = Utils.findRequiredViewAsType(source, R.id.profile_bank_name_btn, "field 'profile_bank_name_btn'", ImageView.class);
    target.profile_edit_bank_branch_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_bank_branch_btn, "field 'profile_edit_bank_branch_btn'", ImageView.class);
    target.profile_edit_account_num_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_account_num_btn, "field 'profile_edit_account_num_btn'", ImageView.class);
    target.go_back_financial_details = Utils.findRequiredViewAsType(source, R.id.go_back_financial_details, "field 'go_back_financial_details'", ImageView.class);
    target.profile_holder_btn = Utils.findRequiredViewAsType(source, R.id.profile_holder_btn, "field 'profile_holder_btn'", ImageView.class);
  }

  public void unbind() {
    FinancialDetailsActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The binder drops its own reference and then every view reference, so it no longer holds
      // the activity or its views after unbinding.
      this.target = null;
      target.profile_bank_name_edit = null;
      target.profile_bank_branch_edit = null;
      target.profile_account_num_edit = null;
      target.profile_holder_edit = null;
      target.profile_bank_name_btn = null;
      target.profile_edit_bank_branch_btn = null;
      target.profile_edit_account_num_btn = null;
      target.go_back_financial_details = null;
      target.profile_holder_btn = null;
    }
  }
}
