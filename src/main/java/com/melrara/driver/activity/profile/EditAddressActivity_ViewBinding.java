/*
 * ButterKnife binder for EditAddressActivity that fills and later clears its single field,
 * go_back_personal_details, using an optional lookup that leaves it null when the id is absent.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditAddressActivity_ViewBinding implements Unbinder {
    private EditAddressActivity target;

    public EditAddressActivity_ViewBinding(EditAddressActivity editAddressActivity, View view) {
        this.target = editAddressActivity;
        editAddressActivity.go_back_personal_details = Utils.findOptionalViewAsType(view, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
    }

    @Override
    public void unbind() {
        EditAddressActivity target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_personal_details = null;
    }
}
