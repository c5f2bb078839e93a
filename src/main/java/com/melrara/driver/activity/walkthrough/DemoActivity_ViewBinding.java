/*
 * ButterKnife binding for DemoActivity: the constructor finds the required ListView in source and
 * stores it in demoList, and unbind() clears it.
 */
package com.melrara.driver.activity.walkthrough;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class DemoActivity_ViewBinding implements Unbinder {
  private DemoActivity target;

  public DemoActivity_ViewBinding(DemoActivity target, View source) {
    this.target = target;

    target.demoList = Utils.findRequiredViewAsType(source, R.id.demo_item_list, "field 'demoList'", ListView.class);
  }

  @Override
  public void unbind() {
    DemoActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.demoList = null;
  }
}
