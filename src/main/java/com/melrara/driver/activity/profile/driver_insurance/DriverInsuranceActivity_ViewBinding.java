/*
 * Wires the views of the insurance screen into the activity's fields and releases them again. The
 * constructor looks up ten views by id in the given root view, each with the type its field
 * expects. unbind sets the same ten fields to null. The activity calls ButterKnife.bind(this) in
 * onCreate, which reaches this constructor, so all ten fields are set once that call returns.
 */
package com.melrara.driver.activity.profile.driver_insurance;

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

    public DriverInsuranceActivity_ViewBinding(DriverInsuranceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or the view has
        // another type. A layout change that drops one of these ids therefore fails when the
        // screen opens, not later when the field is used.
        target.insuranceToggle = Utils.findRequiredViewAsType(source, R.id.insuranceToggle, "field 'insuranceToggle'", SwitchCompat.class);
        target.insuranceToggleText = Utils.findRequiredViewAsType(source, R.id.insuranceToggleText, "field 'insuranceToggleText'", TextView.class);
        target.insuranceToggleBackground = Utils.findRequiredViewAsType(source, R.id.insuranceToggleBackground, "field 'insuranceToggleBackground'", ConstraintLayout.class);
        target.insuranceTCCheckBox = Utils.findRequiredViewAsType(source, R.id.insuranceTCCheckBox, "field 'insuranceTCCheckBox'", CheckBox.class);
        target.insuranceTCTextView = Utils.findRequiredViewAsType(source, R.id.insuranceTCTextView, "field 'insuranceTCTextView'", TextView.class);
        target.tv_ins1 = Utils.findRequiredViewAsType(source, R.id.tv_ins1, "field 'tv_ins1'", TextView.class);
        target.tv_ins2 = Utils.findRequiredViewAsType(source, R.id.tv_ins2, "field 'tv_ins2'", TextView.class);
        target.tv_ins3 = Utils.findRequiredViewAsType(source, R.id.tv_ins3, "field 'tv_ins3'", TextView.class);
        target.tv_ins4 = Utils.findRequiredViewAsType(source, R.id.tv_ins4, "field 'tv_ins4'", TextView.class);
        target.go_back_profile_main = Utils.findRequiredViewAsType(source, R.id.go_back_profile_main, "field 'go_back_profile_main'",ImageView.class);
    }

    @Override
    public void unbind() {
        DriverInsuranceActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call throws. After unbind,
        // any code reading these fields on the activity gets null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.insuranceToggle = null;
        target.insuranceToggleText = null;
        target.insuranceToggleBackground = null;
        target.insuranceTCCheckBox = null;
        target.insuranceTCTextView = null;
        target.tv_ins1 = null;
        target.tv_ins2 = null;
        target.tv_ins3 = null;
        target.tv_ins4 = null;
        target.go_back_profile_main = null;
    }
}
