/*
 * Binds and unbinds a StuckTripsVH's trip-id TextView for ButterKnife.
 */
package com.melrara.driver.utility.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class StuckTripsAdapter$StuckTripsVH_ViewBinding implements Unbinder {
  private StuckTripsAdapter.StuckTripsVH target;

  public StuckTripsAdapter$StuckTripsVH_ViewBinding(StuckTripsAdapter.StuckTripsVH target, View view) {
    this.target = target;

    // Optional lookup, so the field is left null rather than failing when the layout lacks this
    // id.
    target.stuck_trip_id_txt = Utils.findOptionalViewAsType(view, R.id.stuck_trip_id_txt, "field 'stuck_trip_id_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    StuckTripsAdapter.StuckTripsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind call hit the exception above.
    this.target = null;

    target.stuck_trip_id_txt = null;
  }
}
