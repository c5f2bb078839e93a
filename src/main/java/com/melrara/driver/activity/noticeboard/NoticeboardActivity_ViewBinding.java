package com.melrara.driver.activity.noticeboard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

/**
 * Binds the two RecyclerViews, and a missing id throws at construction. unbind works once, and a
 * second call throws IllegalStateException.
 */
public class NoticeboardActivity_ViewBinding implements Unbinder {
  private NoticeboardActivity target;

  public NoticeboardActivity_ViewBinding(NoticeboardActivity target, View source) {
    this.target = target;

    target.newslist = Utils.findRequiredViewAsType(source, R.id.newslistRV, "field 'newslist'", RecyclerView.class);
    target.newsbanner = Utils.findRequiredViewAsType(source, R.id.newsbannerRV, "field 'newsbanner'", RecyclerView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newslist = null;
    target.newsbanner = null;
  }
}
