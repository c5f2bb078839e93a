/*
 * ButterKnife binding for TripRequestingActivityTmp. The constructor copies eleven required views
 * from source into the target's fields, checking each view's type. unbind sets the same fields to
 * null and drops the target, so calling unbind twice throws IllegalStateException.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

public class TripRequestingActivityTmp_ViewBinding implements Unbinder {
  private TripRequestingActivityTmp target;

  /**
   * findRequiredViewAsType throws an exception naming the field when an id is missing from source
   * or has the wrong view type, so the layout must contain all eleven ids.
   */
  public TripRequestingActivityTmp_ViewBinding(TripRequestingActivityTmp target, View source) {
    this.target = target;

    target.trip_request_progress_bar = Utils.findRequiredViewAsType(source, R.id.trip_request_progress_bar, "field 'trip_request_progress_bar'", ProgressBar.class);
    target.trip_req_pickup_loc = Utils.findRequiredViewAsType(source, R.id.trip_req_pickup_loc, "field 'trip_req_pickup_loc'", TextView.class);
    target.trip_req_drop_loc = Utils.findRequiredViewAsType(source, R.id.trip_req_drop_loc, "field 'trip_req_drop_loc'", TextView.class);
    // Some fields are bound to differently named ids. trip_req_multi_drop_indicator uses
    // trip_request_multi_drop, trip_decline_btn and trip_offline_btn are container LinearLayouts,
    // and trip_reject_Btn uses butt_decline.
    target.trip_req_multi_drop_indicator = Utils.findRequiredViewAsType(source, R.id.trip_request_multi_drop, "field 'trip_req_multi_drop_indicator'", TextView.class);
    target.trip_req_accept_btn = Utils.findRequiredViewAsType(source, R.id.trip_req_accept_btn, "field 'trip_req_accept_btn'", SlideToActView.class);
    target.trip_decline_btn = Utils.findRequiredViewAsType(source, R.id.trip_decline_container_lay, "field 'trip_decline_btn'", LinearLayout.class);
    target.trip_offline_btn = Utils.findRequiredViewAsType(source, R.id.trip_offline_container_lay, "field 'trip_offline_btn'", LinearLayout.class);
    target.trip_reject_Btn = Utils.findRequiredViewAsType(source, R.id.butt_decline, "field 'trip_reject_Btn'", TextView.class);
    target.request_go_offline = Utils.findRequiredViewAsType(source, R.id.request_go_offline, "field 'request_go_offline'", TextView.class);
    target.drop_loc_label_lay = Utils.findRequiredViewAsType(source, R.id.drop_loc_label_lay, "field 'drop_loc_label_lay'", LinearLayout.class);
    target.requesting_vehicle_model_img = Utils.findRequiredViewAsType(source, R.id.requesting_vehicle_model_img, "field 'requesting_vehicle_model_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    TripRequestingActivityTmp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets to null every field filled in the constructor, so the target keeps no view references
    // after unbinding.
    target.trip_request_progress_bar = null;
    target.trip_req_pickup_loc = null;
    target.trip_req_drop_loc = null;
    target.trip_req_multi_drop_indicator = null;
    target.trip_req_accept_btn = null;
    target.trip_decline_btn = null;
    target.trip_offline_btn = null;
    target.trip_reject_Btn = null;
    target.request_go_offline = null;
    target.drop_loc_label_lay = null;
    target.requesting_vehicle_model_img = null;
  }
}
