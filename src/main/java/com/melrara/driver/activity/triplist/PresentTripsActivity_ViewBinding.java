/*
 * Wires PresentTripsActivity's back image view from a source view and clears it on unbind. The
 * lookup throws if the id is missing or the view has the wrong type. unbind may run only once and
 * throws on a second call.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class PresentTripsActivity_ViewBinding implements Unbinder {
  private PresentTripsActivity target;

  public PresentTripsActivity_ViewBinding(PresentTripsActivity target, View source) {
    this.target = target;

    target.go_back_present_trips = Utils.findRequiredViewAsType(source, R.id.go_back_present_trips, "field 'go_back_present_trips'", ImageView.class);
  }

  @Override
  public void unbind() {
    PresentTripsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_present_trips = null;
  }
}
