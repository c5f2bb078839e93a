/*
 * Connects each of VInspectionHomeActivity's seventeen view fields to its view in the given layout
 * and disconnects them on unbind. The constructor assigns every field straight onto the activity,
 * so the fields must stay non-private for these assignments to compile. unbind reverses exactly
 * the same set of fields.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class VInspectionHomeActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the guard in unbind tests it to tell whether the binding has already been
     * released.
     */
    private VInspectionHomeActivity target;

    /**
     * Every lookup is required. A missing id, or a view whose class does not match, fails with a
     * message naming the field. Any layout change must therefore keep all seventeen ids and view
     * classes compatible with these types.
     */
    public VInspectionHomeActivity_ViewBinding(VInspectionHomeActivity target, View source) {
        this.target = target;

        target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
        target.aboutIv = Utils.findRequiredViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
        target.imgLay = Utils.findRequiredViewAsType(source, R.id.img_lay, "field 'imgLay'", LinearLayout.class);
        target.imgOne = Utils.findRequiredViewAsType(source, R.id.img_one, "field 'imgOne'", ImageView.class);
        target.imgTwo = Utils.findRequiredViewAsType(source, R.id.img_two, "field 'imgTwo'", ImageView.class);
        target.statusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'statusIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.desTv = Utils.findRequiredViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
        target.vehicleStatusTv = Utils.findRequiredViewAsType(source, R.id.vehicle_status_tv, "field 'vehicleStatusTv'", TextView.class);
        target.vehicleNumberTv = Utils.findRequiredViewAsType(source, R.id.vehicle_number_tv, "field 'vehicleNumberTv'", TextView.class);
        target.serviceTypeImg = Utils.findRequiredViewAsType(source, R.id.service_type_img, "field 'serviceTypeImg'", ImageView.class);
        target.serviceTypeTv = Utils.findRequiredViewAsType(source, R.id.service_type_tv, "field 'serviceTypeTv'", TextView.class);
        target.plsConductTv = Utils.findRequiredViewAsType(source, R.id.pls_conduct_tv, "field 'plsConductTv'", TextView.class);
        // startNowBtn and learnWhyBtn are checked only as TextView, so any TextView subclass,
        // including Button, placed under these ids passes.
        target.startNowBtn = Utils.findRequiredViewAsType(source, R.id.start_now_btn, "field 'startNowBtn'", TextView.class);
        target.learnWhyBtn = Utils.findRequiredViewAsType(source, R.id.learn_why_btn, "field 'learnWhyBtn'", TextView.class);
        target.textTitleTv = Utils.findRequiredViewAsType(source, R.id.text_title_tv, "field 'textTitleTv'", TextView.class);
        target.textSubtitleTv = Utils.findRequiredViewAsType(source, R.id.text_subtitle_tv, "field 'textSubtitleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Makes unbind safe to call more than once; later calls return without touching the
        // activity.
        if (target == null) {
            return;
        }
        // From here on the activity's view fields are null, so activity code that runs after
        // unbind must not use them.
        target.goBack = null;
        target.aboutIv = null;
        target.imgLay = null;
        target.imgOne = null;
        target.imgTwo = null;
        target.statusIv = null;
        target.titleTv = null;
        target.desTv = null;
        target.vehicleStatusTv = null;
        target.vehicleNumberTv = null;
        target.serviceTypeImg = null;
        target.serviceTypeTv = null;
        target.plsConductTv = null;
        target.startNowBtn = null;
        target.learnWhyBtn = null;
        target.textTitleTv = null;
        target.textSubtitleTv = null;
        target = null;
    }

}
