/*
 * Binds HelpNewActivity's twenty-nine view fields to views under a source view and clears them on
 * unbind. Each lookup is required and typed, so a layout that lacks an id or declares another view
 * type fails at construction. unbind nulls every field and the stored target, and throws if it is
 * called again.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class HelpNewActivity_ViewBinding implements Unbinder {
  private HelpNewActivity target;

  /**
   * The target is stored first so unbind can later reach the activity. The lookups then fill its
   * fields in an order that differs from the declaration order in the activity.
   */
  public HelpNewActivity_ViewBinding(HelpNewActivity target, View source) {
    this.target = target;

    target.helloTv = Utils.findRequiredViewAsType(source, R.id.hello_tv, "field 'helloTv'", TextView.class);
    target.oneTv = Utils.findRequiredViewAsType(source, R.id.one_tv, "field 'oneTv'", TextView.class);
    target.twoTv = Utils.findRequiredViewAsType(source, R.id.two_tv, "field 'twoTv'", TextView.class);
    target.threeTv = Utils.findRequiredViewAsType(source, R.id.three_tv, "field 'threeTv'", TextView.class);
    target.new_registrations_tv = Utils.findRequiredViewAsType(source, R.id.new_registrations_tv, "field 'new_registrations_tv'", TextView.class);
    target.new_reg_tel_tv = Utils.findRequiredViewAsType(source, R.id.new_reg_tel_tv, "field 'new_reg_tel_tv'", TextView.class);
    // Here the layout id ends in 1 but the field name does not. The quoted text uses the field
    // name, so a missing view is reported as request_to_reactivate_tv.
    target.request_to_reactivate_tv = Utils.findRequiredViewAsType(source, R.id.request_to_reactivate_tv1, "field 'request_to_reactivate_tv'", TextView.class);
    target.for_any_other_concerns_tv = Utils.findRequiredViewAsType(source, R.id.for_any_other_concerns_tv, "field 'for_any_other_concerns_tv'", TextView.class);
    target.existing_driver_partners_tv = Utils.findRequiredViewAsType(source, R.id.existing_driver_partners_tv, "field 'existing_driver_partners_tv'", TextView.class);
    target.existing_help_tel_tv = Utils.findRequiredViewAsType(source, R.id.existing_help_tel_tv, "field 'existing_help_tel_tv'", TextView.class);
    target.existing_help_tel_tv1 = Utils.findRequiredViewAsType(source, R.id.existing_help_tel_tv1, "field 'existing_help_tel_tv1'", TextView.class);
    target.one_down_iv = Utils.findRequiredViewAsType(source, R.id.one_down_iv, "field 'one_down_iv'", ImageView.class);
    target.one_up_iv = Utils.findRequiredViewAsType(source, R.id.one_up_iv, "field 'one_up_iv'", ImageView.class);
    target.new_lay = Utils.findRequiredViewAsType(source, R.id.new_lay, "field 'new_lay'", LinearLayout.class);
    target.two_down_iv = Utils.findRequiredViewAsType(source, R.id.two_down_iv, "field 'two_down_iv'", ImageView.class);
    target.two_up_iv = Utils.findRequiredViewAsType(source, R.id.two_up_iv, "field 'two_up_iv'", ImageView.class);
    target.inactive_blocked_lay = Utils.findRequiredViewAsType(source, R.id.inactive_blocked_lay, "field 'inactive_blocked_lay'", LinearLayout.class);
    target.three_down_iv = Utils.findRequiredViewAsType(source, R.id.three_down_iv, "field 'three_down_iv'", ImageView.class);
    target.three_up_iv = Utils.findRequiredViewAsType(source, R.id.three_up_iv, "field 'three_up_iv'", ImageView.class);
    target.active_lay = Utils.findRequiredViewAsType(source, R.id.active_lay, "field 'active_lay'", LinearLayout.class);
    // main_cv is the root passed to beginDelayedTransition by all six arrow handlers, so those
    // toggles only animate views inside it.
    target.main_cv = Utils.findRequiredViewAsType(source, R.id.main_cv, "field 'main_cv'", CardView.class);
    // These two cards and inactive_lay below are the three views whose taps dial the help number.
    target.new_help_cv = Utils.findRequiredViewAsType(source, R.id.new_help_cv, "field 'new_help_cv'", CardView.class);
    target.active_help_cv = Utils.findRequiredViewAsType(source, R.id.active_help_cv, "field 'active_help_cv'", CardView.class);
    target.inactive_lay = Utils.findRequiredViewAsType(source, R.id.inactive_lay, "field 'inactive_lay'", LinearLayout.class);
    // Same id-to-field mismatch: the id form_cv1 fills the field form_cv.
    target.form_cv = Utils.findRequiredViewAsType(source, R.id.form_cv1, "field 'form_cv'", CardView.class);
    // The three language cards: highlightSelectedLocale shades one of them, and a tap on any of
    // them changes the locale.
    target.en_cv = Utils.findRequiredViewAsType(source, R.id.en_cv, "field 'en_cv'", CardView.class);
    target.si_cv = Utils.findRequiredViewAsType(source, R.id.si_cv, "field 'si_cv'", CardView.class);
    target.ta_cv = Utils.findRequiredViewAsType(source, R.id.ta_cv, "field 'ta_cv'", CardView.class);
    // The close icon is looked up last but cleared last as well, so the two lists stay in the same
    // order.
    target.helpActivityClose = Utils.findRequiredViewAsType(source, R.id.help_activity_close, "field 'helpActivityClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpNewActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the binder drops its reference to the activity as
    // well.
    this.target = null;

    // After this the activity's view fields are null. Handlers set in onCreate read those fields,
    // such as the arrow toggles, so they would throw if they ran afterwards.
    target.helloTv = null;
    target.oneTv = null;
    target.twoTv = null;
    target.threeTv = null;
    target.new_registrations_tv = null;
    target.new_reg_tel_tv = null;
    target.request_to_reactivate_tv = null;
    target.for_any_other_concerns_tv = null;
    target.existing_driver_partners_tv = null;
    target.existing_help_tel_tv = null;
    target.existing_help_tel_tv1 = null;
    target.one_down_iv = null;
    target.one_up_iv = null;
    target.new_lay = null;
    target.two_down_iv = null;
    target.two_up_iv = null;
    target.inactive_blocked_lay = null;
    target.three_down_iv = null;
    target.three_up_iv = null;
    target.active_lay = null;
    target.main_cv = null;
    target.new_help_cv = null;
    target.active_help_cv = null;
    target.inactive_lay = null;
    target.form_cv = null;
    target.en_cv = null;
    target.si_cv = null;
    target.ta_cv = null;
    target.helpActivityClose = null;
  }
}
