/*
 * Shows a notice board made of a horizontal banner strip, a vertical news list and an options menu
 * of categories, all filled from one NewsfeedDomain response. onCreate sets up the views and calls
 * loadNews with an empty string to fetch all news. Picking a category in the menu calls loadNews
 * with that category's id, which uses updateNewsfeed instead of getNewsfeed. Each successful
 * response replaces the banner and list adapters, refills the category lists, sets menuReady and
 * invalidates the menu so that onCreateOptionsMenu rebuilds it. showLoading and hideLoading
 * bracket each request. onResume redraws the bottom navigation and its unread badge.
 */
package com.melrara.driver.activity.noticeboard;

import app.api.NewsfeedDomain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.noticeboardResp.News;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

import app.callbacks.NewsCallback;

import app.config.DrawerMenu;

import adapters.NewsBannerAdapter;
import adapters.NewsListAdapter;

import app.callback.Callback;

import app.prefs.SessionCache;

import app.tracking.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class NoticeboardActivity extends BaseActivity implements NewsCallback {

    @BindView(R.id.newslistRV)
    RecyclerView newslist;

    private ProgressDialog progressDialog;
    /**
     * Holds the last successful response. The success callbacks read from this field after
     * assigning it, so it and their parameter are the same object.
     */
    private NewsfeedMain newsfeed;


    @BindView(R.id.newsbannerRV)
    RecyclerView newsbanner;
    private NewsBannerAdapter bannerAdapter;
    private NewsListAdapter newsAdapter;

    /**
     * categoryNames and categoryIds are parallel lists: entry j of categoryNames labels the menu
     * item whose id is categoryIds.get(j). categoryCount holds their shared size.
     */
    ArrayList<String> categoryNames;
    ArrayList<Integer> categoryIds;
    private int categoryCount;
    AnalyticsLogger tracker;
    /**
     * Stays false until the first response arrives, so any menu built before then gets no category
     * items.
     */
    boolean menuReady  = false;


    /**
     * Marks the message tab as selected, rebuilds its unread badge and routes the other tabs. Any
     * exception inside, such as a missing view or a child of an unexpected type, is caught and
     * ignored, which leaves the navigation only partly set up.
     */
    private void setupBottomNavigation(Activity activity) {
        try {

            BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
            bottomNavigationView.setSelectedItemId(R.id.action_message);

            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            // Child 2 of the menu view is treated as the message tab. This relies on the order of
            // the items in the bottom navigation menu.
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);

            // The badge number is the CleverTap inbox unread count for the default instance.
            int totalUnreadCount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
            View oldBadge = itemView.findViewById(R.id.txt_badge);
            // The old badge's parent, the layout inflated earlier, is removed. Without this, each
            // onResume would stack another badge on the tab.
            if (oldBadge != null) {
                itemView.removeView((View) oldBadge.getParent());
            }
            if (totalUnreadCount > 0) {
                // Inflating with attachToRoot set to true returns itemView itself, so the lookup
                // that follows searches the tab for the newly added badge text.
                View menuBadge = LayoutInflater.from(this).inflate(R.layout.newdash_notification_badge, itemView, true);

                TextView badgeTextView = menuBadge.findViewById(R.id.txt_badge);
                badgeTextView.setText("" + totalUnreadCount);
            }

            // The listener is attached after setSelectedItemId, so marking the message tab above
            // triggers none of these cases.
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Each tab listed here logs a button press, starts its own screen and finishes
                    // this one. Any other id, including the message tab, does nothing but still
                    // returns true, so the selection is shown.
                    switch (item.getItemId()) {
                        case R.id.action_finance:
                            tracker.logButtonPress("V2_DASHBOARD_FINANCE");
                            startActivity(new Intent(activity, FinanceSummaryActivity.class));
                            finish();
                            break;
                        case R.id.action_home:
                            tracker.logButtonPress("V2_DASHBOARD_HOME");
                            startActivity(SplashActivity.createIntent(activity));
                            finish();
                            break;
                        case R.id.action_performance:
                            tracker.logButtonPress("V2_DASHBOARD_PERFORMANCE");
                            startActivity(new Intent(activity, MyPerformanceActivity.class));
                            finish();

                            break;
                    }
                    return true;
                }
            });
        } catch (Exception ex) {

        }
    }



    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, NoticeboardActivity.class);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard);

        //binding view
        ButterKnife.bind(this);

        //toolbar setup
        Toolbar myToolbar = (Toolbar) findViewById(R.id.id_toolbar_noticeboard);
        myToolbar.setTitle(R.string.m_notice_board);
        setSupportActionBar(myToolbar);

        DrawerMenu.showDrawer(NoticeboardActivity.this, myToolbar, DrawerMenu.noticeBoardId);

        //tracking
        tracker = new AnalyticsLogger(this);

        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();


        //banner recycler setup
        LinearLayoutManager BannerListLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        newsbanner.setLayoutManager(BannerListLayoutManager);
        newsbanner.setItemAnimator(new DefaultItemAnimator());
        // bannerAdapter and newsAdapter are still null at this point, so both lists start empty
        // until the first response arrives.
        newsbanner.setAdapter(bannerAdapter);

        //list recycler setup
        LinearLayoutManager ListLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        newslist.setLayoutManager(ListLayoutManager);
        newslist.setItemAnimator(new DefaultItemAnimator());
        newslist.setAdapter(newsAdapter);

        // An empty string asks for all news, the same request the "All" menu item makes.
        loadNews("");


    }


    @Override
    public void onNewsSelected(News news, int click) {
        // Opens NoticeboardWebview with the item's url and time, stored under the extra keys that
        // NoticeboardWebview reads.
        Toast.makeText(this, news.getTitle(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(NoticeboardActivity.this, NoticeboardWebview.class);
        intent.putExtra("url",news.getWebUrl());
        intent.putExtra("time",news.getTime());
        startActivity(intent);
    }

    //menu list for category
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the first response nothing is added here, leaving only what the superclass adds.
        // After it, "All" uses the fixed id 100 and each category uses its server id as its menu
        // id.
        if(menuReady){
        int ALLID = 100;

            menu.add(0, ALLID, 0, "All");

            for (int j = 0; j <categoryCount ; j++) {
                menu.add(0, categoryIds.get(j), 0, categoryNames.get(j));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids above 10000 are only logged; for example android.R.id.home, 16908332, lands here, so
        // the toolbar button never reloads the news. Id 100 loads all news, and any other id, such
        // as 7, becomes loadNews("7").
        if(item.getItemId()> 10000){


            Log.wtf("RX_NF", " on click item id A: "+item.getItemId());
        }else if(item.getItemId() == 100){
            loadNews(""); //present for category 'all'
            Log.wtf("RX_NF", " All item clicked " + item.getItemId());

        }else{
            int id = item.getItemId();
            loadNews(String.valueOf(id));
            Log.wtf("RX_NF", " on click item id B: "+id);
        }

        return super.onOptionsItemSelected(item);
    }



    public void loadNews(String categoryId) {

        showLoading();
        // This compares references. The literal "" passed by onCreate and by the menu handler is
        // one interned string, so those calls take this branch.
        if(categoryId == ""){
            NewsfeedDomain NewsfeedDomain = new NewsfeedDomain(this);
            // The request gets the bearer token and driver_service_id from SessionCache. The
            // category branch below sends the same two values plus the category id.
            NewsfeedDomain.getNewsfeed(new Callback<NewsfeedMain>() {

                @Override
                public void onSessionExpired() {
                    // On an expired session the screen hides the loader, disconnects MqttManager,
                    // clears SessionCache and restarts at LaunchActivity.
                    hideLoading();

                    MqttManager.disconnect(NoticeboardActivity.this);

                    SessionCache.clearAll(NoticeboardActivity.this);

                    Context context = NoticeboardActivity.this;
                    Intent intent = LaunchActivity.createIntent(context);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFinish() {
                    hideLoading();

                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    Toast.makeText(NoticeboardActivity.this,error,Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(NewsfeedMain newsfeed) {
                    // After the loader is hidden, the banner strip, the category menu and the news
                    // list are all refreshed from this one response.
                    hideLoading();
                    NoticeboardActivity.this.newsfeed = newsfeed;
                    showBanners(NoticeboardActivity.this.newsfeed.getData().getFeaturedBanners());

                    // Categories from this response replace those in categoryNames and categoryIds,
                    // and categoryCount is set to this response's size.
                    categoryNames.clear();
                    categoryIds.clear();
                    categoryCount = NoticeboardActivity.this.newsfeed.getData().getCategories().size();
                    Log.d("RX_NF 2 category size:",String.valueOf(categoryCount));


                    for (int i=0;i<categoryCount;i++){

                        categoryNames.add(NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getName());
                        categoryIds.add(NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getId());

                        Log.d("RX_NF 2 category name:",NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getName());
                    }


                    menuReady = true;
                    // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which
                    // now sees menuReady set and the new lists.
                    invalidateOptionsMenu();

                    showNewsList(NoticeboardActivity.this.newsfeed.getData().getNews());

                }

            },"Bearer "+ SessionCache.getString("Security_token", NoticeboardActivity.this), SessionCache.getString("driver_service_id", NoticeboardActivity.this));
        }
        else{
            NewsfeedDomain NewsfeedDomain = new NewsfeedDomain(this);
            // A category request is handled the same way as the all-news one, so choosing a
            // category also replaces the menu with whatever categories that response lists.
            NewsfeedDomain.updateNewsfeed(new Callback<NewsfeedMain>() {

                @Override
                public void onSessionExpired() {
                    hideLoading();

                    MqttManager.disconnect(NoticeboardActivity.this);

                    SessionCache.clearAll(NoticeboardActivity.this);

                    Context context = NoticeboardActivity.this;
                    Intent intent = LaunchActivity.createIntent(context);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFinish() {
                    hideLoading();

                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    Toast.makeText(NoticeboardActivity.this,error,Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(NewsfeedMain newsfeed) {
                    hideLoading();
                    NoticeboardActivity.this.newsfeed = newsfeed;
                    showBanners(NoticeboardActivity.this.newsfeed.getData().getFeaturedBanners());

                    categoryNames.clear();
                    categoryIds.clear();
                    categoryCount = NoticeboardActivity.this.newsfeed.getData().getCategories().size();
                    Log.d("RX_NF 2 category size:",String.valueOf(categoryCount));


                    for (int i=0;i<categoryCount;i++){

                        categoryNames.add(NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getName());
                        categoryIds.add(NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getId());

                        Log.d("RX_NF 2 category name:",NoticeboardActivity.this.newsfeed.getData().getCategories().get(i).getName());
                    }

                    menuReady = true;
                    invalidateOptionsMenu();

                    showNewsList(NoticeboardActivity.this.newsfeed.getData().getNews());

                }

            },"Bearer "+ SessionCache.getString("Security_token", NoticeboardActivity.this), SessionCache.getString("driver_service_id", NoticeboardActivity.this),categoryId);
        }



    }


    /**
     * Precondition: showLoading has already run, because progressDialog starts null.
     */
    void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showLoading() {
        // Each call creates a new dialog and overwrites this field, and hideLoading reaches only
        // the latest one. The cancelable argument true is overridden just below, so the back key
        // cannot dismiss the dialog.
        progressDialog = ProgressDialog.show(NoticeboardActivity.this, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // With a transparent window background, only the trip_history_loading layout, which
        // replaces the default dialog content, is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    public void showBanners(List<String>itemBanner){

        Log.d("RX_NF Banner list size:",String.valueOf(itemBanner.size()));

        // An empty list hides the strip rather than leaving an empty row.
        if(itemBanner.size() == 0)
            newsbanner.setVisibility(View.GONE);

        else {
            newsbanner.setVisibility(View.VISIBLE);
            // Every pass sets an adapter over the whole itemBanner list, so the strip shows all
            // the banners in list order.
            for(int i=0; i < itemBanner.size(); i++) {
                Log.wtf("RX_NF :", itemBanner.get(i));
                bannerAdapter = new NewsBannerAdapter(itemBanner);
                newsbanner.setItemAnimator(new DefaultItemAnimator());
                newsbanner.setAdapter(bannerAdapter);
            }
        }


    }

    public void showNewsList(List<News>items){

        Log.d("RX_NF news list",String.valueOf(items.size()));

        // An empty list hides the RecyclerView. Otherwise the adapter gets the full list, and this
        // activity is passed both as the Context and as the NewsCallback.
        if(items.size() == 0)
            newslist.setVisibility(View.GONE);
        else {
            newslist.setVisibility(View.VISIBLE);
            for( News list : items) {
                newsAdapter = new NewsListAdapter(items,NoticeboardActivity.this,NoticeboardActivity.this);
                newslist.setItemAnimator(new DefaultItemAnimator());
                newslist.setAdapter(newsAdapter);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the badge count is refreshed when the user returns from
        // another screen.
        setupBottomNavigation(this);
    }
}
