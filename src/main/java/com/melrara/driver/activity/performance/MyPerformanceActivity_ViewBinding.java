/*
 * Copies four views out of a root view into the fields of a MyPerformanceActivity and later clears
 * them; the constructor does every lookup once, and unbind reverses them exactly once.
 */
package com.melrara.driver.activity.performance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class MyPerformanceActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private MyPerformanceActivity target;

  public MyPerformanceActivity_ViewBinding(MyPerformanceActivity target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class,
    // and the quoted field name goes into the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.goBackIv = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.tabLay = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.tab_bar, "field 'tabLay'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.melrara.driver.nepal.R.id.viewpager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MyPerformanceActivity target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.goBackIv = null;
    target.tabLay = null;
    target.viewPager = null;
  }
}
