/*
 * Builds the e-learning dashboard. It sets up the toolbar and drawer, sends a user who has not yet
 * seen the welcome screen there, and then requests a course summary for the user id held in the
 * session cache. A loading dialog covers the request. On success the summary is kept in a field,
 * and its completed/total counts fill two text views. onOptionClicked maps a tapped card to the
 * matching section address in that summary and opens it in the web view screen, so taps do nothing
 * until the summary has arrived.
 */
package com.melrara.driver.activity.e_learning;

import app.api.CourseApi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.callback.Callback;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import app.model.CourseSummary;

public class ELearningActivity extends BaseActivity {

    /**
     * Null until getCourses succeeds, and onOptionClicked returns early while it is null. An error
     * leaves it null, so the cards stay inert.
     */
    private CourseSummary progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elearning);

        final Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.elearning_title));
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.eLearningId);

        // Activity is opening first time per user?
        if(SessionCache.getString("elearning_welcome_went_in", this).equals(""))
            startActivity(ELearningWelcomeActivity.createIntent(this));

        // HomeButton click event...
        ImageView goBack = findViewById(R.id.elearning_go_back);
        // Home goes to the splash screen and finishes this activity, so it is not left on the back
        // stack.
        goBack.setOnClickListener(v -> {
            startActivity(SplashActivity.createIntent(ELearningActivity.this));
            finish();
        });

        // An indeterminate dialog with an empty title. onSessionEnded, onSuccess, onFinish and
        // onError each dismiss it.
        ProgressDialog progDailog = ProgressDialog.show(this, "",
                "Loading...", true);


        CourseApi api = new CourseApi(this);
        // The user id is parsed from the session cache's "Id" string before the request is made.
        // Integer.parseInt throws NumberFormatException if that string is not a decimal integer.
        api.getCourses(new Callback<CourseSummary>() {
            @Override
            public void onSessionEnded() {
                progDailog.dismiss();
            }

            @Override
            public void onComplete() { progDailog.show(); }

            @Override
            public void onSuccess(CourseSummary result) {
                progDailog.dismiss();
                // Kept so that later card taps can look up the section addresses.
                ELearningActivity.this.progress = result;

                TextView txtCoursePortion = findViewById(R.id.txt_elearning_courses_portion);
                // The completed count is shown over the total, for example 3 finished out of 10
                // courses shows "3/10". The quiz line below uses the same format.
                txtCoursePortion.setText(result.completedCourses() + "/" + result.totalCourses());

                TextView txtQuizPortion = findViewById(R.id.txt_elearning_quiz_portion);
                txtQuizPortion.setText(result.completedQuizzes() + "/" + result.totalQuizzes());

                CardView courses = findViewById(R.id.card_courses);
                CardView quiz = findViewById(R.id.card_quiz);
                CardView points = findViewById(R.id.card_points);
                CardView badges = findViewById(R.id.card_badges);
                CardView rankMap = findViewById(R.id.card_ranks);
                CardView ideaBox = findViewById(R.id.card_ideabox);

            }

            @Override
            public void onFinish() {
                progDailog.dismiss();
            }



            @Override
            public void onError(String error) {
                progDailog.dismiss();
                // The server or client error text is shown in a long toast.
                showToast(error, Toast.LENGTH_LONG);
            }
        }, Integer.parseInt(SessionCache.getString("Id", this)));
    }

    /**
     * Every case launches the same web view screen and differs only in the title string resource
     * and the summary accessor used for the url. A view id that matches no case starts nothing.
     */
    public void onOptionClicked(View view) {
        if(progress == null)
            return;

        Intent intent = new Intent(ELearningActivity.this, ELearningWebViewActivity.class);
        switch (view.getId()) {
            case R.id.card_courses:
                intent.putExtra("title", getResources().getString(R.string.elearning_courses));
                intent.putExtra("url",progress.coursesUrl());
                startActivity(intent);
                break;
            case R.id.card_quiz:
                intent.putExtra("title", getResources().getString(R.string.elearning_quiz));
                intent.putExtra("url", progress.quizUrl());
                startActivity(intent);
                break;
            case R.id.card_points:
                intent.putExtra("title", getResources().getString(R.string.elearning_points));
                intent.putExtra("url", progress.pointsUrl());
                startActivity(intent);
                break;
            case R.id.card_badges:
                intent.putExtra("title", getResources().getString(R.string.elearning_badges));
                intent.putExtra("url",progress.badgesUrl());
                startActivity(intent);
                break;
            case R.id.card_ranks:
                intent.putExtra("title", getResources().getString(R.string.elearning_rankmap));
                intent.putExtra("url",progress.rankMapUrl());
                startActivity(intent);
                break;
            case R.id.card_ideabox:
                intent.putExtra("title", getResources().getString(R.string.elearning_ideabox));
                intent.putExtra("url", progress.ideaboxUrl());
                startActivity(intent);
                break;
        }
    }
}
