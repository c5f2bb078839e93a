package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrara.driver.nepal.R;

import interiorPhotoView.ViewFinder;

public class CompleteProfileActivity_ViewBinding implements Unbinder {
  private CompleteProfileActivity target;

  public CompleteProfileActivity_ViewBinding(CompleteProfileActivity target, View source) {
    this.target = target;

    target.completion_progress_lay = ViewFinder.findRequiredViewAsType(source, R.id.completion_progress_lay, "field 'completion_progress_lay'", LinearLayout.class);
    target.completion_progress_tv = ViewFinder.findRequiredViewAsType(source, R.id.completion_progress_tv, "field 'completion_progress_tv'", TextView.class);
    target.in_progress_bar = ViewFinder.findRequiredViewAsType(source, R.id.in_progress_bar, "field 'in_progress_bar'", RoundCornerProgressBar.class);
    // These ids differ from their field names: my_bio_lay uses profile_myDetailsBtn and
    // sos_contacts_lay uses profile_emergencyContactsBtn.
    target.my_bio_lay = ViewFinder.findRequiredViewAsType(source, R.id.profile_myDetailsBtn, "field 'my_bio_lay'", LinearLayout.class);
    target.bank_info_lay = ViewFinder.findRequiredViewAsType(source, R.id.bank_info_lay, "field 'bank_info_lay'", LinearLayout.class);
    target.sos_contacts_lay = ViewFinder.findRequiredViewAsType(source, R.id.profile_emergencyContactsBtn, "field 'sos_contacts_lay'", LinearLayout.class);
    target.go_back_iv = ViewFinder.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
  }
}
