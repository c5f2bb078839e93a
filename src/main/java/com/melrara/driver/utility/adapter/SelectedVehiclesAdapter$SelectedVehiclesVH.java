/*
 * Empty ViewHolder subclass whose protected no-argument constructor passes null as the item view.
 */
package com.melrara.driver.utility.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class SelectedVehiclesAdapter$SelectedVehiclesVH extends RecyclerView.ViewHolder {

    protected SelectedVehiclesAdapter$SelectedVehiclesVH() {
        super(null);
    }
}
