/*
 * Connects the nine layout views of VehicleDetailsActivity to its annotated fields and detaches
 * them again. The constructor finds each view by id under the given root and assigns it as the
 * field's type. unbind nulls the same nine fields and releases the activity reference.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class VehicleDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a repeated call.
     */
    private VehicleDetailsActivity target;

    /**
     * Every view is required: an id absent from source, or bound to a view of a different class,
     * throws an exception whose message contains the quoted field name.
     */
    public VehicleDetailsActivity_ViewBinding(VehicleDetailsActivity target, View source) {
        this.target = target;

        target.profile_license_edit = Utils.findRequiredViewAsType(source, R.id.profile_license_edit, "field 'profile_license_edit'", EditText.class);
        target.profile_vehicle_make_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_make_edit, "field 'profile_vehicle_make_edit'", EditText.class);
        target.profile_vehicle_model_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_model_edit, "field 'profile_vehicle_model_edit'", EditText.class);
        target.profile_vehicle_yom_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_yom_edit, "field 'profile_vehicle_yom_edit'", EditText.class);
        target.profile_license_btn = Utils.findRequiredViewAsType(source, R.id.profile_license_btn, "field 'profile_license_btn'", ImageView.class);
        target.profile_edit_vehicle_make_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_make_btn, "field 'profile_edit_vehicle_make_btn'", ImageView.class);
        target.profile_edit_vehicle_model_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_model_btn, "field 'profile_edit_vehicle_model_btn'", ImageView.class);
        target.profile_edit_vehicle_yom_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_yom_btn, "field 'profile_edit_vehicle_yom_btn'", ImageView.class);
        target.go_back_vehicle_details = Utils.findRequiredViewAsType(source, R.id.go_back_vehicle_details, "field 'go_back_vehicle_details'", ImageView.class);
    }

    @Override
    public void unbind() {
        VehicleDetailsActivity target = this.target;
        // Calling unbind twice throws here rather than nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profile_license_edit = null;
        target.profile_vehicle_make_edit = null;
        target.profile_vehicle_model_edit = null;
        target.profile_vehicle_yom_edit = null;
        target.profile_license_btn = null;
        target.profile_edit_vehicle_make_btn = null;
        target.profile_edit_vehicle_model_btn = null;
        target.profile_edit_vehicle_yom_btn = null;
        target.go_back_vehicle_details = null;
    }
}
