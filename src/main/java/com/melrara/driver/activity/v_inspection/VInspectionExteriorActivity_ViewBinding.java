/*
 * Connects the activity's annotated view fields to the views with matching IDs under a root view
 * and sets them back to null on unbind. Each lookup is optional, so a layout that lacks one of the
 * IDs leaves that field null.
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

public class VInspectionExteriorActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were set; it is cleared on unbind, which also records that
   * unbinding has already happened.
   */
  private VInspectionExteriorActivity target;

  public VInspectionExteriorActivity_ViewBinding(VInspectionExteriorActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when a view with this ID exists but
    // is not of the requested type.
    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.exteriorInspectionTv = Utils.findOptionalViewAsType(source, R.id.exterior_inspection_tv, "field 'exteriorInspectionTv'", TextView.class);
    target.aboutIv = Utils.findOptionalViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
    target.bikeStepView = Utils.findOptionalViewAsType(source, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.otherStepView = Utils.findOptionalViewAsType(source, R.id.statusViewScrollerOther, "field 'otherStepView'", StatusViewScroller.class);
    target.frontLay = Utils.findOptionalViewAsType(source, R.id.front, "field 'frontLay'", LinearLayout.class);
    target.rearLay = Utils.findOptionalViewAsType(source, R.id.rear, "field 'rearLay'", LinearLayout.class);
    target.leftLay = Utils.findOptionalViewAsType(source, R.id.left, "field 'leftLay'", LinearLayout.class);
    target.rightLay = Utils.findOptionalViewAsType(source, R.id.right, "field 'rightLay'", LinearLayout.class);
    target.seatLay = Utils.findOptionalViewAsType(source, R.id.seat, "field 'seatLay'", LinearLayout.class);
    target.nextBtn = Utils.findOptionalViewAsType(source, R.id.go_back_btn, "field 'nextBtn'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    VInspectionExteriorActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call fails fast instead
    // of touching the activity again.
    this.target = null;

    // Clearing every bound field lets the activity stop holding its views once the bindings are
    // released.
    target.goBackIv = null;
    target.titleTv = null;
    target.exteriorInspectionTv = null;
    target.aboutIv = null;
    target.bikeStepView = null;
    target.otherStepView = null;
    target.frontLay = null;
    target.rearLay = null;
    target.leftLay = null;
    target.rightLay = null;
    target.seatLay = null;
    target.nextBtn = null;
  }
}
