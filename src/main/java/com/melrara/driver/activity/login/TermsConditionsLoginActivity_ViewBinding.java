/*
 * Finds each of the four views of TermsConditionsLoginActivity by id in the given source view and
 * assigns it to the matching field; unbind later sets those fields back to null.
 * findRequiredViewAsType raises an error that names the field when a view is absent or has the
 * wrong type, so the layout ids and widget types must match these fields.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.nepal.R;

public class TermsConditionsLoginActivity_ViewBinding implements Unbinder {
    private TermsConditionsLoginActivity target;

    public TermsConditionsLoginActivity_ViewBinding(TermsConditionsLoginActivity target, View source) {
        this.target = target;
        
        target.tcCloseBtn = Utils.findRequiredViewAsType(source, R.id.tc_close_btn, "field 'tcCloseBtn'", ImageView.class);
        
        target.iagreeCbLogin = Utils.findRequiredViewAsType(source, R.id.iagree_cb_login, "field 'iagreeCbLogin'", CheckBox.class);
        
        target.loginTcBtn = Utils.findRequiredViewAsType(source, R.id.login_tc_btn, "field 'loginTcBtn'", Button.class);
        
        target.tcTvLogin = Utils.findRequiredViewAsType(source, R.id.tc_tv_login, "field 'tcTvLogin'", TextView.class);
    }

    public void unbind() {
        TermsConditionsLoginActivity target = this.target;
        // After the first unbind the target is null, so a second call throws; bindings can be
        // cleared only once per instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tcCloseBtn = null;
        target.iagreeCbLogin = null;
        target.loginTcBtn = null;
        target.tcTvLogin = null;
    }
}
