/*
 * Attaches the personal-details layout's views to PersonalDetailsActivity's bound fields and
 * detaches them again. The constructor resolves thirteen ids against the source view. unbind
 * clears its own target reference, then nulls the same thirteen fields. Both lists must stay in
 * step with the activity's @BindView fields when views are added or removed.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class PersonalDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses it to detect a repeated
     * call.
     */
    private PersonalDetailsActivity target;

    public PersonalDetailsActivity_ViewBinding(PersonalDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different class, with the
        // quoted field name in the message, so a missing edit text fails at bind time.
        target.profile_name_edit = Utils.findRequiredViewAsType(source, R.id.profile_name_edit, "field 'profile_name_edit'", EditText.class);
        target.profile_contact_edit = Utils.findRequiredViewAsType(source, R.id.profile_contact_edit, "field 'profile_contact_edit'", EditText.class);
        target.profile_address_edit = Utils.findRequiredViewAsType(source, R.id.profile_address_edit, "field 'profile_address_edit'", EditText.class);
        target.profile_dob_edit = Utils.findRequiredViewAsType(source, R.id.profile_dob_edit, "field 'profile_dob_edit'", EditText.class);
        target.profile_secondary_mobile_edit = Utils.findRequiredViewAsType(source, R.id.profile_secondary_mobile_edit, "field 'profile_secondary_mobile_edit'", EditText.class);
        target.profile_email_edit = Utils.findRequiredViewAsType(source, R.id.profile_email_edit, "field 'profile_email_edit'", EditText.class);
        target.profile_edit_name_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_name_btn, "field 'profile_edit_name_btn'", ImageView.class);
        target.profile_edit_contact_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_contact_btn, "field 'profile_edit_contact_btn'", ImageView.class);
        target.profile_edit_address_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_address_btn, "field 'profile_edit_address_btn'", ImageView.class);
        target.profile_edit_dob_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_dob_btn, "field 'profile_edit_dob_btn'", ImageView.class);
        target.profile_secondary_mobile_btn = Utils.findRequiredViewAsType(source, R.id.profile_secondary_mobile_btn, "field 'profile_secondary_mobile_btn'", ImageView.class);
        target.profile_email_btn = Utils.findRequiredViewAsType(source, R.id.profile_email_btn, "field 'profile_email_btn'", ImageView.class);
        target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalDetailsActivity target = this.target;
        // Because target is cleared before the fields are nulled, a second call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profile_name_edit = null;
        target.profile_contact_edit = null;
        target.profile_address_edit = null;
        target.profile_dob_edit = null;
        target.profile_secondary_mobile_edit = null;
        target.profile_email_edit = null;
        target.profile_edit_name_btn = null;
        target.profile_edit_contact_btn = null;
        target.profile_edit_address_btn = null;
        target.profile_edit_dob_btn = null;
        target.profile_secondary_mobile_btn = null;
        target.profile_email_btn = null;
        target.go_back_personal_details = null;
    }
}
