/*
 * Connects the seven views of SettingsActivity: the constructor finds each one by id under source
 * and stores it cast to its field type, and unbind nulls the same fields and the target reference.
 * Because target is nulled, only the first unbind succeeds and a later one throws
 * IllegalStateException.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.profile_languageBtn = Utils.findRequiredViewAsType(source, R.id.profile_languageBtn, "field 'profile_languageBtn'", LinearLayout.class);
    target.profile_securityBtn = Utils.findRequiredViewAsType(source, R.id.profile_securityBtn, "field 'profile_securityBtn'", LinearLayout.class);
    target.profile_map_settings_btn = Utils.findRequiredViewAsType(source, R.id.profile_map_settings_btn, "field 'profile_map_settings_btn'", LinearLayout.class);
    // The field name differs from the id: the view with id profile_deleteBtn is stored in
    // profile_deletion_btn.
    target.profile_deletion_btn = Utils.findRequiredViewAsType(source, R.id.profile_deleteBtn, "field 'profile_deletion_btn'", LinearLayout.class);
    // The shared id go_back_iv is stored in go_back_profile_settings, so the layout's back icon
    // must keep that id.
    target.go_back_profile_settings = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_profile_settings'", ImageView.class);
    target.last_pwd_changed_tv = Utils.findRequiredViewAsType(source, R.id.last_pwd_changed_tv, "field 'last_pwd_changed_tv'", TextView.class);
    target.change_password_warning_iv = Utils.findRequiredViewAsType(source, R.id.change_password_warning_iv, "field 'change_password_warning_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Throws on a repeated unbind, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each nulled field matches one lookup in the constructor; a new binding needs both lines, or
    // its view stays referenced after unbind.
    target.profile_languageBtn = null;
    target.profile_securityBtn = null;
    target.profile_map_settings_btn = null;
    target.profile_deletion_btn = null;
    target.go_back_profile_settings = null;
    target.last_pwd_changed_tv = null;
    target.change_password_warning_iv = null;
  }
}
