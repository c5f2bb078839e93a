/*
 * Binds the three views of DriverPerformanceActivity from a source view by id and clears them on
 * unbind. Each lookup goes through ButterKnife's required-view check, which fails when an id is
 * missing or has the wrong type. unbind may be called only once: it nulls its target reference,
 * and a second call throws IllegalStateException.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverPerformanceActivity_ViewBinding implements Unbinder {
  private DriverPerformanceActivity target;

  public DriverPerformanceActivity_ViewBinding(DriverPerformanceActivity target, View source) {
    this.target = target;

    // The quoted field names are used in ButterKnife's error message when a required view lookup
    // fails.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
    target.totalJobCount = Utils.findRequiredViewAsType(source, R.id.completion_total_jobs_count, "field 'totalJobCount'", TextView.class);
    target.selectedDateTxt = Utils.findRequiredViewAsType(source, R.id.completion_date_txt, "field 'selectedDateTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    DriverPerformanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcProgress = null;
    target.totalJobCount = null;
    target.selectedDateTxt = null;
  }
}
