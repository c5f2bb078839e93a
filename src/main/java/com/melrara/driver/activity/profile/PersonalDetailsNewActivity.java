/*
 * Shows a read-only view of the driver's name and date of birth, taken from the profile in the
 * "ProfileDataObj" extra; the back icon finishes the screen.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class PersonalDetailsNewActivity extends BaseActivity {

    @BindView(R.id.name_tv)
    TextView name_tv;

    @BindView(R.id.dob_tv)
    TextView dob_tv;

    @BindView(R.id.go_back)
    ImageView go_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details_new);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (intent != null) {
            ProfileResponse profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");

            // getSerializableExtra returns null when the extra is absent, so callers such as
            // MyDetailsActivity must always put the profile.
            name_tv.setText(profile.getName());
            dob_tv.setText(profile.getDob());

        }

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
