package com.melrara.driver.utility.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class SelectedVehiclesAdapter$SelectedVehiclesVH_ViewBinding implements Unbinder {
  /**
   * The lookup runs before the throw, so any error it raises comes first.
   */
  public SelectedVehiclesAdapter$SelectedVehiclesVH_ViewBinding(SelectedVehiclesAdapter$SelectedVehiclesVH target, View view) {
    ImageView vehicleTypeImage = Utils.findOptionalViewAsType(view, R.id.job_sel_vehicle_type_img, "field 'job_sel_vehicle_type_img'", ImageView.class);
    // The target has no field to receive the view, so binding always fails.
    throw null;
  }

  @Override
  public void unbind() {
  }
}
