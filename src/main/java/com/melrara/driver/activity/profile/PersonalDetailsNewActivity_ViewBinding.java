/*
 * Binds the name and date-of-birth text views and the back icon of the new personal-details layout
 * to PersonalDetailsNewActivity; unbind clears all three fields.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class PersonalDetailsNewActivity_ViewBinding implements Unbinder {
    private PersonalDetailsNewActivity target;

    public PersonalDetailsNewActivity_ViewBinding(PersonalDetailsNewActivity target, View source) {
        this.target = target;

        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.dob_tv = Utils.findRequiredViewAsType(source, R.id.dob_tv, "field 'dob_tv'", TextView.class);
        target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalDetailsNewActivity target = this.target;
        // Throws on a repeated unbind, since the first call nulls target before clearing the
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name_tv = null;
        target.dob_tv = null;
        target.go_back = null;
    }
}
