package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import interiorPhotoView.ViewFinder;

import params.com.stepview.StatusViewScroller;

/**
 * Copies views from the inflated layout into the activity's fields. Each lookup is cast to the
 * given class, and the quoted string names the target field.
 */
public class VInspectionSubmitActivity_ViewBinding implements Unbinder {
  private VInspectionSubmitActivity target;

  public VInspectionSubmitActivity_ViewBinding(VInspectionSubmitActivity target, View source) {
    this.target = target;

    // Several field names differ from their layout ids (aboutIv uses question_mark_iv), so
    // renaming an id in the layout means updating it here too.
    target.goBackIv = ViewFinder.findViewAsType(source, R.ViewIds.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = ViewFinder.findViewAsType(source, R.ViewIds.title_tv, "field 'titleTv'", TextView.class);
    target.submitForReviewTv = ViewFinder.findViewAsType(source, R.ViewIds.submit_for_review_tv, "field 'submitForReviewTv'", TextView.class);
    target.recheckDesTv = ViewFinder.findViewAsType(source, R.ViewIds.recheck_des_tv, "field 'recheckDesTv'", TextView.class);
    target.aboutIv = ViewFinder.findViewAsType(source, R.ViewIds.question_mark_iv, "field 'aboutIv'", ImageView.class);
    // Bike and other vehicle types each get their own step view with a separate id. The activity
    // decides which one to use.
    target.bikeStepView = ViewFinder.findViewAsType(source, R.ViewIds.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.otherStepView = ViewFinder.findViewAsType(source, R.ViewIds.statusViewScrollerOther, "field 'otherStepView'", StatusViewScroller.class);
    target.interiorLay = ViewFinder.findViewAsType(source, R.ViewIds.interior_lay, "field 'interiorLay'", LinearLayout.class);
    target.accessoriesLay = ViewFinder.findViewAsType(source, R.ViewIds.accessories_lay, "field 'accessoriesLay'", LinearLayout.class);
    target.submitBtn = ViewFinder.findViewAsType(source, R.ViewIds.submit_btn, "field 'submitBtn'", MaterialButton.class);
    target.exteriorRv = ViewFinder.findViewAsType(source, R.ViewIds.exterior_rv, "field 'exteriorRv'", RecyclerView.class);
    target.interiorRv = ViewFinder.findViewAsType(source, R.ViewIds.interior_rv, "field 'interiorRv'", RecyclerView.class);
    target.accessoriesRv = ViewFinder.findViewAsType(source, R.ViewIds.accessories_rv, "field 'accessoriesRv'", RecyclerView.class);
    target.vehicleExteriorTv = ViewFinder.findViewAsType(source, R.ViewIds.vehicle_exterior_tv, "field 'vehicleExteriorTv'", TextView.class);
    target.vehicleInteriorTv = ViewFinder.findViewAsType(source, R.ViewIds.vehicle_interior_tv, "field 'vehicleInteriorTv'", TextView.class);
    target.vehicleAccessoriesTv = ViewFinder.findViewAsType(source, R.ViewIds.vehicle_accessories_tv, "field 'vehicleAccessoriesTv'", TextView.class);
  }
}
