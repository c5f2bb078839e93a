/*
 * Assigns TripHistoryActivity's two text-view buttons, its history RecyclerView, its distance and
 * trip-count labels and its back image from a source view, and sets them to null again on unbind.
 * Each lookup goes through findRequiredViewAsType, which throws if the id is absent or the view is
 * not the expected type, so the layout must contain all six ids.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class TripHistoryActivity_ViewBinding implements Unbinder {
  private TripHistoryActivity target;

  public TripHistoryActivity_ViewBinding(TripHistoryActivity target, View source) {
    this.target = target;

    target.deviceHiresBtn = Utils.findRequiredViewAsType(source, R.id.deviceHiresBtn, "field 'deviceHiresBtn'", TextView.class);
    target.roadPickUpsBtn = Utils.findRequiredViewAsType(source, R.id.roadPickUpsBtn, "field 'roadPickUpsBtn'", TextView.class);
    target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.trip_history_recycler_view, "field 'historyRecyclerView'", RecyclerView.class);
    target.totalDistance = Utils.findRequiredViewAsType(source, R.id.totDistanceTxt, "field 'totalDistance'", TextView.class);
    target.totalTrips = Utils.findRequiredViewAsType(source, R.id.totTripCountTxt, "field 'totalTrips'", TextView.class);
    target.go_back_trip_history = Utils.findRequiredViewAsType(source, R.id.go_back_trip_history, "field 'go_back_trip_history'", ImageView.class);
  }

  @Override
  public void unbind() {
    TripHistoryActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again. After
    // unbind, the activity's bound fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceHiresBtn = null;
    target.roadPickUpsBtn = null;
    target.historyRecyclerView = null;
    target.totalDistance = null;
    target.totalTrips = null;
    target.go_back_trip_history = null;
  }
}
