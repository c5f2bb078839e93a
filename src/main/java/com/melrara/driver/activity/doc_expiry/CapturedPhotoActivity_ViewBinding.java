/*
 * Connects CapturedPhotoActivity's annotated view fields to its layout views. The constructor does
 * a required, typed lookup for each of the five ids in the given root, and the quoted field name
 * is used in the error if one fails. unbind does nothing, so the fields stay set after unbinding.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class CapturedPhotoActivity_ViewBinding implements Unbinder {

    private CapturedPhotoActivity target;

    public CapturedPhotoActivity_ViewBinding(CapturedPhotoActivity target, View source) {
        this.target = target;

        target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.photo_iv, "field 'photoIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", LinearLayout.class);
        target.retakeBtn = Utils.findRequiredViewAsType(source, R.id.retake_btn, "field 'retakeBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
