/*
 * Connects SubmitDrivingLicenseActivity's annotated fields to the views in its layout and later
 * clears them. The constructor resolves each id under source and casts it to the field's type,
 * failing with the quoted field name if the view is missing or mismatched. The two LinearLayouts
 * are the containers on which the activity builds its ImageUploadStateViews. unbind may run only
 * once: it drops the target reference first, then nulls every field.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class SubmitDrivingLicenseActivity_ViewBinding implements Unbinder {
private SubmitDrivingLicenseActivity target;

public SubmitDrivingLicenseActivity_ViewBinding(SubmitDrivingLicenseActivity target, View source) {
this.target = target;

target.frontImgUpLay = Utils.findRequiredViewAsType(source, R.id.license_front, "field 'frontImgUpLay'", LinearLayout.class);
target.rearImgUpLay = Utils.findRequiredViewAsType(source, R.id.license_back, "field 'rearImgUpLay'", LinearLayout.class);
target.submit_cv = Utils.findRequiredViewAsType(source, R.id.submit_cv, "field 'submit_cv'", CardView.class);
target.driving_license_no_et = Utils.findRequiredViewAsType(source, R.id.driving_license_no_et, "field 'driving_license_no_et'", EditText.class);
target.expiration_date_et = Utils.findRequiredViewAsType(source, R.id.expiration_date_et, "field 'expiration_date_et'", AutoCompleteTextView.class);
target.expiration_date_til = Utils.findRequiredViewAsType(source, R.id.expiration_date_til, "field 'expiration_date_til'", TextInputLayout.class);
target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
}

@Override
public void unbind() {
SubmitDrivingLicenseActivity target = this.target;
// A repeated unbind finds target null and throws instead of clearing the fields again.
if (target == null) throw new IllegalStateException("Bindings already cleared.");
this.target = null;

target.frontImgUpLay = null;
target.rearImgUpLay = null;
target.submit_cv = null;
target.driving_license_no_et = null;
target.expiration_date_et = null;
target.expiration_date_til = null;
target.go_back = null;
}
}
