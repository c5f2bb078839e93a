/*
 * Connects the six layout views of UpdateBankDetailsActivity to its annotated fields and releases
 * them again. The constructor looks up each view by id under the given root view and assigns it,
 * typed, to the matching field. unbind nulls the same six fields and can run only once per
 * binding.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class UpdateBankDetailsActivity_ViewBinding implements Unbinder {
    private UpdateBankDetailsActivity target;

    /**
     * Each lookup throws an exception naming the quoted field if the id is missing from source or
     * the view has another type, so the layout must contain all six views.
     */
    public UpdateBankDetailsActivity_ViewBinding(UpdateBankDetailsActivity target, View source) {
        this.target = target;

        target.banksNamesDropdown = Utils.findRequiredViewAsType(source, R.id.bank_name_filled_exposed_dropdown, "field 'banksNamesDropdown'", AutoCompleteTextView.class);
        target.bankBranchesDropdown = Utils.findRequiredViewAsType(source, R.id.bank_branch_filled_exposed_dropdown, "field 'bankBranchesDropdown'", AutoCompleteTextView.class);
        target.bank_account_edit_phone_edt = Utils.findRequiredViewAsType(source, R.id.bank_account_edit_phone_edt, "field 'bank_account_edit_phone_edt'", TextInputEditText.class);
        target.submit_update_bank_details_btn = Utils.findRequiredViewAsType(source, R.id.submit_update_bank_details_btn, "field 'submit_update_bank_details_btn'", MaterialButton.class);
        target.update_bank_details_back = Utils.findRequiredViewAsType(source, R.id.update_bank_details_back, "field 'update_bank_details_back'", ImageView.class);
        target.account_holder_edt = Utils.findRequiredViewAsType(source, R.id.account_holder_edt, "field 'account_holder_edt'", TextInputEditText.class);
    }

    @Override
    public void unbind() {
        UpdateBankDetailsActivity target = this.target;
        // A second unbind call throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banksNamesDropdown = null;
        target.bankBranchesDropdown = null;
        target.bank_account_edit_phone_edt = null;
        target.submit_update_bank_details_btn = null;
        target.update_bank_details_back = null;
        target.account_holder_edt = null;
    }
}
