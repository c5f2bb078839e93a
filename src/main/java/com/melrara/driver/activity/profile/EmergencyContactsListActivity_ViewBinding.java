package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import viewbinding.ViewFinder;

public class EmergencyContactsListActivity_ViewBinding implements Unbinder {
    private EmergencyContactsListActivity target;

    public EmergencyContactsListActivity_ViewBinding(EmergencyContactsListActivity target, View view) {
        this.target = target;
        target.go_back_iv = ViewFinder.findRequiredViewAsType(view, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
        target.add_new_emergency_contact = ViewFinder.findRequiredViewAsType(view, R.id.add_new_emergency_contact, "field 'add_new_emergency_contact'", LinearLayout.class);
        target.emergencyContactsRecycler = ViewFinder.findRequiredViewAsType(view, R.id.emergency_contacts_recycler_view, "field 'emergencyContactsRecycler'", RecyclerView.class);
    }
}
