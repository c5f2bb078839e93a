/*
 * Connects an inspection-submit activity's view fields to the views of an inflated layout and
 * later releases them. The constructor looks up each view by id under the given source view and
 * assigns it straight into the activity's fields, and unbind reverses this by nulling the same
 * fields. Construction must come before unbind, and unbind may run only once per instance.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

import params.com.stepview.StatusViewScroller;

public class VInspectionSubmitActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set in the constructor and cleared by unbind, so
   * null here marks the bindings as already released.
   */
  private VInspectionSubmitActivity target;

  public VInspectionSubmitActivity_ViewBinding(VInspectionSubmitActivity target, View source) {
    this.target = target;

    // Each lookup is optional: a layout without the id leaves the field null instead of failing,
    // so the activity must cope with null views; the quoted text names the field only for the
    // error raised when the found view has the wrong type.
    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.submitForReviewTv = Utils.findOptionalViewAsType(source, R.id.submit_for_review_tv, "field 'submitForReviewTv'", TextView.class);
    target.recheckDesTv = Utils.findOptionalViewAsType(source, R.id.recheck_des_tv, "field 'recheckDesTv'", TextView.class);
    target.aboutIv = Utils.findOptionalViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
    target.bikeStepView = Utils.findOptionalViewAsType(source, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.otherStepView = Utils.findOptionalViewAsType(source, R.id.statusViewScrollerOther, "field 'otherStepView'", StatusViewScroller.class);
    target.interiorLay = Utils.findOptionalViewAsType(source, R.id.interior_lay, "field 'interiorLay'", LinearLayout.class);
    target.accessoriesLay = Utils.findOptionalViewAsType(source, R.id.accessories_lay, "field 'accessoriesLay'", LinearLayout.class);
    target.submitBtn = Utils.findOptionalViewAsType(source, R.id.submit_btn, "field 'submitBtn'", MaterialButton.class);
    target.exteriorRv = Utils.findOptionalViewAsType(source, R.id.exterior_rv, "field 'exteriorRv'", RecyclerView.class);
    target.interiorRv = Utils.findOptionalViewAsType(source, R.id.interior_rv, "field 'interiorRv'", RecyclerView.class);
    target.accessoriesRv = Utils.findOptionalViewAsType(source, R.id.accessories_rv, "field 'accessoriesRv'", RecyclerView.class);
    target.vehicleExteriorTv = Utils.findOptionalViewAsType(source, R.id.vehicle_exterior_tv, "field 'vehicleExteriorTv'", TextView.class);
    target.vehicleInteriorTv = Utils.findOptionalViewAsType(source, R.id.vehicle_interior_tv, "field 'vehicleInteriorTv'", TextView.class);
    target.vehicleAccessoriesTv = Utils.findOptionalViewAsType(source, R.id.vehicle_accessories_tv, "field 'vehicleAccessoriesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VInspectionSubmitActivity target = this.target;
    // Calling unbind a second time throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views so they are not used after
    // the layout is gone.
    target.goBackIv = null;
    target.titleTv = null;
    target.submitForReviewTv = null;
    target.recheckDesTv = null;
    target.aboutIv = null;
    target.bikeStepView = null;
    target.otherStepView = null;
    target.interiorLay = null;
    target.accessoriesLay = null;
    target.submitBtn = null;
    target.exteriorRv = null;
    target.interiorRv = null;
    target.accessoriesRv = null;
    target.vehicleExteriorTv = null;
    target.vehicleInteriorTv = null;
    target.vehicleAccessoriesTv = null;
  }
}
