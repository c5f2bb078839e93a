/*
 * Sends an incoming Branch deep link to the matching driver screen. onStart opens a Branch session
 * with the intent's data, and onResume reads the latest referring params: type "other" shows the
 * image from "picurl" with a dismiss button, and any other type opens a screen through
 * openDeepLink, but only when the stored driver id is not the empty string. The session callback
 * calls onResume again while the activity is resumed and not finishing, so routing also runs once
 * the params arrive. Any exception while reading the params is logged, and the activity stays on
 * its own layout.
 */
package com.melrara.driver.activity.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.prefs.SessionCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.IncomeStatementWebViewActivity;
import com.melrara.driver.activity.PaymentPlacesActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.walkthrough.DemoActivity;
import com.melrara.driver.nepal.R;


import io.branch.referral.Branch;

import io.branch.referral.BranchError;

import org.json.JSONObject;

public class DeepLinkRedirectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_redirect);
    }


    /**
     * getString throws JSONException when a key is missing, for example before the session has
     * delivered params; the outer catch logs it and nothing is routed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Logs the whole params object and its type at error level on every resume.
            Log.e("BRANCH", Branch.getInstance().getLatestReferringParams().toString());
            Log.e("BRANCH", Branch.getInstance().getLatestReferringParams().getString("type"));
            String linktype = Branch.getInstance().getLatestReferringParams().getString("type");
            // The "other" type is shown in place and skips the driver id check that the other
            // types go through.
            if (linktype.equals("other")) {
                ImageView iv = findViewById(R.id.linked_bg);
                MaterialButton dismiss = findViewById(R.id.btn_dismiss);
                // The inner try means a missing or bad "picurl" only skips the image; the dismiss
                // button is still shown.
                try {
                    RequestOptions options = new RequestOptions();
                    options.fitCenter();
                    Glide.with(this).load(Branch.getInstance().getLatestReferringParams().getString("picurl")).apply(options).into(iv);
                } catch (Exception e) {

                }
                dismiss.setVisibility(View.VISIBLE);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                String driverid = SessionCache.getDriverId(this);
                // For every type except "other", an empty driver id ends the activity without
                // opening anything.
                if (driverid.equals("")) {
                    finish();

                } else {
                    openDeepLink(linktype);

                }
            }
        } catch (Exception e) {
            Log.e("BRANCH", e.toString() + "");
            e.printStackTrace();
        }

    }

    /**
     * Each known type starts its screen and then finishes this one; an unknown type starts nothing
     * and leaves this activity open. The strings "notice_board" and "noticeboard" differ: the
     * first opens JobBoardActivity, the second opens the web view.
     */
    private void openDeepLink(String link) {
        if (link.equals("finance")) {
            startActivity(new Intent(this, FinanceActivity.class));
            finish();

        } else if (link.equals("finance_summary")) {
            startActivity(new Intent(this, MyFinanceActivity.class));
            finish();

        } else if (link.equals("income")) {
            startActivity(new Intent(this, IncomeStatementWebViewActivity.class));
            finish();

        } else if (link.equals("incentive")) {
            startActivity(new Intent(this, IncentiveListActivity.class));
            finish();
        } else if (link.equals("performance")) {
            startActivity(new Intent(this, DriverPerformanceActivity.class));

            finish();
        } else if (link.equals("notice_board")) {
            startActivity(new Intent(this, JobBoardActivity.class));
            finish();
        } else if (link.equals("demo")) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        } else if (link.equals("e_learning")) {
            startActivity(new Intent(this, ELearningActivity.class));
            finish();
        } else if (link.equals("driver_support")) {

            // The trip id is read as an int from "tripid"; if it is missing, the exception is
            // swallowed and this activity stays open.
            try {
                startActivity(DriverSupportActivity.newIntent(this, Branch.getInstance().getLatestReferringParams().getInt("tripid")));
                finish();
            } catch (Exception e) {

            }

        } else if (link.equals("payment_places")) {
            startActivity(new Intent(this, PaymentPlacesActivity.class));

            finish();
        } else if (link.equals("help_center")) {
            startActivity(new Intent(this, HelpCenterHomeActivity.class));

            finish();
        } else if (link.equals("referral")) {
            startActivity(new Intent(this, DriverReferralMainActivity.class));
            finish();

        } else if (link.equals("noticeboard")) {
            try {
                Intent intent = new Intent(this, NoticeboardWebview.class);
                // The web view gets the "weburl" param as "url" and an empty "time" extra.
                intent.putExtra("url", Branch.getInstance().getLatestReferringParams().getString("weburl"));
                intent.putExtra("time", "");
                startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        }
    }


    /**
     * If onResume has already routed, finish() has made isFinishing true, so the callback does not
     * route a second time.
     */
    @Override
    public void onStart() {
        super.onStart();
        Branch.getInstance(this, "BRANCH_KEY_PLACEHOLDER")
                .initSession(new Branch.BranchReferralInitListener() {

                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        if (error != null) {
                            Log.i("BRANCH", error.getMessage());
                        } else if (!isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            // The session finished after onResume read its params: follow the link now.
                            onResume();
                        }
                    }
                }, this.getIntent().getData(), this);
    }

}
