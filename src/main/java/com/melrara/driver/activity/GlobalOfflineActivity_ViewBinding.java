/*
 * Binds GlobalOfflineActivity's two shift buttons and two address TextViews to their views by id
 * when ButterKnife.bind runs, and nulls all four on unbind. The activity reads these fields right
 * after binding, so each lookup has to succeed.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class GlobalOfflineActivity_ViewBinding implements Unbinder {
    private GlobalOfflineActivity target;

    /**
     * Every field is looked up in the source view's hierarchy. A missing id or a view of another
     * type throws at once instead of leaving a null field.
     */
    public GlobalOfflineActivity_ViewBinding(GlobalOfflineActivity target, View source) {
        this.target = target;

        // The description string names the field in the exception message, which points to the
        // failing binding.
        target.online_button_global_shift = Utils.findRequiredViewAsType(source, R.id.online_button_global_shift, "field 'online_button_global_shift'", Button.class);
        target.offline_button_global_shift = Utils.findRequiredViewAsType(source, R.id.offline_button_global_shift, "field 'offline_button_global_shift'", Button.class);
        target.txt_global_offline_pickup = Utils.findRequiredViewAsType(source, R.id.txt_global_offline_pickup, "field 'txt_global_offline_pickup'", TextView.class);
        target.txt_global_offline_drop = Utils.findRequiredViewAsType(source, R.id.txt_global_offline_drop, "field 'txt_global_offline_drop'", TextView.class);
    }

    /**
     * Clears the target reference first, then the four fields. Calling unbind a second time throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        GlobalOfflineActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.online_button_global_shift = null;
        target.offline_button_global_shift = null;
        target.txt_global_offline_pickup = null;
        target.txt_global_offline_drop = null;
    }
}
