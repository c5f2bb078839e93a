/*
 * Fills the accessories screen's view fields from the inflated root view and nulls them again on
 * unbind. The fields include the three section containers that the activity wraps into its layouts
 * array.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class VInspectionAccessoriesActivity_ViewBinding implements Unbinder {
    private VInspectionAccessoriesActivity target;

    public VInspectionAccessoriesActivity_ViewBinding(VInspectionAccessoriesActivity target, View source) {
        this.target = target;

        target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.accInspectionTv = Utils.findOptionalViewAsType(source, R.id.acc_inspection_tv, "field 'accInspectionTv'", TextView.class);
        target.aboutIv = Utils.findOptionalViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
        // The activity builds its sections from these three containers and calls findViewById on
        // each without a null check, so the layout has to provide all three ids.
        target.oneLay = Utils.findOptionalViewAsType(source, R.id.one, "field 'oneLay'", LinearLayout.class);
        target.twoLay = Utils.findOptionalViewAsType(source, R.id.two, "field 'twoLay'", LinearLayout.class);
        target.threeLay = Utils.findOptionalViewAsType(source, R.id.three, "field 'threeLay'", LinearLayout.class);
        // The button found under the go-back id is stored as nextBtn, which the activity uses to
        // advance to the submit screen.
        target.nextBtn = Utils.findOptionalViewAsType(source, R.id.go_back_btn, "field 'nextBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        VInspectionAccessoriesActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.titleTv = null;
        target.accInspectionTv = null;
        target.aboutIv = null;
        target.oneLay = null;
        target.twoLay = null;
        target.threeLay = null;
        target.nextBtn = null;
    }
}
