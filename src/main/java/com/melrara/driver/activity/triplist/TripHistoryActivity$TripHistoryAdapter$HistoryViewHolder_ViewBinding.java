/*
 * Binds the views of one trip history row to the public fields of a HistoryViewHolder, and later
 * releases them. The constructor looks up each view by its resource id inside the row's root view
 * and stores it in the matching holder field. unbind() then sets every one of those fields to
 * null. ButterKnife.bind(holder, itemView) in the holder's constructor finds this class by the
 * holder's class name followed by _ViewBinding, so the fields here must track the @BindView fields
 * declared on HistoryViewHolder.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null after unbind, and that null is what
   * marks the bindings as cleared.
   */
  private TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target;

  /**
   * Each lookup searches only inside source, which is the row's inflated root view, so ids that
   * are repeated in other rows do not clash.
   */
  public TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding(
      TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // The optional lookups leave a field null when the layout lacks that id instead of failing,
    // yet onBindViewHolder dereferences these fields directly, so the row layout is expected to
    // contain every id listed here.
    target.expandableLayout = Utils.findOptionalViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.tripIdTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_id_txt, "field 'tripIdTxt'", TextView.class);
    target.distanceTxt = Utils.findOptionalViewAsType(source, R.id.tripDistanceTxt, "field 'distanceTxt'", TextView.class);
    target.vtypeTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_vtype, "field 'vtypeTxt'", TextView.class);
    target.dateTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_date, "field 'dateTxt'", TextView.class);
    target.pickUpTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_pickup, "field 'pickUpTxt'", TextView.class);
    target.pickUpTime = Utils.findOptionalViewAsType(source, R.id.trip_history_pickup_time, "field 'pickUpTime'", TextView.class);
    target.dropTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_drop, "field 'dropTxt'", TextView.class);
    target.dropTime = Utils.findOptionalViewAsType(source, R.id.trip_history_drop_time, "field 'dropTime'", TextView.class);
    target.discountTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_discount, "field 'discountTxt'", TextView.class);
    target.tripFareTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_trip_fare, "field 'tripFareTxt'", TextView.class);
    target.subTotalTxt = Utils.findOptionalViewAsType(source, R.id.trip_history_sub_total, "field 'subTotalTxt'", TextView.class);
    target.historyLay = Utils.findOptionalViewAsType(source, R.id.historyLay, "field 'historyLay'", LinearLayout.class);
    target.tripTypeIndicator = Utils.findOptionalViewAsType(source, R.id.tripTypeIndicator, "field 'tripTypeIndicator'", CardView.class);
    target.dateRowLay = Utils.findOptionalViewAsType(source, R.id.trip_history_date_lay, "field 'dateRowLay'", LinearLayout.class);
    target.trip_history_tip = Utils.findOptionalViewAsType(source, R.id.trip_history_tip, "field 'trip_history_tip'", TextView.class);
    target.lay_tip = Utils.findOptionalViewAsType(source, R.id.lay_tip, "field 'lay_tip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target = this.target;
    // A second unbind call fails fast, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer keeps the
    // holder reachable.
    this.target = null;

    target.expandableLayout = null;
    target.tripIdTxt = null;
    target.distanceTxt = null;
    target.vtypeTxt = null;
    target.dateTxt = null;
    target.pickUpTxt = null;
    target.pickUpTime = null;
    target.dropTxt = null;
    target.dropTime = null;
    target.discountTxt = null;
    target.tripFareTxt = null;
    target.subTotalTxt = null;
    target.historyLay = null;
    target.tripTypeIndicator = null;
    target.dateRowLay = null;
    target.trip_history_tip = null;
    target.lay_tip = null;
  }
}
