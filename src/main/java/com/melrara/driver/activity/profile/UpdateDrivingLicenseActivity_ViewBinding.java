/*
 * Connects the eleven layout views of UpdateDrivingLicenseActivity to its annotated fields and
 * clears them again. The constructor finds each view by id under source and assigns it with the
 * type of its field, so these types must match the ones declared in the activity. unbind nulls the
 * same eleven fields and drops the activity reference.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class UpdateDrivingLicenseActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the binding as released.
     */
    private UpdateDrivingLicenseActivity target;

    public UpdateDrivingLicenseActivity_ViewBinding(UpdateDrivingLicenseActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class raises an exception naming the quoted field, so
        // the layout has to contain every one of these views.
        target.driving_license_no_et = Utils.findRequiredViewAsType(source, R.id.driving_license_no_et, "field 'driving_license_no_et'", EditText.class);
        target.expiration_date_et = Utils.findRequiredViewAsType(source, R.id.expiration_date_et, "field 'expiration_date_et'", AutoCompleteTextView.class);
        target.front_iv = Utils.findRequiredViewAsType(source, R.id.front_iv, "field 'front_iv'", ImageView.class);
        target.rear_iv = Utils.findRequiredViewAsType(source, R.id.rear_iv, "field 'rear_iv'", ImageView.class);
        target.front_tv = Utils.findRequiredViewAsType(source, R.id.front_tv, "field 'front_tv'", TextView.class);
        target.rear_tv = Utils.findRequiredViewAsType(source, R.id.rear_tv, "field 'rear_tv'", TextView.class);
        target.front_icon_iv = Utils.findRequiredViewAsType(source, R.id.front_icon_iv, "field 'front_icon_iv'", ImageView.class);
        target.rear_icon_iv = Utils.findRequiredViewAsType(source, R.id.rear_icon_iv, "field 'rear_icon_iv'", ImageView.class);
        target.update_cv = Utils.findRequiredViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
        target.to_be_expired_lay = Utils.findRequiredViewAsType(source, R.id.to_be_expired_lay, "field 'to_be_expired_lay'", LinearLayout.class);
        target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
    }

    @Override
    public void unbind() {
        UpdateDrivingLicenseActivity target = this.target;
        // Only one unbind is allowed per binding; calling it again throws because target was
        // cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.driving_license_no_et = null;
        target.expiration_date_et = null;
        target.front_iv = null;
        target.rear_iv = null;
        target.front_tv = null;
        target.rear_tv = null;
        target.front_icon_iv = null;
        target.rear_icon_iv = null;
        target.update_cv = null;
        target.to_be_expired_lay = null;
        target.go_back = null;
    }
}
