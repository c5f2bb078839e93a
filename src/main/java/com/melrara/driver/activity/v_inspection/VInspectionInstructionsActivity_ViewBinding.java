/*
 * Binds VInspectionInstructionsActivity's six view fields by id, checking each view's type as it
 * goes. On unbind it nulls those fields and its own target, so any later unbind call returns
 * without effect.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

public class VInspectionInstructionsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only until unbind; once it is null the binding counts as released.
     */
    private VInspectionInstructionsActivity target;

    public VInspectionInstructionsActivity_ViewBinding(VInspectionInstructionsActivity target, View source) {
        this.target = target;

        target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.firstInsTv = Utils.findRequiredViewAsType(source, R.id.first_ins_tv, "field 'firstInsTv'", TextView.class);
        target.secondInsTv = Utils.findRequiredViewAsType(source, R.id.second_ins_tv, "field 'secondInsTv'", TextView.class);
        target.thirdInsTv = Utils.findRequiredViewAsType(source, R.id.third_ins_tv, "field 'thirdInsTv'", TextView.class);
        // The view under go_back_btn must be a MaterialButton. A plain Button there fails the type
        // check with a message naming getStartBtn.
        target.getStartBtn = Utils.findRequiredViewAsType(source, R.id.go_back_btn, "field 'getStartBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        // Guard against a repeated unbind, which would otherwise dereference the already-cleared
        // target.
        if (target == null) {
            return;
        }
        target.goBackIv = null;
        target.titleTv = null;
        target.firstInsTv = null;
        target.secondInsTv = null;
        target.thirdInsTv = null;
        target.getStartBtn = null;
        target = null;
    }

}
