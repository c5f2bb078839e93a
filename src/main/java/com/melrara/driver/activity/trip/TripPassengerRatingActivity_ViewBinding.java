/*
 * ButterKnife binding for TripPassengerRatingActivity. The constructor finds the required slider
 * view in source and stores it on the activity, and unbind clears it again.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

public class TripPassengerRatingActivity_ViewBinding implements Unbinder {
  private TripPassengerRatingActivity target;

  public TripPassengerRatingActivity_ViewBinding(TripPassengerRatingActivity target, View source) {
    this.target = target;

    target.send_passenger_rating_btn = Utils.findRequiredViewAsType(source, R.id.send_passenger_rating_btn, "field 'send_passenger_rating_btn'", SlideToActView.class);
  }

  @Override
  public void unbind() {
    TripPassengerRatingActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send_passenger_rating_btn = null;
  }
}
