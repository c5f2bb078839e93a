/*
 * Connects AddPhotosActivity's annotated view fields to the views of its layout. The constructor
 * looks up each of the seven ids in the given root view with a required, typed lookup, and the
 * quoted field name is used in the error if a view is missing or has the wrong type. unbind does
 * nothing, so the activity's fields keep their views afterwards.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class AddPhotosActivity_ViewBinding implements Unbinder {

    private AddPhotosActivity target;

    public AddPhotosActivity_ViewBinding(AddPhotosActivity target, View source) {
        this.target = target;

        target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.docTypeTv = Utils.findRequiredViewAsType(source, R.id.doc_type_tv, "field 'docTypeTv'", TextView.class);
        target.desTv = Utils.findRequiredViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
        target.addImgsRv = Utils.findRequiredViewAsType(source, R.id.add_imgs_rv, "field 'addImgsRv'", RecyclerView.class);
        target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneBtn'", LinearLayout.class);
        target.doneTv = Utils.findRequiredViewAsType(source, R.id.done_tv, "field 'doneTv'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
