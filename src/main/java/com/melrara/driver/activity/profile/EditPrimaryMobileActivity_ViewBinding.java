/*
 * Connects the six view fields of EditPrimaryMobileActivity to their views by id under the given
 * root, and nulls them again on unbind. Each lookup goes through Utils.findOptionalViewAsType, so
 * an id missing from the layout leaves its field null instead of throwing.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class EditPrimaryMobileActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private EditPrimaryMobileActivity target;

    public EditPrimaryMobileActivity_ViewBinding(EditPrimaryMobileActivity target, View source) {
        this.target = target;

        target.ccp = Utils.findOptionalViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
        target.update_cv = Utils.findOptionalViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
        target.number_et = Utils.findOptionalViewAsType(source, R.id.number_et, "field 'number_et'", EditText.class);
        target.go_back_personal_details = Utils.findOptionalViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
        target.primary_mobile_tv = Utils.findOptionalViewAsType(source, R.id.primary_mobile_tv, "field 'primary_mobile_tv'", TextView.class);
        target.secondary_mobile_tv = Utils.findOptionalViewAsType(source, R.id.secondary_mobile_tv, "field 'secondary_mobile_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        EditPrimaryMobileActivity target = this.target;
        // A second unbind throws IllegalStateException instead of silently clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ccp = null;
        target.update_cv = null;
        target.number_et = null;
        target.go_back_personal_details = null;
        target.primary_mobile_tv = null;
        target.secondary_mobile_tv = null;
    }
}
