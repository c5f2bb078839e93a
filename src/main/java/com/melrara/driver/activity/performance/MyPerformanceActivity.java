package com.melrara.driver.activity.performance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.nepal.R;

import app.config.DrawerMenu;

import adapters.PerformanceAdapter;

import app.tracking.AnalyticsLogger;

/**
 * Performance screen with three period tabs. Back press never leaves it; only the back icon and
 * the bottom bar navigate away.
 */
public class MyPerformanceActivity extends BaseActivity{
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.tab_bar)
    TabLayout tabLay;
    @BindView(R.id.viewpager)
    ViewPager2 viewPager;

    AnalyticsLogger tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance);
        Toolbar mToolbar = findViewById(R.id.id_toolbar);
        // Blank toolbar title, so only the styled title TextView shows a heading.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        DrawerMenu.showDrawer(this, mToolbar, DrawerMenu.performanceId);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        tracker = new AnalyticsLogger(this);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        title.setTypeface(myCustomFont);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon restarts from SplashActivity and finishes this screen instead of
                // returning to the previous activity.
                startActivity(SplashActivity.createIntent(MyPerformanceActivity.this));
                finish();
            }
        });

        PerformanceAdapter adapter = new PerformanceAdapter(this);

        viewPager.setAdapter(adapter);
        // Order must match the adapter pages and the event switch below: 0 today, 1 last seven
        // days, 2 this month. With only three titles, the adapter must not report more than three
        // pages or setTabTitle indexes past the array.
        final String[] titles = {getResources().getString(R.string.today),
                getResources().getString(R.string.mp_last_7_days),
                getResources().getString(R.string.mp_this_month)
        };
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLay, viewPager,
                (tab, position) -> setTabTitle(titles, tab, position)
        );
        tabLayoutMediator.attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("MyPerformanceAdapter", "is earnings expanded in "+position+" : "+adapter.panelOpen);

                // Positions outside 0 to 2 log no event.
                switch(position) {
                    case 0:
                        tracker.logButtonPress("PERFORMANCE_TODAY");
                        break;
                    case 1:
                        tracker.logButtonPress("PERFORMANCE_LAST_7_DAYS");
                        break;
                    case 2:
                        tracker.logButtonPress("PERFORMANCE_THIS_MONTH");
                        break;
                }
            }
        });
    }

    private static void setTabTitle(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    /**
     * Hardware back is ignored on purpose, so the user must leave through the back icon or the
     * bottom bar.
     */
    @Override
    public void onBackPressed(){
    }


    private void setupBottomNavigation(Activity activity) {
        // Any exception, such as a missing view or an unexpected child type, is swallowed and
        // leaves the bar without a listener.
        try {
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            // Selected before the listener is attached, so highlighting this tab does not trigger
            // navigation.
            bottomNavigationView.setSelectedItemId(R.id.action_performance);
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            // Show the unread inbox count as a badge on the third navigation item
            int unreadMessageCount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
            View oldBadge = itemView.findViewById(R.id.txt_badge);
            if (oldBadge != null) {
                itemView.removeView((View) oldBadge.getParent());
            }
            if (unreadMessageCount > 0) {
                View badge = LayoutInflater.from(this)
                        .inflate(R.layout.newdash_notification_badge, itemView, true);
                TextView textVierReadMsgCount =
                        badge.findViewById(R.id.txt_badge);
                textVierReadMsgCount.setText(""+unreadMessageCount);
            }

            bottomNavigationView.setOnNavigationItemSelectedListener((BottomNavigationView.OnNavigationItemSelectedListener) item -> {
                // The performance item has no case, so reselecting it stays here. Every other
                // handled item starts its target, then finishes this screen.
                switch (item.getItemId()) {
                    case R.id.action_home:
                        tracker.logButtonPress("V2_DASHBOARD_HOME");
                        startActivity(SplashActivity.createIntent(activity));
                        finish();
                        break;

                    case R.id.action_finance:
                        tracker.logButtonPress("V2_DASHBOARD_FINANCE");
                        startActivity(new Intent(activity, FinanceSummaryActivity.class));
                        finish();
                        break;

                    case R.id.action_message:
                        tracker.logButtonPress("V2_DASHBOARD_NOTICE_BOARD");
                        startActivity(new Intent(activity, NoticeboardActivity.class));
                        finish();
                        break;


                }
                return true;
            });

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the unread count is read again when returning to this screen.
        setupBottomNavigation(this);
    }
}
