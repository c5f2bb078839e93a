/*
 * Binds four views of a PaymentFailedActivity from a source view through ButterKnife's
 * Utils.findRequiredViewAsType, and clears those fields again on unbind. The constructor fills the
 * fields; unbind can succeed once only, because it nulls the stored target and a second call
 * throws IllegalStateException.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

public class PaymentFailedActivity_ViewBinding implements Unbinder {
  private PaymentFailedActivity target;

  public PaymentFailedActivity_ViewBinding(PaymentFailedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that failure message.
    target.trip_payment_final_fare = Utils.findRequiredViewAsType(source, R.id.trip_payment_final_fare, "field 'trip_payment_final_fare'", TextView.class);
    target.payment_qr_btn = Utils.findRequiredViewAsType(source, R.id.payment_qr_btn, "field 'payment_qr_btn'", LinearLayout.class);
    // This field is bound to the id payment_complete_btn_cash, not to an id matching its own name.
    target.payment_complete_btn = Utils.findRequiredViewAsType(source, R.id.payment_complete_btn_cash, "field 'payment_complete_btn'", SlideToActView.class);
    target.payment_switch_to_cash = Utils.findRequiredViewAsType(source, R.id.payment_switch_to_cash, "field 'payment_switch_to_cash'", SlideToActView.class);
  }

  @Override
  public void unbind() {
    PaymentFailedActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trip_payment_final_fare = null;
    target.payment_qr_btn = null;
    target.payment_complete_btn = null;
    target.payment_switch_to_cash = null;
  }
}
