/*
 * Displays the add-account time-out layout; onCreate only calls the superclass and inflates that
 * resource, with no handlers, extras or state.
 */
package com.melrara.driver.activity.just_pay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class JustPayAddAccountTimeOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_add_account_time_out);
    }
}
