/*
 * Shows a food delivery order on two tabs, DETAILS and MENU, switched by swiping or by tapping a
 * tab. The order is read as JSON from the DeliveryCache shared preferences and parsed with Gson. A
 * broadcast receiver closes the screen when a FOOD_NOTICE intent arrives. The receiver is
 * registered on every onResume and unregistered in onDestroy.
 */
package com.melrara.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import com.google.gson.Gson;

import app.imageupload.CustomerDetailsFragment;
import app.imageupload.OrderDetailsFragment;

public class FoodOrderDetailsActivity extends BaseActivity{

    /**
     * Stays null when the cache has no FoodObject entry. In this file it is only read for the log
     * line after parsing.
     */
    private DeliveryJobDetailResp deliveryDetails;

    /**
     * Any broadcast matching the filter closes the screen, whatever extras it carries.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    private void registerEventReceivers() {
        // On Android 14 and later, an app targeting SDK 34 must pass an export flag when it
        // registers a receiver at runtime. RECEIVER_EXPORTED also lets broadcasts from other apps
        // reach this receiver. Older devices use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && getApplicationInfo().targetSdkVersion >= 34) {
            registerReceiver(finishReceiver, new IntentFilter("com.melrara.driver.FOOD_NOTICE"),
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver,
                    new IntentFilter("com.melrara.driver.FOOD_NOTICE"));
        }
    }

    private void unregisterEventReceivers() {
        // The exception is swallowed so that onDestroy still reaches super.onDestroy.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception exception) {
            // Unregistering throws if the receiver is not registered.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before setContentView, or the framework rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_details);

        ImageView close = (ImageView) findViewById(R.id.food_tab_normal_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("DETAILS"));
        tabLayout.addTab(tabLayout.newTab().setText("MENU"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        SharedPreferences cache = getSharedPreferences("DeliveryCache", MODE_PRIVATE);

        Gson jsonParser = new Gson();

        // The empty default makes a missing key and an empty stored value take the same path,
        // leaving deliveryDetails null.
        String foodDetails = cache.getString("FoodObject", "");

        if (!foodDetails.equals("")) {
            deliveryDetails = jsonParser.fromJson(foodDetails, DeliveryJobDetailResp.class);

            Log.i("getFoodDetails", "IN");
            // If the stored JSON is the literal text "null", Gson returns null and this call
            // throws.
            Log.i("getFoodDetails", "" + deliveryDetails.getCustomer_name());
        }


        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, so the two pages stay matched with the two tabs
        // added above.
        final FoodPagerAdapter adapter = new FoodPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps both sides in step: swiping selects the
        // tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen fragments and keep only their saved state,
     * so getItem may be called again for the same position.
     */
    class FoodPagerAdapter extends FragmentStatePagerAdapter {

        int tabCount;

        public FoodPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 builds the customer fragment with the trip id read from tripInfo, and
            // position 1 builds the order fragment. Any other position yields null, which cannot
            // occur while the count is 2.
            switch (position) {
                case 0:
                    return new CustomerDetailsFragment(tripInfo.getTripDetails().getTripId());
                case 1:
                    return new OrderDetailsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here, not in onPause, keeps the receiver live while the screen is in the
        // background.
        unregisterEventReceivers();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        registerEventReceivers();
        super.onResume();
    }

}
