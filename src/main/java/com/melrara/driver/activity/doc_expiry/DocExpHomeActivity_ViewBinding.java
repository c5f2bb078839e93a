/*
 * Links DocExpHomeActivity's four @BindView fields to views under the given root and clears them
 * again. The constructor finds each view by id through Utils.findRequiredViewAsType, which throws
 * if the view is missing or has a different type. unbind nulls all four fields.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DocExpHomeActivity_ViewBinding implements Unbinder {
    private DocExpHomeActivity target;

    public DocExpHomeActivity_ViewBinding(DocExpHomeActivity target, View view) {
        this.target = target;

        target.goBackIv = Utils.findRequiredViewAsType(view,
                R.id.go_back, "field 'goBackIv'", ImageView.class);

        target.titleTv = Utils.findRequiredViewAsType(view,
                R.id.title_tv, "field 'titleTv'", TextView.class);

        target.personalRv = Utils.findRequiredViewAsType(view,
                R.id.personal_rv, "field 'personalRv'", RecyclerView.class);
        
        target.vehicleRv = Utils.findRequiredViewAsType(view, 
                R.id.vehicle_rv, "field 'vehicleRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DocExpHomeActivity target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding and
        // before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.titleTv = null;
        target.personalRv = null;
        target.vehicleRv = null;
    }
}
