/*
 * Connects the back icon and the reset-password row of SecuritySettingsActivity by id in the
 * constructor; unbind nulls both fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

public class SecuritySettingsActivity_ViewBinding implements Unbinder {
  private SecuritySettingsActivity target;

  public SecuritySettingsActivity_ViewBinding(SecuritySettingsActivity target, View source) {
    this.target = target;

    target.go_back_security_settings = Utils.findRequiredViewAsType(source, R.id.go_back_security_settings, "field 'go_back_security_settings'", ImageView.class);
    // Both lookups throw if the layout does not have the id or the view is of another class.
    target.profile_security_settings = Utils.findRequiredViewAsType(source, R.id.profile_security_settings, "field 'profile_security_settings'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SecuritySettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_security_settings = null;
    target.profile_security_settings = null;
  }
}
