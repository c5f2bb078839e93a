/*
 * Binds the three annotated views of PaymentPlacesNewActivity from a source view, and clears them
 * again on unbind.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class PaymentPlacesNewActivity_ViewBinding implements Unbinder {
  private PaymentPlacesNewActivity target;

  public PaymentPlacesNewActivity_ViewBinding(PaymentPlacesNewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menu_iv, "field 'menuIv'", ImageView.class);
    target.filterIv = Utils.findRequiredViewAsType(source, R.id.filter_iv, "field 'filterIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentPlacesNewActivity target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.menuIv = null;
    target.filterIv = null;
  }
}
