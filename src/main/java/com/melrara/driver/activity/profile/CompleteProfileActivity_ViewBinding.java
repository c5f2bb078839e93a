/*
 * Assigns the seven views of a CompleteProfileActivity from its root view, each by its own
 * resource id, and clears the same seven fields once on unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class CompleteProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CompleteProfileActivity target;

  public CompleteProfileActivity_ViewBinding(CompleteProfileActivity target, View source) {
    this.target = target;

    // Each required lookup throws at construction if the id is absent from source or the view has
    // another class.
    target.completion_progress_lay = Utils.findRequiredViewAsType(source, R.id.completion_progress_lay, "field 'completion_progress_lay'", LinearLayout.class);
    target.completion_progress_tv = Utils.findRequiredViewAsType(source, R.id.completion_progress_tv, "field 'completion_progress_tv'", TextView.class);
    target.in_progress_bar = Utils.findRequiredViewAsType(source, R.id.in_progress_bar, "field 'in_progress_bar'", RoundCornerProgressBar.class);
    // The bio row field comes from R.id.profile_myDetailsBtn and, two lines below, the SOS row
    // from R.id.profile_emergencyContactsBtn; the other fields use ids that match their names.
    target.my_bio_lay = Utils.findRequiredViewAsType(source, R.id.profile_myDetailsBtn, "field 'my_bio_lay'", LinearLayout.class);
    target.bank_info_lay = Utils.findRequiredViewAsType(source, R.id.bank_info_lay, "field 'bank_info_lay'", LinearLayout.class);
    target.sos_contacts_lay = Utils.findRequiredViewAsType(source, R.id.profile_emergencyContactsBtn, "field 'sos_contacts_lay'", LinearLayout.class);
    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompleteProfileActivity target = this.target;
    // Throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity keeps no views after unbind.
    target.completion_progress_lay = null;
    target.completion_progress_tv = null;
    target.in_progress_bar = null;
    target.my_bio_lay = null;
    target.bank_info_lay = null;
    target.sos_contacts_lay = null;
    target.go_back_iv = null;
  }
}
