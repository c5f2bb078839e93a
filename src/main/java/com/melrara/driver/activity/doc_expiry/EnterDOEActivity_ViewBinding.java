/*
 * Links EnterDOEActivity's seven @BindView fields, from the back icon to the Next button and its
 * label, to views under the given root, and clears them again on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType, which throws if the id is absent or the view has a different type.
 * nextBtn, for instance, must be a LinearLayout.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EnterDOEActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind; once it is null, the binding counts as cleared.
     */
    private EnterDOEActivity target;

    public EnterDOEActivity_ViewBinding(EnterDOEActivity target, View view) {
        this.target = target;

        target.goBackIv = Utils.findRequiredViewAsType(view,
                R.id.go_back, "field 'goBackIv'", ImageView.class);

        target.titleTv = Utils.findRequiredViewAsType(view,
                R.id.title_tv, "field 'titleTv'", TextView.class);

        target.desTv = Utils.findRequiredViewAsType(view,
                R.id.des_tv, "field 'desTv'", TextView.class);

        target.dateTv = Utils.findRequiredViewAsType(view,
                R.id.date_tv, "field 'dateTv'", TextView.class);

        target.checkBox = Utils.findRequiredViewAsType(view,
                R.id.check_box, "field 'checkBox'", CheckBox.class);

        target.nextBtn = Utils.findRequiredViewAsType(view,
                R.id.next_btn, "field 'nextBtn'", LinearLayout.class);

        target.nextTv = Utils.findRequiredViewAsType(view,
                R.id.next_tv, "field 'nextTv'", TextView.class);
    }

    @Override
    public void unbind() {
        EnterDOEActivity target = this.target;
        // Calling unbind a second time throws here, before any field of the activity is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.titleTv = null;
        target.desTv = null;
        target.dateTv = null;
        target.checkBox = null;
        target.nextBtn = null;
        target.nextTv = null;
    }
}
