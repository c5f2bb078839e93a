/*
 * Connects PaymentActivity's four view fields to views found by id in a source view, requiring
 * each one to exist with the stated type. The complete button field is bound to the
 * payment_complete_btn_cash id. unbind clears the fields and the target, and later calls return
 * early.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    target.trip_payment_final_fare = Utils.findRequiredViewAsType(source, R.id.trip_payment_final_fare, "field 'trip_payment_final_fare'", TextView.class);
    target.payment_qr_btn = Utils.findRequiredViewAsType(source, R.id.payment_qr_btn, "field 'payment_qr_btn'", LinearLayout.class);
    // The field name and the layout id differ here; the id suffix is "_cash".
    target.payment_complete_btn = Utils.findRequiredViewAsType(source, R.id.payment_complete_btn_cash, "field 'payment_complete_btn'", SlideToActView.class);
    target.payment_switch_to_cash = Utils.findRequiredViewAsType(source, R.id.payment_switch_to_cash, "field 'payment_switch_to_cash'", SlideToActView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Returns early when unbind has already run, so repeat calls are harmless.
    if (target == null) {
      return;
    }
    this.target = null;

    target.trip_payment_final_fare = null;
    target.payment_qr_btn = null;
    target.payment_complete_btn = null;
    target.payment_switch_to_cash = null;
  }
}
