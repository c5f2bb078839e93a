/*
 * ButterKnife view binder for DriverInsuranceActivity. The constructor fills the activity's six
 * bound view fields from the given root view, and unbind nulls them again and drops its reference
 * to the activity.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverInsuranceActivity_ViewBinding implements Unbinder {
    private DriverInsuranceActivity target;

    /**
     * Each lookup is optional, so an id absent from the layout leaves its field null instead of
     * failing. The quoted field name only labels the error when the found view has the wrong type.
     */
    public DriverInsuranceActivity_ViewBinding(DriverInsuranceActivity driverInsuranceActivity, View view) {
        this.target = driverInsuranceActivity;
        driverInsuranceActivity.insuranceToggle = Utils.findOptionalViewAsType(view, R.id.insuranceToggle, "field 'insuranceToggle'", SwitchCompat.class);
        driverInsuranceActivity.insuranceToggleText = Utils.findOptionalViewAsType(view, R.id.insuranceToggleText, "field 'insuranceToggleText'", TextView.class);
        driverInsuranceActivity.insuranceToggleBackground = Utils.findOptionalViewAsType(view, R.id.insuranceToggleBackground, "field 'insuranceToggleBackground'", ConstraintLayout.class);
        driverInsuranceActivity.insuranceTCCheckBox = Utils.findOptionalViewAsType(view, R.id.insuranceTCCheckBox, "field 'insuranceTCCheckBox'", CheckBox.class);
        driverInsuranceActivity.insuranceTCTextView = Utils.findOptionalViewAsType(view, R.id.insuranceTCTextView, "field 'insuranceTCTextView'", TextView.class);
        driverInsuranceActivity.go_back_profile_main = Utils.findOptionalViewAsType(view, R.id.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
    }

    @Override
    public void unbind() {
        DriverInsuranceActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.insuranceToggle = null;
        target.insuranceToggleText = null;
        target.insuranceToggleBackground = null;
        target.insuranceTCCheckBox = null;
        target.insuranceTCTextView = null;
        target.go_back_profile_main = null;
    }
}
