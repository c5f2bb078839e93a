/*
 * Shows the inspection instructions in the app's fonts and leads either back to the status screen
 * or forward to VInspectionExteriorActivity. Views are bound after setContentView, the fonts are
 * applied, and then the two click handlers are set. Neither handler finishes this screen, so each
 * navigation adds another activity on top of it.
 */
package com.melrara.driver.activity.v_inspection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class VInspectionInstructionsActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.first_ins_tv)
    TextView firstInsTv;
    @BindView(R.id.second_ins_tv)
    TextView secondInsTv;
    @BindView(R.id.third_ins_tv)
    TextView thirdInsTv;
    /**
     * Bound to R.id.go_back_btn even though its handler moves forward to the exterior step.
     */
    @BindView(R.id.go_back_btn)
    MaterialButton getStartBtn;

    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_instructions);
        ButterKnife.bind(this);

        activityContext = this;

        // getAssets here and activityContext.getAssets() below return the same asset manager,
        // because activityContext is this activity.
        Typeface mediumTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regularTypeFace = Typeface.createFromAsset(activityContext.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setTypeface(mediumTypeFace);
        firstInsTv.setTypeface(regularTypeFace);
        secondInsTv.setTypeface(regularTypeFace);
        thirdInsTv.setTypeface(regularTypeFace);
        getStartBtn.setTypeface(mediumTypeFace);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new VInspectionHomeActivity without extras, so that screen's back icon
                // will open ProfileMainActivity.
                VInspectionInstructionsActivity.this.startActivity(new Intent(activityContext, VInspectionHomeActivity.class));
            }
        });

        getStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VInspectionInstructionsActivity.this.startActivity(new Intent(activityContext, VInspectionExteriorActivity.class));
            }
        });

    }
}
