/*
 * Connects each annotated field of VInspectionInteriorActivity to the view with the matching id
 * inside the source view. Optional lookups are used, so a missing id leaves its field null instead
 * of failing. unbind clears every field again and releases the target, and a second call throws
 * IllegalStateException.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

import params.com.stepview.StatusViewScroller;

public class VInspectionInteriorActivity_ViewBinding implements Unbinder {
  private VInspectionInteriorActivity target;

  /**
   * Looks up each id once, at construction; the quoted string names the field in any type-mismatch
   * error.
   */
  public VInspectionInteriorActivity_ViewBinding(VInspectionInteriorActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The field interiorInspectionTv is bound to the exterior_inspection_tv id.
    target.interiorInspectionTv = Utils.findOptionalViewAsType(source, R.id.exterior_inspection_tv, "field 'interiorInspectionTv'", TextView.class);
    target.aboutIv = Utils.findOptionalViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
    target.bikeStepView = Utils.findOptionalViewAsType(source, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.oneLay = Utils.findOptionalViewAsType(source, R.id.one, "field 'oneLay'", LinearLayout.class);
    target.twoLay = Utils.findOptionalViewAsType(source, R.id.two, "field 'twoLay'", LinearLayout.class);
    target.threeLay = Utils.findOptionalViewAsType(source, R.id.three, "field 'threeLay'", LinearLayout.class);
    target.fourLay = Utils.findOptionalViewAsType(source, R.id.four, "field 'fourLay'", LinearLayout.class);
    target.fiveLay = Utils.findOptionalViewAsType(source, R.id.five, "field 'fiveLay'", LinearLayout.class);
    // The field nextBtn is bound to the go_back_btn id.
    target.nextBtn = Utils.findOptionalViewAsType(source, R.id.go_back_btn, "field 'nextBtn'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    VInspectionInteriorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later call hit the guard above.
    this.target = null;

    target.goBackIv = null;
    target.titleTv = null;
    target.interiorInspectionTv = null;
    target.aboutIv = null;
    target.bikeStepView = null;
    target.oneLay = null;
    target.twoLay = null;
    target.threeLay = null;
    target.fourLay = null;
    target.fiveLay = null;
    target.nextBtn = null;
  }
}
