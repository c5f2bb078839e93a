/*
 * Connects DriverSupportActivity's four annotated fields to their views by id, and clears them
 * again in unbind. Each lookup requires the view to exist with the stated type.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverSupportActivity_ViewBinding implements Unbinder {
  private DriverSupportActivity target;

  public DriverSupportActivity_ViewBinding(DriverSupportActivity target, View source) {
    this.target = target;

    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", MaterialButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", MaterialButton.class);
    target.reasonsDropdown = Utils.findRequiredViewAsType(source, R.id.cancel_support_filled_exposed_dropdown, "field 'reasonsDropdown'", AutoCompleteTextView.class);
    target.subReasonsDropdown = Utils.findRequiredViewAsType(source, R.id.cancel_reason_filled_exposed_dropdown, "field 'subReasonsDropdown'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    DriverSupportActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSend = null;
    target.btnCancel = null;
    target.reasonsDropdown = null;
    target.subReasonsDropdown = null;
  }
}
