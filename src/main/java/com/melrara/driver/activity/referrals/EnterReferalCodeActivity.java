/*
 * Only inflates its layout. Unlike the other referral screens, it extends AppCompatActivity
 * directly, so BaseActivity helpers are not available here.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class EnterReferalCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_referal_code);
    }
}
