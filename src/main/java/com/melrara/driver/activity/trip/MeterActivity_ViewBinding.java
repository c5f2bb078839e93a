/*
 * Connects MeterActivity's three annotated view fields to views looked up by id in a source view.
 * Each lookup requires the view to exist with the stated type, or it throws. unbind clears those
 * fields and the stored target, and a second unbind call returns without doing anything.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class MeterActivity_ViewBinding implements Unbinder {
  private MeterActivity target;

  public MeterActivity_ViewBinding(MeterActivity target, View source) {
    this.target = target;

    target.lay_upfront_edt_destination = Utils.findRequiredViewAsType(source, R.id.lay_upfront_edt_destination, "field 'lay_upfront_edt_destination'", TextView.class);
    target.overlay_messages_new_start = Utils.findRequiredViewAsType(source, R.id.overlay_messages_new_start, "field 'overlay_messages_new_start'", LinearLayout.class);
    target.mesage_lay_here_new_start = Utils.findRequiredViewAsType(source, R.id.mesage_lay_here_new_start, "field 'mesage_lay_here_new_start'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeterActivity target = this.target;
    // Returns early when unbind has already run, so repeat calls are harmless.
    if (target == null) {
      return;
    }
    this.target = null;

    target.lay_upfront_edt_destination = null;
    target.overlay_messages_new_start = null;
    target.mesage_lay_here_new_start = null;
  }
}
