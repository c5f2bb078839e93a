/*
 * Fills VInspectionFailedActivity's three view fields from the given layout and clears them again
 * on unbind. Each lookup by id also checks the view's class, and the failure message names the
 * field if the view is missing or has another type. unbind nulls the fields and its own target, so
 * a second call returns at once.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

public class VInspectionFailedActivity_ViewBinding implements Unbinder {
    private VInspectionFailedActivity target;

    public VInspectionFailedActivity_ViewBinding(VInspectionFailedActivity target, View source) {
        this.target = target;

        target.goBackBtn = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackBtn'", ImageView.class);
        target.resonsRv = Utils.findRequiredViewAsType(source, R.id.reasons_rv, "field 'resonsRv'", RecyclerView.class);
        target.tryAgainBtn = Utils.findRequiredViewAsType(source, R.id.go_back_btn, "field 'tryAgainBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.goBackBtn = null;
        target.resonsRv = null;
        target.tryAgainBtn = null;
        target = null;
    }

}
