/*
 * Shows the primary and secondary mobile numbers, address and email from the profile passed in
 * "ProfileDataObj". The two mobile rows and the email row open their editors with that profile.
 * When the "operation" extra equals "CHANGES_SAVED", a dismissible banner is shown and the back
 * icon opens ProfileMainActivity instead of just finishing.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.analytics.CleverTapWrapper;

public class ContactDetailsActivity extends AppCompatActivity {
    @BindView(R.id.email_val_tv)
    TextView primary_mobile_no_val_tv, secondary_mobile_no_val_tv, address_val_tv, email_val_tv;
    @BindView(R.id.email_lay)
    LinearLayout primary_mobile_no_lay, secondary_mobile_no_lay, email_lay;
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;
    /**
     * Created in onCreate and used only for the primary-number analytics event.
     */
    private CleverTapWrapper tracker;
    /**
     * Set from the intent in onCreate; populateFields and its row listeners read it.
     */
    private ProfileResponse profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_contact_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        tracker = new CleverTapWrapper(this);

        // With no intent, the fields stay blank and populateFields never runs, so no row listeners
        // are attached.
        if(intent != null){
            // The null check comes first so that a missing extra is skipped instead of calling
            // equals on null.
            if (intent.getStringExtra("operation") != null && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                showChangesSavedSnackbar();
            }
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            populateFields();
        }



        go_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the saved-changes case this screen is not finished; ProfileMainActivity opens
                // on top of it.
                Intent intent = getIntent();
                if (intent.getStringExtra("operation") != null && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                    startActivity(new Intent(ContactDetailsActivity.this, ProfileMainActivity.class));
                } else {
                    finish();
                }
            }
        });
    }

    private void populateFields() {
        // populateFields needs profile to be non-null; a null getter result shows as empty text.
        primary_mobile_no_val_tv.setText(profile.getContactNumber());

        address_val_tv.setText(profile.getAddress());

        secondary_mobile_no_val_tv.setText(profile.getSecondaryMobile());
        email_val_tv.setText(profile.getEmail());


        primary_mobile_no_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the primary row records this event before opening the editor.
                tracker.pushEvent("PROFILE_UPDATE_MOBILE_NO");

                startActivity(EditPrimaryMobileActivity.createIntent(ContactDetailsActivity.this)
                        .putExtra("ProfileDataObj", profile)
                );
            }
        });

        secondary_mobile_no_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same editor as the primary row, told apart only by the extra "type"
                // set to "secondary".
                startActivity(EditPrimaryMobileActivity.createIntent(ContactDetailsActivity.this)
                        .putExtra("ProfileDataObj", profile)
                        .putExtra("type", "secondary")
                );
            }
        });

        email_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactDetailsActivity.this, EditEmailActivity.class)
                        .putExtra("ProfileDataObj", profile)
                );
            }
        });
    }

    /**
     * Returns an intent with no extras, so callers must add "ProfileDataObj" before starting this
     * screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ContactDetailsActivity.class);
    }

    private void showChangesSavedSnackbar() {
        Sneaker sneaker = Sneaker.with(this);
        // Inflated against the Sneaker's view for layout params but not attached; sneakCustom adds
        // it.
        View view = LayoutInflater.from(ContactDetailsActivity.this).inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);
        ImageView close_btn = view.findViewById(R.id.imgClose);

        // The close icon hides the banner before its 3000 ms auto-hide.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });

        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);
    }
}
