/*
 * Binds the back icon, the master switch and the two checkboxes of MapSettingsActivity into its
 * fields by id, and unbind clears them again.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class MapSettingsActivity_ViewBinding implements Unbinder {
    private MapSettingsActivity target;

    /**
     * Throws if any of the four ids is missing from the source view or belongs to a view of
     * another class.
     */
    public MapSettingsActivity_ViewBinding(MapSettingsActivity target, View source) {
        this.target = target;

        target.go_back_map_settings = Utils.findRequiredViewAsType(source, R.id.go_back_map_settings, "field 'go_back_map_settings'", ImageView.class);
        target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'", SwitchCompat.class);
        target.payNGoCb = Utils.findRequiredViewAsType(source, R.id.pay_n_go_cb, "field 'payNGoCb'", CheckBox.class);
        target.banksCb = Utils.findRequiredViewAsType(source, R.id.banks_cb, "field 'banksCb'", CheckBox.class);
    }

    /**
     * Nulls the target reference before the fields, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        MapSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_map_settings = null;
        target.switch1 = null;
        target.payNGoCb = null;
        target.banksCb = null;

    }
}
