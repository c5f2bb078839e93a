/*
 * Connects ShowBankAccActivity's annotated fields to the views in its inflated layout and later
 * clears them. The constructor looks up each id under the source view and casts it to the field's
 * type. Utils.findRequiredViewAsType fails when a view is missing or has another type, and names
 * the quoted field in the message. unbind nulls every field and may run only once per binding.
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

public class ShowBankAccActivity_ViewBinding implements Unbinder {
private ShowBankAccActivity target;

public ShowBankAccActivity_ViewBinding(ShowBankAccActivity target, View source) {
this.target = target;

target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
target.acc_holder_name_et = Utils.findRequiredViewAsType(source, R.id.acc_holder_name_et, "field 'acc_holder_name_et'", TextInputEditText.class);
target.bank_et = Utils.findRequiredViewAsType(source, R.id.bank_et, "field 'bank_et'", AutoCompleteTextView.class);
target.branch_et = Utils.findRequiredViewAsType(source, R.id.branch_et, "field 'branch_et'", AutoCompleteTextView.class);
target.acc_no_et = Utils.findRequiredViewAsType(source, R.id.acc_no_et, "field 'acc_no_et'", TextInputEditText.class);
target.update_cv = Utils.findRequiredViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
target.checkBox2 = Utils.findRequiredViewAsType(source, R.id.checkBox2, "field 'checkBox2'", CheckBox.class);
target.terms_tv = Utils.findRequiredViewAsType(source, R.id.terms_tv, "field 'terms_tv'", TextView.class);
}

@Override
public void unbind() {
ShowBankAccActivity target = this.target;
// A second unbind finds target already null and throws rather than silently doing nothing.
if (target == null) throw new IllegalStateException("Bindings already cleared.");
// The binding's own reference is dropped before the fields are cleared, which marks this instance
// as spent even if a later step fails.
this.target = null;

target.go_back_personal_details = null;
target.acc_holder_name_et = null;
target.bank_et = null;
target.branch_et = null;
target.acc_no_et = null;
target.update_cv = null;
target.checkBox2 = null;
target.terms_tv = null;
}
}
