/*
 * Assigns the eight view fields of the username login activity from views found by id under a
 * given root, and sets them back to null on unbind. Besides the input, continue control, error
 * text and back icon, it binds the help and register rows, the app-version text and the
 * by-proceeding text. A missing or wrongly typed view makes the constructor fail.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class UsernameLoginActivity_ViewBinding implements Unbinder {
    private UsernameLoginActivity target;

    public UsernameLoginActivity_ViewBinding(UsernameLoginActivity target, View source) {
        this.target = target;

        target.loginUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUsernameEt'", EditText.class);
        // Here the continue control is typed as a CardView, so the layout must declare this id as
        // a CardView or a subclass or binding fails.
        target.loginContinueUnBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_un_btn, "field 'loginContinueUnBtn'", CardView.class);
        target.unerrorView = Utils.findRequiredViewAsType(source, R.id.unerror_view, "field 'unerrorView'", TextView.class);
        target.unNewloginBack = Utils.findRequiredViewAsType(source, R.id.un_newlogin_back, "field 'unNewloginBack'", ImageView.class);
        target.help_btn = Utils.findRequiredViewAsType(source, R.id.help_btn, "field 'help_btn'", LinearLayout.class);
        target.register_btn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'register_btn'", LinearLayout.class);
        target.app_version_tv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'app_version_tv'", TextView.class);
        target.by_proceeding_tv = Utils.findRequiredViewAsType(source, R.id.by_proceeding_tv, "field 'by_proceeding_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        UsernameLoginActivity target = this.target;
        // Unbinding is allowed once; a repeat call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first lets a second unbind detect that the bindings are already
        // gone.
        this.target = null;

        target.loginUsernameEt = null;
        target.loginContinueUnBtn = null;
        target.unerrorView = null;
        target.unNewloginBack = null;
        target.help_btn = null;
        target.register_btn = null;
        target.app_version_tv = null;
        target.by_proceeding_tv = null;
    }
}
