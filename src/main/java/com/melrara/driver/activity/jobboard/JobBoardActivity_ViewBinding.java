/*
 * ButterKnife binding for JobBoardActivity: the constructor looks up the no-trips TextView in
 * source and stores it on the target, and unbind nulls it again. A second unbind finds target
 * already null and throws IllegalStateException.
 */
package com.melrara.driver.activity.jobboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class JobBoardActivity_ViewBinding implements Unbinder {
    private JobBoardActivity target;

    public JobBoardActivity_ViewBinding(JobBoardActivity target, View source) {
        this.target = target;
        target.job_board_no_trips_txt = Utils.findOptionalViewAsType(source, R.id.job_board_no_trips_txt, "field 'job_board_no_trips_txt'", TextView.class);
    }

    @Override
    public void unbind() {
        JobBoardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.job_board_no_trips_txt = null;
    }
}
