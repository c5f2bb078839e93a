/*
 * Binds LanguageSettingsActivity's four language radio buttons and its back icon by id when
 * constructed, and unbind clears them. The RadioGroup is not among them; the activity finds it
 * with findViewById itself.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class LanguageSettingsActivity_ViewBinding implements Unbinder {
  private LanguageSettingsActivity target;

  public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing or the view is not an AppCompatRadioButton, so the
    // layout must contain all four buttons even though the activity later hides some.
    target.profile_englishRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_englishRadioBtn, "field 'profile_englishRadioBtn'", AppCompatRadioButton.class);
    target.profile_sinhalaRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_sinhalaRadioBtn, "field 'profile_sinhalaRadioBtn'", AppCompatRadioButton.class);
    target.profile_tamilRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_tamilRadioBtn, "field 'profile_tamilRadioBtn'", AppCompatRadioButton.class);
    target.profile_nepaliRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_nepaliRadioBtn, "field 'profile_nepaliRadioBtn'", AppCompatRadioButton.class);
    target.go_back_language_setting = Utils.findRequiredViewAsType(source, R.id.go_back_language_setting, "field 'go_back_language_setting'", ImageView.class);
  }

  public void unbind() {
    LanguageSettingsActivity target = this.target;
    // Unbinding twice throws because the first call nulled target.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.profile_englishRadioBtn = null;
      target.profile_sinhalaRadioBtn = null;
      target.profile_tamilRadioBtn = null;
      target.profile_nepaliRadioBtn = null;
      target.go_back_language_setting = null;
    }
  }
}
