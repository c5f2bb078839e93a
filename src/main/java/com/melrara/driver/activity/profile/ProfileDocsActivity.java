/*
 * Sets the profile documents layout and runs ButterKnife binding; it has no bound fields or
 * behaviour of its own.
 */
package com.melrara.driver.activity.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;

public class ProfileDocsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_docs);

        ButterKnife.bind(this);
    }
}
