/*
 * Shows a driver's bank details in four text fields and sends the driver to
 * UpdateBankDetailsActivity to change them. The details come from a profile object passed in the
 * launching intent. onCreate binds the views, builds the analytics wrapper, reads the extra and
 * calls populateFields, which fills the fields and also wires the four edit icons. The back icon
 * only closes the screen. openBankDetailsUpdate uses analytics, so analytics must be set before
 * any icon can be tapped.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.analytics.CleverTapWrapper;

public class FinancialDetailsActivity extends AppCompatActivity {

    @BindView(R.id.profile_bank_name_edit)
    EditText profile_bank_name_edit;
    @BindView(R.id.profile_bank_branch_edit)
    EditText profile_bank_branch_edit;
    @BindView(R.id.profile_account_num_edit)
    EditText profile_account_num_edit;
    @BindView(R.id.profile_holder_edit)
    EditText profile_holder_edit;

    @BindView(R.id.profile_bank_name_btn)
    ImageView profile_bank_name_btn;
    @BindView(R.id.profile_edit_bank_branch_btn)
    ImageView profile_edit_bank_branch_btn;
    @BindView(R.id.profile_edit_account_num_btn)
    ImageView profile_edit_account_num_btn;
    @BindView(R.id.go_back_financial_details)
    ImageView go_back_financial_details;
    @BindView(R.id.profile_holder_btn)
    ImageView profile_holder_btn;

    /**
     * Deserialized from the "ProfileDataObj" extra in onCreate; populateFields reads it, so it
     * must be assigned first.
     */
    private ProfileResponse profileData;
    private CleverTapWrapper analytics;

    /**
     * All four edit icons share this handler: it pushes one analytics event and opens the update
     * screen without finishing this one, so going back returns here showing the values loaded at
     * creation.
     */
    private void openBankDetailsUpdate() {
        analytics.pushEvent("PROFILE_UPDATE_FINANCIAL_INFO");
        Intent intent = new Intent(FinancialDetailsActivity.this, UpdateBankDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Besides filling the fields, this is the only place the edit icons get click listeners, so
     * they do nothing when this method has not run.
     */
    private void populateFields() {
        profile_bank_name_edit.setText(profileData.getBank());
        profile_bank_branch_edit.setText(profileData.getBranch());
        profile_account_num_edit.setText(profileData.getAccountNumber());
        profile_holder_edit.setText(profileData.getHolderName());

        profile_bank_name_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankDetailsUpdate();
            }
        });

        profile_edit_bank_branch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankDetailsUpdate();
            }
        });

        profile_edit_account_num_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankDetailsUpdate();
            }
        });

        profile_holder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankDetailsUpdate();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_details);
        ButterKnife.bind(this);
        Intent profileIntent = getIntent();

        // Created before populateFields so the icon listeners set up there can push events.
        analytics = new CleverTapWrapper(this);

        if(profileIntent!=null){
            profileData = (ProfileResponse) profileIntent.getSerializableExtra("ProfileDataObj");
            populateFields();
        }

        go_back_financial_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
