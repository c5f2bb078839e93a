/*
 * Connects FeatureIntroActivity's annotated view fields to the views in its layout, and releases
 * them again. The constructor looks up each id in the source view and casts it to the field's
 * type, and unbind sets the same fields back to null. The stored target also records whether the
 * bindings are still live.
 */
package com.melrara.driver.activity.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

public class FeatureIntroActivity_ViewBinding implements Unbinder {
    private FeatureIntroActivity target;

    public FeatureIntroActivity_ViewBinding(FeatureIntroActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type, and
        // the field description names the field in the error.
        target.btnNext       = Utils.findRequiredViewAsType(source, R.id.tuto_next_btn, "field 'btnNext'", RelativeLayout.class);
        target.btnPrev       = Utils.findRequiredViewAsType(source, R.id.tuto_back_btn, "field 'btnPrev'", RelativeLayout.class);
        target.pgNoTxt       = Utils.findRequiredViewAsType(source, R.id.tuto_page_no, "field 'pgNoTxt'", TextView.class);
        target.demoCloseImg  = Utils.findRequiredViewAsType(source, R.id.demo_close_btn, "field 'demoCloseImg'", ImageView.class);
        target.comboBtn       = Utils.findRequiredViewAsType(source, R.id.tuto_combo_ico, "field 'comboBtn'", ImageView.class);
        target.mPager        = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FeatureIntroActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNext      = null;
        target.btnPrev      = null;
        target.pgNoTxt      = null;
        target.demoCloseImg = null;
        target.comboBtn      = null;
        target.mPager       = null;
    }
}
