/*
 * Shows the e-learning introduction once per stored session state. onCreate writes the
 * "elearning_welcome_went_in" flag that ELearningActivity compares against an empty string, so
 * ELearningActivity stops launching this screen after it has been opened once. The continue button
 * just finishes it, revealing the dashboard underneath.
 */
package com.melrara.driver.activity.e_learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

public class ELearningWelcomeActivity extends BaseActivity {

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, ELearningWelcomeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_learning_welcome);

        // The flag is written on creation rather than on continue, so leaving with the back button
        // also counts as having seen the screen.
        SessionCache.putString("elearning_welcome_went_in", "true", this);

        TextView txtDescription = findViewById(R.id.txt_welcome_description);

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/notosansregular.ttf");
        txtDescription.setTypeface(face);

        final MaterialButton btnContinue = findViewById(R.id.btn_elearning_continue);
        btnContinue.setTypeface(face);
        btnContinue.setOnClickListener( v -> {
            finish();
        });
    }


}
