/*
 * Binds and releases the three view fields of the inspection thank-you activity, using optional
 * lookups that leave a field null when the layout lacks its id; unbind may run once and nulls the
 * fields.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class VInspectionThankUActivity_ViewBinding implements Unbinder {
  private VInspectionThankUActivity target;

  public VInspectionThankUActivity_ViewBinding(VInspectionThankUActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The done button field is bound to the go_back_btn id.
    target.doneBtn = Utils.findOptionalViewAsType(source, R.id.go_back_btn, "field 'doneBtn'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    VInspectionThankUActivity target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackIv = null;
    target.titleTv = null;
    target.doneBtn = null;
  }
}
