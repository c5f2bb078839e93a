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

import binding.ViewFinder;

/**
 * ButterKnife.bind finds this class by the activity's name plus _ViewBinding and calls this
 * constructor. Both the class name and the (target, View) signature must stay as they are.
 */
public class ShowBankAccActivity_ViewBinding implements Unbinder {
private ShowBankAccActivity target;

public ShowBankAccActivity_ViewBinding(ShowBankAccActivity target, View source) {
this.target = target;

// Each view id and each quoted field name match the field being filled. A new @BindView field
// needs a matching line here.
target.go_back_personal_details = ViewFinder.findRequiredViewAsType(source, R.ViewIds.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
target.acc_holder_name_et = ViewFinder.findRequiredViewAsType(source, R.ViewIds.acc_holder_name_et, "field 'acc_holder_name_et'", TextInputEditText.class);
target.bank_et = ViewFinder.findRequiredViewAsType(source, R.ViewIds.bank_et, "field 'bank_et'", AutoCompleteTextView.class);
target.branch_et = ViewFinder.findRequiredViewAsType(source, R.ViewIds.branch_et, "field 'branch_et'", AutoCompleteTextView.class);
target.acc_no_et = ViewFinder.findRequiredViewAsType(source, R.ViewIds.acc_no_et, "field 'acc_no_et'", TextInputEditText.class);
target.update_cv = ViewFinder.findRequiredViewAsType(source, R.ViewIds.update_cv, "field 'update_cv'", CardView.class);
target.checkBox2 = ViewFinder.findRequiredViewAsType(source, R.ViewIds.checkBox2, "field 'checkBox2'", CheckBox.class);
target.terms_tv = ViewFinder.findRequiredViewAsType(source, R.ViewIds.terms_tv, "field 'terms_tv'", TextView.class);
}
}
