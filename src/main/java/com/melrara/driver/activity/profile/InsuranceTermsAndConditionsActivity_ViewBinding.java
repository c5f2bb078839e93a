/*
 * Binds the two InsuranceTermsAndConditionsActivity views and clears them. The constructor
 * resolves each id in the root view and fails if one is missing or of the wrong class, and unbind
 * nulls them.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class InsuranceTermsAndConditionsActivity_ViewBinding implements Unbinder {
	private InsuranceTermsAndConditionsActivity target;

	public InsuranceTermsAndConditionsActivity_ViewBinding(InsuranceTermsAndConditionsActivity target, View source) {
		this.target = target;
		target.insurance_go_back_button = Utils.findRequiredViewAsType(source, R.id.insurance_go_back_button, "field 'insurance_go_back_button'", CardView.class);
		target.go_back_tc = Utils.findRequiredViewAsType(source, R.id.go_back_tc, "field 'go_back_tc'", ImageView.class);
	}

	public void unbind() {
		InsuranceTermsAndConditionsActivity target = this.target;
		// A second unbind finds target null and throws.
		if(target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			// The binder's own reference is dropped before the activity's fields are nulled.
			this.target = null;
			target.insurance_go_back_button = null;
			target.go_back_tc = null;
		}
	}
}
