package com.melrara.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import app.config.DrawerMenu;
import app.tracking.AnalyticsLogger;

import com.clevertap.android.sdk.CTInboxStyleConfig;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.nepal.R;

/**
 * Inbox screen. It shows the message count or an empty view, and the bottom navigation marks the
 * message tab with the unread count.
 */
@SuppressWarnings("ALL")
public class ClevertapDriverInbox extends BaseActivity implements com.clevertap.android.sdk.CTInboxListener {

    CleverTapAPI inboxManager;
    AnalyticsLogger inboxTracker;

    @Override
    public void inboxDidInitialize() {
        CTInboxStyleConfig style = new CTInboxStyleConfig();
        style.setBackButtonColor("#000000");
        style.setNavBarTitleColor("#000000");
        style.setNavBarTitle(getResources().getString(R.string.m_clevertap_inbox));
        style.setNavBarColor("#FFD530");
        style.setFirstTabTitle("#FFFFFF");

        MaterialButton btnInbox = findViewById(R.id.btn_inbox);
        btnInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads inboxManager when clicked, not when inboxDidInitialize runs.
                inboxManager.showAppInbox(style);
            }
        });
    }

    @Override
    public void inboxMessagesDidUpdate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clevertap_driver_inbox);

        Toolbar toolbar = findViewById(R.id.id_toolbar_pp);
        toolbar.setTitle(R.string.m_clevertap_inbox);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        //nav drawer
        DrawerMenu.showDrawer(this,toolbar, DrawerMenu.clevertapInboxId);

        View layButtonStuff = findViewById(R.id.lay_button_stuff);
        View noMessageView = findViewById(R.id.no_message_view);
        TextView txtUnread = findViewById(R.id.txt_unread);

        inboxTracker = new AnalyticsLogger(this);

        inboxManager = CleverTapAPI.getDefaultInstance(this);

        // When inboxManager is null, both views keep the visibility they were inflated with, and
        // the setup calls below are skipped.
        if (inboxManager != null) {
            // An exception while counting leaves the views as they were. The two calls after the
            // try still run.
            try {
                if (inboxManager.getUnreadInboxMessages().size() > 0) {
                    layButtonStuff.setVisibility(View.VISIBLE);
                    // %02d pads to two digits, e.g. 3 becomes "03", while 120 stays "120".
                    txtUnread.setText(String.format("You have %02d unread Message(s)", inboxManager.getUnreadInboxMessages().size()));
                    noMessageView.setVisibility(View.GONE);
                } else {
                    layButtonStuff.setVisibility(View.GONE);
                    noMessageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
            }
            //inbox manager related stuff
            inboxManager.setCTNotificationInboxListener(this);
            inboxManager.initializeInbox();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom navigation is set up again on every resume, so the badge count is read fresh
        // each time.
        setupBottomNav(this);
    }

    //region bottom nav
    private void setupBottomNav(final Activity activity) {
        try {
            //for bottom navigation
            BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
            //set tab selected
            navView.setSelectedItemId(R.id.action_message);

            // Assumes the menu view is the first child and that the item at index 2 is the message
            // tab, where the badge is inflated.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navView.getChildAt(0);
            View v = bottomNavigationMenuView.getChildAt(2);
            BottomNavigationItemView itemView = (BottomNavigationItemView) v;

            int unreadMessage = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
            // The badge is added only when there are unread messages. A count of zero leaves the
            // tab plain.
            View oldBadge = itemView.findViewById(R.id.txt_badge);
            if (oldBadge != null) {
                itemView.removeView((View) oldBadge.getParent());
            }
            if (unreadMessage > 0) {
                View badge = LayoutInflater.from(this)
                        .inflate(R.layout.newdash_notification_badge, itemView, true);

                TextView txtBadgeCount = badge.findViewById(R.id.txt_badge);
                txtBadgeCount.setText("" + unreadMessage);
            }


            // Every item returns true. The message item matches no case, so it stays selected on
            // this screen.
            navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_home:
                            inboxTracker.logButtonPress("V2_DASHBOARD_HOME");
                            // Home goes through SplashActivity, and finish() removes this screen
                            // from the back stack.
                            startActivity(SplashActivity.createIntent(activity));
                            finish();
                            break;
                        case R.id.action_performance:
                            inboxTracker.logButtonPress("V2_DASHBOARD_PERFORMANCE");
                            startActivity(new Intent(activity, MyPerformanceActivity.class));
                            finish();
                            break;
                        case R.id.action_finance:
                            inboxTracker.logButtonPress("V2_DASHBOARD_FINANCE");
                            startActivity(new Intent(activity, FinanceSummaryActivity.class));
                            finish();
                            break;

                    }
                    return true;
                }
            });
        } catch (Exception ex) {
        }
    }
    //endregion
}
