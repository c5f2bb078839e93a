/*
 * Binds the three views of LinkBankAccTermsActivity into its fields by id and clears them on
 * unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class LinkBankAccTermsActivity_ViewBinding implements Unbinder {
    private LinkBankAccTermsActivity target;

    /**
     * Each lookup throws if the id is missing from the source view or belongs to a view of another
     * type, and the message names the field.
     */
    public LinkBankAccTermsActivity_ViewBinding(LinkBankAccTermsActivity target, View source) {
        this.target = target;

        target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
        target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
        target.go_back_tv = Utils.findRequiredViewAsType(source, R.id.go_back_tv, "field 'go_back_tv'", TextView.class);
    }

    /**
     * The target reference is cleared before the fields, so a repeated unbind throws
     * IllegalStateException instead of running the clearing a second time.
     */
    @Override
    public void unbind() {
        LinkBankAccTermsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_iv = null;
        target.content_tv = null;
        target.go_back_tv = null;

    }
}
