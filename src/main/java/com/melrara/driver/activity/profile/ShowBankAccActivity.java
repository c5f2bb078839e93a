/*
 * Shows a driver's saved bank account details read-only and offers routes to edit them, read the
 * terms or return to the profile. onCreate binds the views and fills the four fields from the
 * ProfileResponse in the "ProfileDataObj" extra. It also shows a short confirmation banner when
 * the "operation" extra is "SUCCESS". The update button passes that same ProfileResponse to
 * LinkBankAccActivity with operation "UPDATE", so the edit screen starts from the values shown
 * here.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class ShowBankAccActivity extends BaseActivity {

@BindView(R.id.go_back_personal_details)
ImageView go_back_personal_details;
@BindView(R.id.acc_holder_name_et)
TextInputEditText acc_holder_name_et;
@BindView(R.id.bank_et)
AutoCompleteTextView bank_et;
@BindView(R.id.branch_et)
AutoCompleteTextView branch_et;
@BindView(R.id.acc_no_et)
TextInputEditText acc_no_et;
@BindView(R.id.update_cv)
CardView update_cv;
@BindView(R.id.checkBox2)
CheckBox checkBox2;
@BindView(R.id.terms_tv)
TextView terms_tv;

/**
 * Null when the intent has no "ProfileDataObj" extra; the fields then stay empty and the update
 * button forwards null.
 */
private ProfileResponse profileResponse;

/**
 * Callers add the "operation" and "ProfileDataObj" extras to the returned intent themselves.
 */
public static Intent createIntent(Context context) {
return new Intent(context, ShowBankAccActivity.class);
}

/**
 * Passing false to inflate leaves attaching the view to sneakCustom; the close icon hides the
 * banner early, otherwise autoHide removes it after 3000 ms.
 */
private void showBankUpdatedSnackbar() {
final Sneaker sneaker = Sneaker.with(this);
View view = LayoutInflater.from(this).inflate(R.layout.bank_details_updated_snackbar, sneaker.getView(), false);
ImageView imgClose = view.findViewById(R.id.imgClose);
imgClose.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
sneaker.hide();
}
});
sneaker.setDuration(3000);
sneaker.autoHide(true);
sneaker.sneakCustom(view);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_profile_show_bank_details);
ButterKnife.bind(this);
Intent intent = getIntent();
// The terms box is forced ticked and disabled, so it shows as accepted and cannot be changed here.
checkBox2.setChecked(true);
checkBox2.setEnabled(false);
if (intent != null) {
String s = intent.getStringExtra("operation");
if (s != null) {
// Only the exact string "SUCCESS" shows the banner; any other value or a missing extra shows
// nothing.
if (s.equals("SUCCESS")) {
showBankUpdatedSnackbar();
}
}
profileResponse = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
if(profileResponse != null) {
acc_holder_name_et.setText(profileResponse.getHolderName());
bank_et.setText(profileResponse.getBank());
branch_et.setText(profileResponse.getBranch());
acc_no_et.setText(profileResponse.getAccountNumber());
}
}

update_cv.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
Intent intent;
intent = LinkBankAccActivity.createIntent(ShowBankAccActivity.this);
intent.putExtra("ProfileDataObj", profileResponse);
intent.putExtra("operation", "UPDATE");
startActivity(intent);
}
});

go_back_personal_details.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// Starts a new ProfileMainActivity instead of finishing, so this screen stays on the back stack
// beneath it.
startActivity(new Intent(ShowBankAccActivity.this, ProfileMainActivity.class));
}
});

terms_tv.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
startActivity(new Intent(ShowBankAccActivity.this, LinkBankAccTermsActivity.class));
}
});

}
}
