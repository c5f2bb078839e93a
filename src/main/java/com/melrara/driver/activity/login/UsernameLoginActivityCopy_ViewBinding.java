/*
 * Assigns each view field of the username-copy activity from a view found by id under a given
 * root, and sets them back to null on unbind. A required view that is missing or of the wrong type
 * makes the constructor fail. Once unbind has cleared the target, a second call throws.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class UsernameLoginActivityCopy_ViewBinding implements Unbinder {
    private UsernameLoginActivityCopy target;

    public UsernameLoginActivityCopy_ViewBinding(UsernameLoginActivityCopy target, View source) {
        this.target = target;

        target.loginUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUsernameEt'", EditText.class);
        target.loginContinueUnBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_un_btn, "field 'loginContinueUnBtn'", MaterialButton.class);
        target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
        target.unerrorView = Utils.findRequiredViewAsType(source, R.id.unerror_view, "field 'unerrorView'", TextView.class);
        // Looked up without a type check because the field is a plain View.
        target.unView = Utils.findRequiredView(source, R.id.un_view, "field 'unView'");
        target.unNewloginBack = Utils.findRequiredViewAsType(source, R.id.un_newlogin_back, "field 'unNewloginBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        UsernameLoginActivityCopy target = this.target;
        // A second unbind throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginUsernameEt = null;
        target.loginContinueUnBtn = null;
        target.usernameTv = null;
        target.unerrorView = null;
        target.unView = null;
        target.unNewloginBack = null;
    }
}
