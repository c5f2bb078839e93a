/*
 * Shows a final screen titled with a plate number taken from the session cache, where the back
 * arrow and the done button both return to the inspection home screen and close this one. Views
 * are bound in onCreate before any of them are touched.
 */
package com.melrara.driver.activity.v_inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

public class VInspectionThankUActivity extends androidx.appcompat.app.AppCompatActivity {


    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.go_back_btn)
    MaterialButton doneBtn;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_thank_u);

        // Binding must come before the field use below, or the view fields are still null.
        ButterKnife.bind(this);
        context = this;
        // The title is read from the session cache under the key vi_plate_number.
        titleTv.setText(SessionCache.getString("vi_plate_number",this));
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the back arrow and the done button return to the home screen and close this
                // screen.
                Intent intent = new Intent(context, VInspectionHomeActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing home instance, so the
                // inspection screens do not remain behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VInspectionHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
