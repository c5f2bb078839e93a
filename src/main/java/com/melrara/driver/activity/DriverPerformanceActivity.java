/*
 * Displays the driver's job completion ratio as an arc, with the period's total job count and
 * date, and lets the toolbar menu switch between daily, weekly and monthly figures. onCreate binds
 * the views, requests all three periods at once through DriverPerformanceDomain and stores the
 * keyed result in ratioMap. Menu clicks then only read that map, so switching periods makes no
 * further request. When the map is empty or the request fails, the display shows N/A with zero
 * values.
 */
package com.melrara.driver.activity;

import app.api.DriverPerformanceDomain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.CompletionRatioModel;

import app.callback.Callback;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import java.util.HashMap;

public class DriverPerformanceActivity extends BaseActivity {

    @BindView(R.id.arc_progress)
    ArcProgress arcProgress;

    @BindView(R.id.completion_total_jobs_count)
    TextView totalJobCount;

    @BindView(R.id.completion_date_txt)
    TextView selectedDateTxt;

    private ProgressDialog progressDialog;

    /**
     * Keyed by "daily", "weekly" and "monthly"; it is replaced wholesale by a successful response.
     */
    private HashMap<String, CompletionRatioModel> ratioMap;

    /**
     * Sets the arc to ratio, the count label to total and the date label to date; it is used both
     * for real figures and for the N/A placeholder.
     */
    private void updateRatioDisplay(String date, int ratio, int total){
        arcProgress.setProgress(ratio);
        arcProgress.animate();
        totalJobCount.setText(total+"");
        selectedDateTxt.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_performance);
        ButterKnife.bind(this);

        final Toolbar mToolbar = findViewById(R.id.id_toolbar);
        DrawerMenu.showDrawer(this,mToolbar, DrawerMenu.performanceId);

        //clicking on the menu
        mToolbar.inflateMenu(R.menu.completion_ratio_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int menuItemId = item.getItemId();

                if (menuItemId == R.id.action_daily_ratio) {
                    // A non-empty map is read directly by the chosen period's key; an empty map
                    // shows N/A, 0 and 0.
                    if(ratioMap.size() > 0) {
                        updateRatioDisplay(ratioMap.get("daily").getDate(), ratioMap.get("daily").getRatio(), ratioMap.get("daily").getTotal());
                    } else {
                        updateRatioDisplay("N/A", 0, 0);
                    }
                    return true;
                } else if (menuItemId == R.id.action_weekly_ratio) {
                    if(ratioMap.size() > 0) {
                        updateRatioDisplay(ratioMap.get("weekly").getDate(), ratioMap.get("weekly").getRatio(), ratioMap.get("weekly").getTotal());
                    } else {
                        updateRatioDisplay("N/A", 0, 0);
                    }
                    return true;
                } else if (menuItemId == R.id.action_monthly_ratio) {
                    if(ratioMap.size() > 0) {
                        updateRatioDisplay(ratioMap.get("monthly").getDate(), ratioMap.get("monthly").getRatio(), ratioMap.get("monthly").getTotal());
                    } else {
                        updateRatioDisplay("N/A", 0, 0);
                    }
                    return true;
                }

                return false;
            }
        });

        // Initialised before the request starts, so a menu click made before the response arrives
        // reads an empty map instead of null.
        ratioMap = new HashMap<>();

        DriverPerformanceDomain domain = new DriverPerformanceDomain(this);
        domain.getCompletionRatio(new Callback<HashMap<String, CompletionRatioModel>>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                // The loading dialog is created here, and every other callback dismisses it, so
                // those callbacks rely on onComplete having run first.
                progressDialog = ProgressDialog.show(DriverPerformanceActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(HashMap<String, CompletionRatioModel> map) {
                progressDialog.dismiss();

                Log.d("DRIVER_PERF", "onSuccess: "+map.size());
                //update the map
                ratioMap = map;
                //display daily by default
                if(ratioMap.size() > 0) {
                    // Daily figures are shown by default after each successful load, whatever
                    // period the menu last selected.
                    updateRatioDisplay(ratioMap.get("daily").getDate(), ratioMap.get("daily").getRatio(), ratioMap.get("daily").getTotal());
                } else {
                    updateRatioDisplay("N/A", 0, 0);
                }

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                //set as N/A
                updateRatioDisplay("N/A", 0, 0);
            }
        }, SessionCache.getDriverId(this), SessionCache.getSecurityToken(this));
    }
}
