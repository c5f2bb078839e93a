/*
 * Shows the driver's personal details in editable text fields filled from the profile in the
 * "ProfileDataObj" extra. The contact, secondary mobile and email edit buttons open their edit
 * screens with that profile attached. When the "operation" extra is "CHANGES_SAVED", the screen
 * first shows a three-second custom banner confirming the saved changes. Analytics are created
 * before the intent is read, because the contact button logs an event.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.analytics.CleverTapWrapper;

public class PersonalDetailsActivity extends AppCompatActivity {

    private ProfileResponse profile;
    /**
     * Created in onCreate before populateFields attaches the contact handler that pushes the
     * mobile-number event.
     */
    private CleverTapWrapper analytics;
    private boolean changesSaved = false;

    @BindView(R.id.profile_name_edit)
    EditText profile_name_edit;
    @BindView(R.id.profile_contact_edit)
    EditText profile_contact_edit;
    @BindView(R.id.profile_address_edit)
    EditText profile_address_edit;
    @BindView(R.id.profile_dob_edit)
    EditText profile_dob_edit;
    @BindView(R.id.profile_secondary_mobile_edit)
    EditText profile_secondary_mobile_edit;
    @BindView(R.id.profile_email_edit)
    EditText profile_email_edit;
    @BindView(R.id.profile_edit_name_btn)
    ImageView profile_edit_name_btn;
    @BindView(R.id.profile_edit_contact_btn)
    ImageView profile_edit_contact_btn;
    @BindView(R.id.profile_edit_address_btn)
    ImageView profile_edit_address_btn;
    @BindView(R.id.profile_edit_dob_btn)
    ImageView profile_edit_dob_btn;
    @BindView(R.id.profile_secondary_mobile_btn)
    ImageView profile_secondary_mobile_btn;
    @BindView(R.id.profile_email_btn)
    ImageView profile_email_btn;

    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();

        analytics = new CleverTapWrapper(this);

        if (intent != null) {
            // Checking for null first avoids calling equals on a missing extra; only the exact
            // string "CHANGES_SAVED" triggers the banner.
            if (intent.getStringExtra("operation") != null && intent.getStringExtra("operation").equals("CHANGES_SAVED")) {
                showSavedSnackbar();
            }

            Log.i("REQ", "2");

            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            // Runs only when an intent is present; it reads profile for every field, so the extra
            // must be set by the caller.
            populateFields();
        }


        // Back starts a new ProfileMainActivity and does not call finish on this one.
        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalDetailsActivity.this, ProfileMainActivity.class));
            }
        });
    }


    /**
     * Copies six profile values into the fields and wires three edit buttons; each handler passes
     * the same profile object on to the next screen.
     */
    private void populateFields() {
        profile_name_edit.setText(profile.getName());
        profile_contact_edit.setText(profile.getContactNumber());
        profile_address_edit.setText(profile.getAddress());
        profile_dob_edit.setText(profile.getDob());
        profile_secondary_mobile_edit.setText(profile.getSecondaryMobile());
        profile_email_edit.setText(profile.getEmail());

        profile_edit_contact_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.pushEvent("PROFILE_UPDATE_MOBILE_NO");
                startActivity(EditPrimaryMobileActivity.createIntent(PersonalDetailsActivity.this).putExtra("ProfileDataObj", profile));
            }
        });

        profile_secondary_mobile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary number reuses the primary-mobile edit screen, told apart only by
                // the "type" extra set to "secondary".
                startActivity(EditPrimaryMobileActivity.createIntent(PersonalDetailsActivity.this).putExtra("ProfileDataObj", profile).putExtra("type", "secondary"));
            }
        });

        profile_email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalDetailsActivity.this, EditEmailActivity.class).putExtra("ProfileDataObj", profile));
            }
        });
    }

    private void showSavedSnackbar() {
        Sneaker sneaker = Sneaker.with(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with the Sneaker's view as parent only for layout parameters; attachToRoot
        // false leaves the adding to sneakCustom below.
        View snackbar = layoutInflater.inflate(R.layout.profile_changes_saved_snackbar, sneaker.getView(), false);

        ImageView closeButton = snackbar.findViewById(R.id.imgClose);

        // The close button calls hide() on this same Sneaker instance.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });


        // The duration is in milliseconds: 3000 with autoHide true removes the banner after three
        // seconds unless the close button hides it first.
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(snackbar);
    }
}
