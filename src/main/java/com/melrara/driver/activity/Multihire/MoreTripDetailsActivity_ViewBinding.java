/*
 * Binds the views of MoreTripDetailsActivity's layout into its fields and later clears them. The
 * constructor looks each view up by id under source and writes it straight into the target's
 * fields. It keeps the target so that unbind can null the same fields, and unbind may run only
 * once per binding.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class MoreTripDetailsActivity_ViewBinding implements Unbinder {
    private MoreTripDetailsActivity target;

    /**
     * Every lookup is required: a missing id or a view of another type makes the call throw, and
     * the quoted string names the field in that error.
     */
    public MoreTripDetailsActivity_ViewBinding(MoreTripDetailsActivity target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.lay_nav            = Utils.findRequiredViewAsType(source, R.id.lay_nav, "field 'lay_nav'", LinearLayout.class);
        target.lay_chat           = Utils.findRequiredViewAsType(source, R.id.lay_chat, "field 'lay_chat'", LinearLayout.class);
        target.lay_food_menu      = Utils.findRequiredViewAsType(source, R.id.lay_food_menu, "field 'lay_food_menu'", LinearLayout.class);
        target.lay_parcel         = Utils.findRequiredViewAsType(source, R.id.lay_parcel, "field 'lay_parcel'", LinearLayout.class);
        target.lay_meter          = Utils.findRequiredViewAsType(source, R.id.lay_meter, "field 'lay_meter'", LinearLayout.class);
        target.additional_details_rv      = Utils.findRequiredViewAsType(source, R.id.additional_details_rv, "field 'additional_details_rv'", RecyclerView.class);
        // Bound with findRequiredView, so the field receives a plain View with no type check.
        target.additional_bottom_line     = Utils.findRequiredView(source, R.id.additional_bottom_line, "field 'additional_bottom_line'");
        target.lay_driver_support_part    = Utils.findRequiredViewAsType(source, R.id.lay_driver_suport_part, "field 'lay_driver_support_part'", LinearLayout.class);
        target.additional_details_rv_special      = Utils.findRequiredViewAsType(source, R.id.additional_details_rv_special, "field 'additional_details_rv_special'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is cleared before the views, so a second
        // call finds null and throws instead of running again.
        MoreTripDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.lay_nav            = null;
        target.lay_chat           = null;
        target.lay_food_menu      = null;
        target.lay_parcel         = null;
        target.lay_meter          = null;
        target.additional_details_rv      = null;
        target.additional_bottom_line     = null;
        target.lay_driver_support_part    = null;
        target.additional_details_rv_special      = null;
    }
}
