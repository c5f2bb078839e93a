/*
 * Shows the driver's job board as a three-tab pager, or a no-trips text when there is nothing to
 * show or a request fails. onCreate binds the views, sets up the toolbar and drawer, and then
 * starts two independent requests through JobBoardService: fetchJobboard and fetchJobList. Each
 * request sends the cached security token and driver id. Either success callback can reveal the
 * pager and call setupTabs. setupTabs installs the fragments only on its first call, because it
 * returns once the pager has an adapter. An expired session in either request disconnects MQTT,
 * clears the session cache and returns to the launch screen.
 */
package com.melrara.driver.activity.jobboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jobboardResp.JobboardResponse;

import app.api.JobBoardService;
import app.callback.Callback;
import app.config.DrawerMenu;
import app.fragments.TabPagerAdapter;
import app.prefs.SessionCache;
import app.ui.jobboard.PreBookingFragment;
import app.ui.jobboard.RentalFragment;
import app.ui.jobboard.RidesFragment;

import java.util.List;

public class JobBoardActivity extends BaseActivity {

    /**
     * Holds the latest fetchJobboard result and is replaced on each success. It is read only
     * inside that callback, to choose between showing the tabs and the no-trips text.
     */
    private JobboardResponse response;
    /**
     * Created in onCreate before either request starts, so setupTabs can fill it whichever
     * callback arrives first.
     */
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int responseCount = 0;
    ProgressDialog dismiss_progressDialog;
    private final Handler handler = new Handler();

    /**
     * Bound by ButterKnife.bind in onCreate. It shows either the server's error message or the
     * no-data state.
     */
    @BindView(R.id.job_board_no_trips_txt)
    TextView job_board_no_trips_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_board);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_job_board);

        setSupportActionBar(toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.jobBoardId);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.job_board_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.job_board_tabs);
        Context context = this;
        // Both requests start back to back without waiting for each other, so their callbacks may
        // arrive in either order.
        loadJobBoard(context);
        checkAvailableJobs(context);
    }

    private void loadJobBoard(Context context) {
        // The dialog is shown before the request so that the error, success and session-expired
        // callbacks below can close it through hideLoading.
        showLoading();
        Log.d("JOB_BOARD","Calling getAvailableJobsList");
        // The token and driver id are read when the call is built. Integer.parseInt throws
        // NumberFormatException for a non-numeric cached id before any callback can run.
        new JobBoardService(context).fetchJobboard(new Callback() {

            @Override
            public void onSessionExpired() {
                // Tears down MQTT and the cached session before opening the launch screen. It then
                // finishes this activity so Back cannot return to it.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
                hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                Log.d("JOB_BOARD","onError " + errorMessage);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                job_board_no_trips_txt.setVisibility(View.VISIBLE);
                job_board_no_trips_txt.setText(errorMessage);
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {
                responseCount += 1;
                JobBoardActivity.this.response = null;
                JobBoardActivity.this.response = (JobboardResponse) response;

                // Counts as empty only when both the prebooking and rental lists have size 0. In
                // that case only the no-trips text is revealed, and the pager and tabs keep their
                // current visibility, so tabs already shown by checkAvailableJobs stay visible.
                if (JobBoardActivity.this.response.getPreBooking().size() == 0 && JobBoardActivity.this.response.getRental().size() == 0) {
                    showToast(getResources().getString(R.string.nodata), 1);
                    job_board_no_trips_txt.setVisibility(View.VISIBLE);
                } else {
                    Log.d("JOB_BOARD","onSuccess SIZE " + JobBoardActivity.this.response.getRental().size());
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    job_board_no_trips_txt.setVisibility(View.GONE);
                    // The adapter is attached first so setupWithViewPager can build the tabs from
                    // its page titles.
                    JobBoardActivity.this.setupTabs(viewPager);
                    tabLayout.setupWithViewPager(viewPager);
                }

                hideLoading();
            }
        }, SessionCache.getSecurityToken(context), Integer.parseInt(SessionCache.getDriverId(context)));
    }

    private void checkAvailableJobs(Context context) {
        // Only a non-empty list changes the screen. An error is just logged, and it does not touch
        // the views or the loading dialog.
        new JobBoardService(context).fetchJobList(new Callback() {

            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
                hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                Log.d("JOB_BOARD","onError " + errorMessage);
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    // The cast sits inside the try, so a response that is not a List is ignored
                    // and the screen stays as loadJobBoard left it.
                    List jobsResponse = (List) response;
                    if (jobsResponse.size() > 0) {
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        job_board_no_trips_txt.setVisibility(View.GONE);
                        JobBoardActivity.this.setupTabs(viewPager);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                } catch (Exception e) {

                }
            }
        }, SessionCache.getSecurityToken(context), Integer.parseInt(SessionCache.getDriverId(context)));
    }

    private void setupTabs(ViewPager viewPager) {
        // Makes repeated calls harmless. Example: fetchJobboard succeeds first and attaches the
        // adapter with three fragments; when fetchJobList succeeds later, the call returns here
        // instead of adding three more.
        if (viewPager.getAdapter() != null) {
            return;
        }
        pagerAdapter.addFragment(new RidesFragment(), getResources().getString(R.string.job_board_rides));
        pagerAdapter.addFragment(new PreBookingFragment(), getResources().getString(R.string.myfinance_jobboard_prebookings));
        pagerAdapter.addFragment(new RentalFragment(), getResources().getString(R.string.myfinance_jobboard_rentals));
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Clears the field after dismissing, so later calls do nothing until showLoading runs again.
     */
    void hideLoading() {
        if (dismiss_progressDialog != null) {
            dismiss_progressDialog.dismiss();
            dismiss_progressDialog = null;
        }
    }

    void showLoading() {
        // The arguments give no title or message, indeterminate false and cancelable true. The
        // setCancelable(false) call right after overrides that, so Back cannot close the dialog.
        dismiss_progressDialog = ProgressDialog.show(this,
                null, null, false, true);
        dismiss_progressDialog.setCancelable(false);
        dismiss_progressDialog.setCanceledOnTouchOutside(false);
        // Colour 0 is fully transparent, so only the trip_history_loading layout set below is
        // visible.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dismiss_progressDialog.getWindow().setBackgroundDrawable(colorDrawable);
        dismiss_progressDialog.setContentView(R.layout.trip_history_loading);
    }
}
