/*
 * Displays a vehicle's plate number, make, model and year of manufacture from a ProfileResponse
 * passed in the launching intent, showing "N/A" for empty values, and closes on the back icon.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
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

public class VehicleDetailsActivity extends AppCompatActivity {

    @BindView(R.id.profile_license_edit)
    EditText profile_license_edit;

    @BindView(R.id.profile_vehicle_make_edit)
    EditText profile_vehicle_make_edit;

    @BindView(R.id.profile_vehicle_model_edit)
    EditText profile_vehicle_model_edit;

    @BindView(R.id.profile_vehicle_yom_edit)
    EditText profile_vehicle_yom_edit;

    @BindView(R.id.profile_license_btn)
    ImageView profile_license_btn;

    @BindView(R.id.profile_edit_vehicle_make_btn)
    ImageView profile_edit_vehicle_make_btn;

    @BindView(R.id.profile_edit_vehicle_model_btn)
    ImageView profile_edit_vehicle_model_btn;

    @BindView(R.id.profile_edit_vehicle_yom_btn)
    ImageView profile_edit_vehicle_yom_btn;


    @BindView(R.id.go_back_vehicle_details)
    ImageView go_back_vehicle_details;

    private ProfileResponse profileResponse;

    /**
     * Adds no extras, so callers must put a ProfileResponse under "ProfileDataObj" before starting
     * the activity, because onCreate reads it and populateFields uses it without a check.
     */
    public static Intent newIntent(Context context){
        return new Intent(context, VehicleDetailsActivity.class);
    }

    /**
     * Each getter must return non-null. An empty string becomes "N/A", and anything else is shown
     * as is. The year line tests the negated condition but gives the same mapping: "" gives "N/A"
     * and "2015" gives "2015".
     */
    private void populateFields(){
        profile_license_edit.setText(profileResponse.getPlateNumber().equalsIgnoreCase("") ? "N/A" : profileResponse.getPlateNumber());
        profile_vehicle_make_edit.setText(profileResponse.getMake().equalsIgnoreCase("") ? "N/A" : profileResponse.getMake());
        profile_vehicle_model_edit.setText(profileResponse.getModel().equalsIgnoreCase("") ? "N/A" : profileResponse.getModel());
        profile_vehicle_yom_edit.setText(!profileResponse.getYearOfManufacture().equalsIgnoreCase("") ? profileResponse.getYearOfManufacture() : "N/A");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if(intent!=null){
            // The cast assumes the extra was stored as a Serializable ProfileResponse.
            profileResponse = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            populateFields();
        }

        go_back_vehicle_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
