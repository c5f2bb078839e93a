/*
 * Binds HelpActivity's seventeen annotated view fields to views found under a source view, and
 * clears them again on unbind. The constructor must run after the layout is inflated, because
 * every lookup is required. unbind can run only once; after the first call, target is null and a
 * second call throws.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Each lookup finds the view by id under source and casts it to the given class. The quoted
   * field text names the field in the exception raised when the view is missing or of another
   * type.
   */
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.infoTv1 = Utils.findRequiredViewAsType(source, R.id.info_tv_1, "field 'infoTv1'", TextView.class);
    target.infoTv2 = Utils.findRequiredViewAsType(source, R.id.info_tv_2, "field 'infoTv2'", TextView.class);
    target.infoTv3 = Utils.findRequiredViewAsType(source, R.id.info_tv_3, "field 'infoTv3'", TextView.class);
    target.infoTv4 = Utils.findRequiredViewAsType(source, R.id.info_tv_4, "field 'infoTv4'", TextView.class);
    target.infoTv5 = Utils.findRequiredViewAsType(source, R.id.info_tv_5, "field 'infoTv5'", TextView.class);
    target.infoTv6 = Utils.findRequiredViewAsType(source, R.id.info_tv_6, "field 'infoTv6'", TextView.class);
    target.infoTv7 = Utils.findRequiredViewAsType(source, R.id.info_tv_7, "field 'infoTv7'", TextView.class);
    target.infoTv8 = Utils.findRequiredViewAsType(source, R.id.info_tv_8, "field 'infoTv8'", TextView.class);
    target.infoTv9 = Utils.findRequiredViewAsType(source, R.id.info_tv_9, "field 'infoTv9'", TextView.class);
    target.infoTv10 = Utils.findRequiredViewAsType(source, R.id.info_tv_10, "field 'infoTv10'", TextView.class);
    target.infoTv11 = Utils.findRequiredViewAsType(source, R.id.info_tv_11, "field 'infoTv11'", TextView.class);
    target.infoTv12 = Utils.findRequiredViewAsType(source, R.id.info_tv_12, "field 'infoTv12'", TextView.class);
    target.infoTv13 = Utils.findRequiredViewAsType(source, R.id.info_tv_13, "field 'infoTv13'", TextView.class);
    target.infoTv14 = Utils.findRequiredViewAsType(source, R.id.info_tv_14, "field 'infoTv14'", TextView.class);
    // The two dial layouts are bound as LinearLayout, so the layout must declare them as that type
    // or a subclass, or binding fails here.
    target.helpPhone = Utils.findRequiredViewAsType(source, R.id.help_phone, "field 'helpPhone'", LinearLayout.class);
    target.helpPhone555 = Utils.findRequiredViewAsType(source, R.id.help_phone_555, "field 'helpPhone555'", LinearLayout.class);
    target.helpActivityClose = Utils.findRequiredViewAsType(source, R.id.help_activity_close, "field 'helpActivityClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Guards against a second unbind: the first call nulls target, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are cleared, so the binder itself no longer holds the
    // activity.
    this.target = null;

    // Nulling every field releases the views from the activity; any later use of a field in
    // HelpActivity would hit a null.
    target.infoTv1 = null;
    target.infoTv2 = null;
    target.infoTv3 = null;
    target.infoTv4 = null;
    target.infoTv5 = null;
    target.infoTv6 = null;
    target.infoTv7 = null;
    target.infoTv8 = null;
    target.infoTv9 = null;
    target.infoTv10 = null;
    target.infoTv11 = null;
    target.infoTv12 = null;
    target.infoTv13 = null;
    target.infoTv14 = null;
    target.helpPhone = null;
    target.helpPhone555 = null;
    target.helpActivityClose = null;
  }
}
