/*
 * Fills and clears the ten bound view fields of LaunchActivityOld in ButterKnife's binding
 * pattern. The constructor assigns each field from a view tree, and unbind sets each one back to
 * null. Both methods list the same fields, so adding or removing a bound view needs a change in
 * each.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import butterknife.internal.Utils;

public class LaunchActivityOld_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind runs; a null value afterwards marks the bindings as cleared.
   */
  private LaunchActivityOld target;

  public LaunchActivityOld_ViewBinding(LaunchActivityOld target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source tree or the view is not of the given
    // class. The quoted field name goes into that error message.
    target.launchRegisterBtn = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_register_btn, "field 'launchRegisterBtn'", MaterialButton.class);
    target.launchLoginBtn = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_login_btn, "field 'launchLoginBtn'", MaterialButton.class);
    target.launchDriverTv = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_driver_tv, "field 'launchDriverTv'", TextView.class);
    target.launchTc1Tv = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_tc1_tv, "field 'launchTc1Tv'", TextView.class);
    target.launchTc2Tv = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_tc2_tv, "field 'launchTc2Tv'", TextView.class);
    target.launchTc3Tv = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_tc3_tv, "field 'launchTc3Tv'", TextView.class);
    target.launchHelpBtn = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_help_btn, "field 'launchHelpBtn'", TextView.class);
    target.btn_privacy_policy = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.btn_privacy_policy, "field 'btn_privacy_policy'", TextView.class);
    target.appVersionTxt = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.launch_app_version_txt, "field 'appVersionTxt'", TextView.class);
    target.heartLongpress = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.heart_longpress, "field 'heartLongpress'", ImageView.class);
  }

  @Override
  public void unbind() {
    LaunchActivityOld target = this.target;
    // A second unbind fails here because the first one set the target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.launchRegisterBtn = null;
    target.launchLoginBtn = null;
    target.launchDriverTv = null;
    target.launchTc1Tv = null;
    target.launchTc2Tv = null;
    target.launchTc3Tv = null;
    target.launchHelpBtn = null;
    target.btn_privacy_policy = null;
    target.appVersionTxt = null;
    target.heartLongpress = null;
  }
}
