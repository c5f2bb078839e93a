/*
 * Binds and releases the error screen's single go-back icon; the constructor requires a view with
 * id go_back in source, and unbind works once, throwing IllegalStateException on a second call.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverLoyaltyErrorActivity_ViewBinding implements Unbinder {
  private DriverLoyaltyErrorActivity target;

  public DriverLoyaltyErrorActivity_ViewBinding(DriverLoyaltyErrorActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DriverLoyaltyErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackIv = null;
  }
}
