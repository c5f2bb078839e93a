/*
 * ButterKnife view binding for JobBoardTripDetailsActivity: the constructor finds each view by id
 * inside source and assigns it to the matching activity field, and unbind releases them. The
 * activity calls ButterKnife.bind(this) after setContentView in onCreate, which gives these
 * lookups a populated view tree to search.
 */
package com.melrara.driver.activity.jobboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class JobBoardTripDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this object sets. It becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    private JobBoardTripDetailsActivity target;

    public JobBoardTripDetailsActivity_ViewBinding(JobBoardTripDetailsActivity target, View source) {
        // Each lookup searches source by id and casts the view to the declared type. Because the
        // lookups are optional, an id missing from the layout leaves that field null instead of
        // failing here.
        this.target = target;
        target.job_board_close_btn = Utils.findOptionalViewAsType(source, R.id.job_board_close_btn, "field 'job_board_close_btn'", ImageView.class);
        target.job_board_trip_id_txt = Utils.findOptionalViewAsType(source, R.id.job_board_trip_id_txt, "field 'job_board_trip_id_txt'", TextView.class);
        target.job_board_trip_date_txt = Utils.findOptionalViewAsType(source, R.id.job_board_trip_date_txt, "field 'job_board_trip_date_txt'", TextView.class);
        target.job_board_trip_start_time_txt = Utils.findOptionalViewAsType(source, R.id.job_board_trip_start_time_txt, "field 'job_board_trip_start_time_txt'", TextView.class);
        target.job_board_pickup_txt = Utils.findOptionalViewAsType(source, R.id.job_board_pickup_txt, "field 'job_board_pickup_txt'", TextView.class);
        target.job_board_drop_txt = Utils.findOptionalViewAsType(source, R.id.job_board_drop_txt, "field 'job_board_drop_txt'", TextView.class);
        target.job_board_note_txt = Utils.findOptionalViewAsType(source, R.id.job_board_note_txt, "field 'job_board_note_txt'", TextView.class);
        target.job_board_package_type_txt = Utils.findOptionalViewAsType(source, R.id.job_board_package_type_txt, "field 'job_board_package_type_txt'", TextView.class);
        target.job_board_package_name_txt = Utils.findOptionalViewAsType(source, R.id.job_board_package_name_txt, "field 'job_board_package_name_txt'", TextView.class);
        target.job_board_min_distance_txt = Utils.findOptionalViewAsType(source, R.id.job_board_min_distance_txt, "field 'job_board_min_distance_txt'", TextView.class);
        target.job_board_full_fare_txt = Utils.findOptionalViewAsType(source, R.id.job_board_full_fare_txt, "field 'job_board_full_fare_txt'", TextView.class);
        target.job_board_accept_btn = Utils.findOptionalViewAsType(source, R.id.job_board_accept_btn, "field 'job_board_accept_btn'", SlideToActView.class);
        // The row layouts are bound as well as their text views, so onCreate can hide a whole row
        // rather than just its value.
        target.job_board_note_lay = Utils.findOptionalViewAsType(source, R.id.job_board_note_lay, "field 'job_board_note_lay'", LinearLayout.class);
        target.job_board_package_type_lay = Utils.findOptionalViewAsType(source, R.id.job_board_package_type_lay, "field 'job_board_package_type_lay'", LinearLayout.class);
        target.job_board_package_name_lay = Utils.findOptionalViewAsType(source, R.id.job_board_package_name_lay, "field 'job_board_package_name_lay'", LinearLayout.class);
        target.job_board_min_distance_lay = Utils.findOptionalViewAsType(source, R.id.job_board_min_distance_lay, "field 'job_board_min_distance_lay'", LinearLayout.class);
        target.job_board_full_fare_lay = Utils.findOptionalViewAsType(source, R.id.job_board_full_fare_lay, "field 'job_board_full_fare_lay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and nulled before the views are cleared, so a second call
        // throws IllegalStateException.
        JobBoardTripDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the seventeen fields set in the constructor is nulled here, dropping the
        // activity's references to the views.
        target.job_board_close_btn = null;
        target.job_board_trip_id_txt = null;
        target.job_board_trip_date_txt = null;
        target.job_board_trip_start_time_txt = null;
        target.job_board_pickup_txt = null;
        target.job_board_drop_txt = null;
        target.job_board_note_txt = null;
        target.job_board_package_type_txt = null;
        target.job_board_package_name_txt = null;
        target.job_board_min_distance_txt = null;
        target.job_board_full_fare_txt = null;
        target.job_board_accept_btn = null;
        target.job_board_note_lay = null;
        target.job_board_package_type_lay = null;
        target.job_board_package_name_lay = null;
        target.job_board_min_distance_lay = null;
        target.job_board_full_fare_lay = null;
    }
}
