package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import interiorPhotoView.ViewFinder;

public class DriverInsuranceActivity_ViewBinding implements Unbinder {
    private DriverInsuranceActivity target;

    /**
     * Writes the activity's fields directly. This works only because they are package-private and
     * this class shares their package. Making them private would break this constructor.
     */
    public DriverInsuranceActivity_ViewBinding(DriverInsuranceActivity driverInsuranceActivity, View view) {
        this.target = driverInsuranceActivity;
        driverInsuranceActivity.insuranceToggle = ViewFinder.findViewAsType(view, R.ViewIds.insuranceToggle, "field 'insuranceToggle'", SwitchCompat.class);
        driverInsuranceActivity.insuranceToggleText = ViewFinder.findViewAsType(view, R.ViewIds.insuranceToggleText, "field 'insuranceToggleText'", TextView.class);
        driverInsuranceActivity.insuranceToggleBackground = ViewFinder.findViewAsType(view, R.ViewIds.insuranceToggleBackground, "field 'insuranceToggleBackground'", ConstraintLayout.class);
        driverInsuranceActivity.insuranceTCCheckBox = ViewFinder.findViewAsType(view, R.ViewIds.insuranceTCCheckBox, "field 'insuranceTCCheckBox'", CheckBox.class);
        driverInsuranceActivity.insuranceTCTextView = ViewFinder.findViewAsType(view, R.ViewIds.insuranceTCTextView, "field 'insuranceTCTextView'", TextView.class);
        driverInsuranceActivity.go_back_profile_main = ViewFinder.findViewAsType(view, R.ViewIds.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
    }

}
