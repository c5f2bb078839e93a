/*
 * Connects the activity's three view fields to views in a layout by id and clears them again on
 * unbind. The constructor requires each view to be present with the expected type, and unbind may
 * run only once.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EmergencyContactsListActivity_ViewBinding implements Unbinder {
    private EmergencyContactsListActivity target;

    public EmergencyContactsListActivity_ViewBinding(EmergencyContactsListActivity target, View view) {
        this.target = target;
        target.go_back_iv = Utils.findRequiredViewAsType(view, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
        target.add_new_emergency_contact = Utils.findRequiredViewAsType(view, R.id.add_new_emergency_contact, "field 'add_new_emergency_contact'", LinearLayout.class);
        target.emergencyContactsRecycler = Utils.findRequiredViewAsType(view, R.id.emergency_contacts_recycler_view, "field 'emergencyContactsRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EmergencyContactsListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_iv = null;
        target.add_new_emergency_contact = null;
        target.emergencyContactsRecycler = null;
    }
}
