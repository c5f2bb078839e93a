package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import binding.ViewFinder;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target;

  public TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding(
      TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // A lookup with this id that fails or finds a different view type is reported with the quoted
    // field name, so a layout change shows up at bind time and not later at use.
    target.expandableLayout = ViewFinder.findViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.tripIdTxt = ViewFinder.findViewAsType(source, R.id.trip_history_id_txt, "field 'tripIdTxt'", TextView.class);
    target.distanceTxt = ViewFinder.findViewAsType(source, R.id.tripDistanceTxt, "field 'distanceTxt'", TextView.class);
    target.vtypeTxt = ViewFinder.findViewAsType(source, R.id.trip_history_vtype, "field 'vtypeTxt'", TextView.class);
    target.dateTxt = ViewFinder.findViewAsType(source, R.id.trip_history_date, "field 'dateTxt'", TextView.class);
    target.pickUpTxt = ViewFinder.findViewAsType(source, R.id.trip_history_pickup, "field 'pickUpTxt'", TextView.class);
    target.pickUpTime = ViewFinder.findViewAsType(source, R.id.trip_history_pickup_time, "field 'pickUpTime'", TextView.class);
    target.dropTxt = ViewFinder.findViewAsType(source, R.id.trip_history_drop, "field 'dropTxt'", TextView.class);
    target.dropTime = ViewFinder.findViewAsType(source, R.id.trip_history_drop_time, "field 'dropTime'", TextView.class);
    target.discountTxt = ViewFinder.findViewAsType(source, R.id.trip_history_discount, "field 'discountTxt'", TextView.class);
    target.tripFareTxt = ViewFinder.findViewAsType(source, R.id.trip_history_trip_fare, "field 'tripFareTxt'", TextView.class);
    target.subTotalTxt = ViewFinder.findViewAsType(source, R.id.trip_history_sub_total, "field 'subTotalTxt'", TextView.class);
    target.historyLay = ViewFinder.findViewAsType(source, R.id.historyLay, "field 'historyLay'", LinearLayout.class);
    target.tripTypeIndicator = ViewFinder.findViewAsType(source, R.id.tripTypeIndicator, "field 'tripTypeIndicator'", CardView.class);
    target.dateRowLay = ViewFinder.findViewAsType(source, R.id.trip_history_date_lay, "field 'dateRowLay'", LinearLayout.class);
    target.trip_history_tip = ViewFinder.findViewAsType(source, R.id.trip_history_tip, "field 'trip_history_tip'", TextView.class);
    target.lay_tip = ViewFinder.findViewAsType(source, R.id.lay_tip, "field 'lay_tip'", LinearLayout.class);
  }
}
