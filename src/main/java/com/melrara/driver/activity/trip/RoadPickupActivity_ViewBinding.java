/*
 * Binds the three views that RoadPickupActivity marks with @BindView. The constructor looks up the
 * slide button, cancel button and customer button by id in the source view and assigns them to the
 * activity's fields, and unbind sets those fields back to null.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

public class RoadPickupActivity_ViewBinding implements Unbinder {
  private RoadPickupActivity target;

  public RoadPickupActivity_ViewBinding(RoadPickupActivity target, View source) {
    this.target = target;

    target.btnStartRpSlide = Utils.findRequiredViewAsType(source, R.id.btn_start_rp_slide, "field 'btnStartRpSlide'", SlideToActView.class);
    target.cancelRpBtn = Utils.findRequiredViewAsType(source, R.id.cancel_rp_btn, "field 'cancelRpBtn'", Button.class);
    target.btnCustomer = Utils.findRequiredViewAsType(source, R.id.btn_customer, "field 'btnCustomer'", ImageButton.class);
  }

  @Override
  public void unbind() {
    RoadPickupActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStartRpSlide = null;
    target.cancelRpBtn = null;
    target.btnCustomer = null;
  }
}
