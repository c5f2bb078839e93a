/*
 * Shows a course's title and description, both taken from intent extras, with two buttons: one
 * opens the course address in the in-app web view, the other returns to the splash screen.
 * createIntent stores the three extras under the same keys that onCreate reads back, so callers
 * should build the launching intent through it. Both buttons start the next screen and then finish
 * this one, so pressing back never returns here.
 */
package com.melrara.driver.activity.e_learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class BlockedForNewCourseActivity extends BaseActivity {

    /**
     * The keys "title", "description" and "url" must match those read in onCreate. The url is only
     * used when the take button is pressed.
     */
    public static Intent createIntent(Context context, String title, String description, String url) {
        Intent intent = new Intent(context, BlockedForNewCourseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("url", url);
        return intent;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_for_new_course);

        TextView txtTitle = findViewById(R.id.txt_course_title);
        TextView txtDescription = findViewById(R.id.txt_course_description);

        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/notosansregular.ttf");
        txtTitle.setTypeface(face);
        txtDescription.setTypeface(face);

        Bundle extras = getIntent().getExtras();
        // The take button's listener is set only inside this branch. Without extras, that button
        // does nothing and both text views keep their layout defaults.
        if(extras != null) {
            txtTitle.setText(extras.getString("title"));
            txtDescription.setText(extras.getString("description"));

            final MaterialButton btnTake = findViewById(R.id.btn_elearning_take);
            btnTake.setTypeface(face);

            btnTake.setOnClickListener(v -> {
                Intent intent = new Intent(BlockedForNewCourseActivity.this, ELearningWebViewActivity.class);
                intent.putExtra("url", extras.getString("url"));
                // The web view screen always gets the fixed "e-Learning" title, not the course
                // title passed in.
                intent.putExtra("title", "e-Learning");
                startActivity(intent);
                finish();
            });
        }

        final MaterialButton btnCancel = findViewById(R.id.btn_elearning_cancel);
        btnCancel.setTypeface(face);

        btnCancel.setOnClickListener( v -> {
            startActivity(SplashActivity.createIntent(BlockedForNewCourseActivity.this));
            finish();
        });
    }
}
