/*
 * Connects the views of a DashBoardActivityNew to its fields and later clears them. The
 * constructor finds each view in the given source view by its id and casts it to the field's
 * declared type. A missing id or a widget of another class therefore fails while the binding is
 * being built, not later when the field is used. unbind then drops the target and sets each of the
 * eight fields back to null.
 */
package com.melrara.driver.activity.newdash;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class DashBoardActivityNew_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null value marks the binding as cleared, which is what the check in
   * unbind tests.
   */
  private DashBoardActivityNew target;

  public DashBoardActivityNew_ViewBinding(DashBoardActivityNew target, View source) {
    this.target = target;

    // findRequiredViewAsType uses the quoted description to name the field in its error when the
    // view is absent or has the wrong type.
    target.onlineButton = Utils.findRequiredViewAsType(source, R.id.btn_onlinebtn, "field 'onlineButton'", Button.class);
    target.offlineButton = Utils.findRequiredViewAsType(source, R.id.btn_offline_button, "field 'offlineButton'", Button.class);
    target.txt_new_dash_trip_count = Utils.findRequiredViewAsType(source, R.id.txt_new_dash_trip_count, "field 'txt_new_dash_trip_count'", TextView.class);
    target.txt_new_dash_earning_amount = Utils.findRequiredViewAsType(source, R.id.txt_new_dash_earning_amount, "field 'txt_new_dash_earning_amount'", TextView.class);
    target.txt_new_dash_balance_amount = Utils.findRequiredViewAsType(source, R.id.txt_new_dash_balance_amount, "field 'txt_new_dash_balance_amount'", TextView.class);
    target.txt_new_dash_lasttrip_amount = Utils.findRequiredViewAsType(source, R.id.txt_new_dash_lasttrip_amount, "field 'txt_new_dash_lasttrip_amount'", TextView.class);

    // The profile image and the quick menu are both looked up as ImageView, so their layout views
    // must be ImageView or a subclass of it.
    target.dash_driver_profile_image = Utils.findRequiredViewAsType(source, R.id.dash_driver_profile_image, "field 'dash_driver_profile_image'", ImageView.class);
    target.btn_quickmenu = Utils.findRequiredViewAsType(source, R.id.btn_quickmenu, "field 'btn_quickmenu'", ImageView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    DashBoardActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second call to unbind hits the null check
    // above and throws.
    this.target = null;

    target.onlineButton = null;
    target.offlineButton = null;
    target.txt_new_dash_trip_count = null;
    target.txt_new_dash_earning_amount = null;
    target.txt_new_dash_balance_amount = null;
    target.txt_new_dash_lasttrip_amount = null;

    target.dash_driver_profile_image = null;
    target.btn_quickmenu = null;
  }
}
