package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import interiorPhotoView.ViewFinder;

/**
 * Binds the confirmation screen's views into its activity fields.
 */
public class VInspectionThankUActivity_ViewBinding implements Unbinder {
  private VInspectionThankUActivity target;

  public VInspectionThankUActivity_ViewBinding(VInspectionThankUActivity target, View source) {
    this.target = target;

    target.goBackIv = ViewFinder.findViewAsType(source, R.ViewIds.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = ViewFinder.findViewAsType(source, R.ViewIds.title_tv, "field 'titleTv'", TextView.class);
    // doneBtn is bound to the go_back_btn id, not a done-named id.
    target.doneBtn = ViewFinder.findViewAsType(source, R.ViewIds.go_back_btn, "field 'doneBtn'", MaterialButton.class);
  }
}
