/*
 * Connects the views of the my-details layout to MyDetailsActivity's bound fields and releases
 * them again. The constructor looks up each id in the source view and writes the view into the
 * matching field. unbind nulls the same fields so the activity stops holding its views. Every
 * field the activity marks with @BindView appears in both lists, so a new bound view must be added
 * to both.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class MyDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private MyDetailsActivity target;

    public MyDetailsActivity_ViewBinding(MyDetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is missing
        // from the layout or the view has a different class. A layout change therefore fails at
        // bind time rather than as a later null.
        target.personal_details_lay = Utils.findRequiredViewAsType(source, R.id.personal_details_lay, "field 'personal_details_lay'", LinearLayout.class);
        target.contact_details_lay = Utils.findRequiredViewAsType(source, R.id.contact_details_lay, "field 'contact_details_lay'", LinearLayout.class);
        target.bank_info_lay = Utils.findRequiredViewAsType(source, R.id.bank_info_lay, "field 'bank_info_lay'", LinearLayout.class);
        target.driving_license_lay = Utils.findRequiredViewAsType(source, R.id.driving_license_lay, "field 'driving_license_lay'", LinearLayout.class);
        target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
        target.contact_details_warning_iv = Utils.findRequiredViewAsType(source, R.id.contact_details_warning_iv, "field 'contact_details_warning_iv'", ImageView.class);
        target.bank_info_warning_iv = Utils.findRequiredViewAsType(source, R.id.bank_info_warning_iv, "field 'bank_info_warning_iv'", ImageView.class);
        target.driving_lic_warning_iv = Utils.findRequiredViewAsType(source, R.id.driving_lic_warning_iv, "field 'driving_lic_warning_iv'", ImageView.class);
        target.driving_lic_expired_tv = Utils.findRequiredViewAsType(source, R.id.driving_lic_expired_tv, "field 'driving_lic_expired_tv'", TextView.class);
        target.bank_info_title_tv = Utils.findRequiredViewAsType(source, R.id.bank_info_title_tv, "field 'bank_info_title_tv'", TextView.class);
        target.bank_info_img_iv = Utils.findRequiredViewAsType(source, R.id.bank_info_img_iv, "field 'bank_info_img_iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyDetailsActivity target = this.target;
        // A second unbind throws, because the first one sets target to null before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.personal_details_lay = null;
        target.contact_details_lay = null;
        target.bank_info_lay = null;
        target.driving_license_lay = null;
        target.go_back_personal_details = null;
        target.contact_details_warning_iv = null;
        target.bank_info_warning_iv = null;
        target.driving_lic_warning_iv = null;
        target.driving_lic_expired_tv = null;
        target.bank_info_title_tv = null;
        target.bank_info_img_iv = null;
    }
}
