/*
 * Binds the two TextView fields of GeneralServiceErrorActivity to their views by id when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class GeneralServiceErrorActivity_ViewBinding implements Unbinder {
    private GeneralServiceErrorActivity target;

    public GeneralServiceErrorActivity_ViewBinding(GeneralServiceErrorActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the inflated layout, naming the
        // field in its message.
        target.txtRetry = Utils.findRequiredViewAsType(source, R.id.txtRetry, "field 'txtRetry'", TextView.class);
        target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txtCountDown, "field 'txtCountDown'", TextView.class);
    }

    @Override
    public void unbind() {
        GeneralServiceErrorActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtRetry = null;
        target.txtCountDown = null;
    }
}
