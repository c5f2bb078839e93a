/*
 * Displays a static referral explanation from its layout and is opened by the main referral
 * screen's learn-more button. Its only behaviour is a back arrow whose tap finishes the activity
 * and returns there.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class DriverRefferalLearnMoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_refferal_learn_more);

        ImageView backBtn = findViewById(R.id.go_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
