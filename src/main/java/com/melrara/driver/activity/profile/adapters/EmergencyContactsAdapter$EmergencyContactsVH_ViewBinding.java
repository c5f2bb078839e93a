/*
 * Connects the three views of an emergency contact row to the holder's public fields and clears
 * them again. The constructor looks each view up by id in the row view and casts it to the field's
 * type, and unbind sets the same three fields to null.
 */
package com.melrara.driver.activity.profile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EmergencyContactsAdapter$EmergencyContactsVH_ViewBinding implements Unbinder {
    private EmergencyContactsAdapter.EmergencyContactsVH target;

    public EmergencyContactsAdapter$EmergencyContactsVH_ViewBinding(EmergencyContactsAdapter.EmergencyContactsVH target, View source) {
        this.target = target;

        target.emergency_contacts_name_txt = Utils.findRequiredViewAsType(source, R.id.emergency_contacts_name_txt, "field 'emergency_contacts_name_txt'", TextView.class);
        target.emergency_contacts_delete_btn = Utils.findRequiredViewAsType(source, R.id.emergency_contacts_delete_btn, "field 'emergency_contacts_delete_btn'", ImageView.class);
        target.no_tv = Utils.findRequiredViewAsType(source, R.id.no_tv, "field 'no_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        EmergencyContactsAdapter.EmergencyContactsVH target = this.target;
        // A second unbind call throws, because the first one already set target to null. The
        // fields are then cleared through the local copy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emergency_contacts_name_txt = null;
        target.emergency_contacts_delete_btn = null;
        target.no_tv = null;
    }
}
