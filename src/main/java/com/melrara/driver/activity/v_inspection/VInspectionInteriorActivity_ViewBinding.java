package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import binding.ViewFinder;

import params.com.stepview.StatusViewScroller;

/**
 * Looks up each view by id in source and assigns it to the matching field on target. This needs
 * those fields to be non-private.
 */
public class VInspectionInteriorActivity_ViewBinding implements Unbinder {
  private VInspectionInteriorActivity target;

  public VInspectionInteriorActivity_ViewBinding(VInspectionInteriorActivity target, View source) {
    this.target = target;

    target.goBackIv = ViewFinder.findViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = ViewFinder.findViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // interiorInspectionTv is bound to R.id.exterior_inspection_tv. Renaming either id breaks this
    // lookup.
    target.interiorInspectionTv = ViewFinder.findViewAsType(source, R.id.exterior_inspection_tv, "field 'interiorInspectionTv'", TextView.class);
    target.aboutIv = ViewFinder.findViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
    target.bikeStepView = ViewFinder.findViewAsType(source, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.oneLay = ViewFinder.findViewAsType(source, R.id.one, "field 'oneLay'", LinearLayout.class);
    target.twoLay = ViewFinder.findViewAsType(source, R.id.two, "field 'twoLay'", LinearLayout.class);
    target.threeLay = ViewFinder.findViewAsType(source, R.id.three, "field 'threeLay'", LinearLayout.class);
    target.fourLay = ViewFinder.findViewAsType(source, R.id.four, "field 'fourLay'", LinearLayout.class);
    target.fiveLay = ViewFinder.findViewAsType(source, R.id.five, "field 'fiveLay'", LinearLayout.class);
    // nextBtn is bound to R.id.go_back_btn, so the layout id must stay as it is.
    target.nextBtn = ViewFinder.findViewAsType(source, R.id.go_back_btn, "field 'nextBtn'", MaterialButton.class);
  }
}
