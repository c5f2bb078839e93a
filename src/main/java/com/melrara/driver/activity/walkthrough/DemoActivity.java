/*
 * Lists demo walkthrough topics and opens FeatureIntroActivity with the picture set for the tapped
 * topic. The driver_country_id session value picks one of two catalogs: "1" or an empty value
 * selects the default title, description and image sets, and any other value selects the Nepal
 * sets. The same test runs when the list is built and again on every tap. Row positions and the
 * image set opened therefore stay in step as long as that value does not change in between. The
 * nested adapter renders parallel arrays of string resource ids, one row per title.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.config.DrawerMenu;

import app.prefs.SessionCache;

import java.util.Locale;

/**
 * Screen reached from the navigation drawer; onCreate builds the list and every row tap goes
 * through openDemoFeature.
 */
public class DemoActivity extends BaseActivity {

    /**
     * Filled by ButterKnife through DemoActivity_ViewBinding; it is null until ButterKnife.bind
     * runs in onCreate, so it must not be used before that call.
     */
    @BindView(R.id.demo_item_list)
    ListView demoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Must run after setContentView, since binding looks the list up in the inflated layout.
        ButterKnife.bind(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_demo);
        toolbar.setTitle(R.string.m_demo);
        setSupportActionBar(toolbar);
        // Hooks the navigation drawer to this toolbar, marking this screen with DrawerMenu.demoId.
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.demoId);
        // Changes the resources' locale for this activity. The toolbar title above was already
        // resolved from resources, while adapter rows are resolved later in getView and so use the
        // new locale.
        setAppLocale(getLocale());
        final DemoFeatureAdapter adapter;
        // The default catalog is used when the country id is "1" or empty, the Nepal catalog
        // otherwise. The same condition, written negated, appears in openDemoFeature, and both
        // must change together.
        if (SessionCache.getString("driver_country_id", this).equals("1") || SessionCache.getString("driver_country_id", this).equals("")) {
            adapter = new DemoFeatureAdapter(DemoData.DemoTitleText, DemoData.DemoDescText, this);
        } else {
            adapter = new DemoFeatureAdapter(DemoData.DemoTitleText_NEPAL, DemoData.DemoDescText_NEPAL, this);
        }
        demoList.setAdapter(adapter);

        demoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which equals the index into the title array the
                // adapter was built with.
                openDemoFeature(position);
            }
        });
    }

    /**
     * Routes a tap to the handler for the active catalog. For example, with country id "2",
     * position 4 goes to openNepalDemoFeature and opens Nepal_Directional_Hire. With "1", position
     * 4 goes to openDefaultDemoFeature and opens NEW_FORWARD_HIRE.
     */
    private void openDemoFeature(int position) {
        if (!SessionCache.getString("driver_country_id", this).equals("1") && !SessionCache.getString("driver_country_id", this).equals("")) {
            openNepalDemoFeature(position);
        } else {
            openDefaultDemoFeature(position);
        }
    }

    /**
     * Sets the locale on the Resources configuration and pushes it with updateConfiguration. This
     * affects lookups made through these resources after the call, not text already shown in
     * views.
     */
    private void setAppLocale(String localeCode) {
        Locale locale = new Locale(localeCode);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

    }

    /**
     * Maps positions 0 to 13 of the Nepal list to image-set arrays in DemoData, each launched with
     * demo_type "normal". The order of these branches must mirror the order of
     * DemoTitleText_NEPAL. A position outside 0 to 13 shows an error toast instead of launching
     * anything.
     */
    private void openNepalDemoFeature(int position) {
        if (position == 0) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Home);//Home Screen
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 1) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Online);//Go Online
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 2) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Request);//Ride Request
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 3) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Bank);//Bank Details
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 4) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Directional_Hire);//Directional Hire
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 5) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Finance);//View Finance Display
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 6) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Referral);//Referral Points
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 7) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Inspection);//Inspection
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 8) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Performance);//Performance
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 9) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Help);//Help
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 10) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Loyalty);//Loyalty
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 11) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Forward);//Forward Hire
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 12) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Road);//Road Hire
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 13) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.Nepal_Settle);//Settlement
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else {
            // No method based on postion
            Toast.makeText(this, "Error Occured, Please Try Again!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Uses the same scheme for the default catalog, with positions 0 to 12 in the order of
     * DemoTitleText; for example, position 2 opens NEW_SCAN_N_GO. Any other position shows the
     * error toast.
     */
    private void openDefaultDemoFeature(int position) {
        if (position == 0) {//go offline/online
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.NEW_GO_OFFLINE);//Go Offline/online
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 1) {//Directional hire
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.DIRECTIONAL_HIRE);//Directional Hire
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 2) {//Scn & go
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.NEW_SCAN_N_GO);//Scan N Go
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 3) {//Enter Bank details
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.ENTER_BANK_DETAILS);//Enter Bank details
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 4) {//Forward hire
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.NEW_FORWARD_HIRE);
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 5) {//manual settle
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.MANUAL_SETTLEMENT);//Manual Settle
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 6) {//Payment tags
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.PAYMENT_TAGS);//Payment tags
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 7) {//view trip history
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.TRIP_HISTORY);//trip History
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 8) {//Errors & triggers
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.ERROR_TRIGGERS);//Error Triggers
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 9) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.NEW_REQUEST);
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 10) {//Dashboards
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.NEW_DASHBOARD);
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 11) {//View help center
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.HELP_CENTER);//View help center
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else if (position == 12) {
            Intent aIntent = new Intent(DemoActivity.this, FeatureIntroActivity.class);
            aIntent.putExtra("demo_img_ids", DemoData.LOYALTY);
            aIntent.putExtra("demo_type", "normal");
            startActivity(aIntent);
        } else {
            // No method based on postion
            Toast.makeText(this, "Error Occured, Please Try Again!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns true without inflating a menu, so the options menu holds no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        int aItemId = aItem.getItemId();
        // Item handling is left entirely to the superclass.
        return super.onOptionsItemSelected(aItem);
    }

    /**
     * Adapter over two parallel arrays of string resource ids, where row i shows titles[i] and
     * descriptions[i]. The constructor keeps the arrays by reference.
     */
    public class DemoFeatureAdapter extends BaseAdapter {

        private int[] titles;
        private int[] descriptions;
        private Context context;

        public DemoFeatureAdapter(int[] demoFeatureTitles, int[] demoFeatureDesc, Context aContext) {

            titles = demoFeatureTitles;
            descriptions = demoFeatureDesc;
            context = aContext;
        }

        /**
         * The row count comes from titles alone, so descriptions must have at least as many
         * entries, or getView throws ArrayIndexOutOfBoundsException for the extra rows.
         */
        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns the boxed title resource id, not the resolved text.
         */
        @Override
        public Object getItem(int i) {
            return titles[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A fresh row is inflated on every call, and the view argument passed in is not reused.
         * Because it is inflated with a null parent, the row root's layout_ attributes from XML
         * are not applied.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View aView;


            LayoutInflater aInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aView = aInflater.inflate(R.layout.feature_demo_list_item_lay,null);

            TextView aTitle = aView.findViewById(R.id.demo_feature_title_txt);
            // setText(int) resolves the resource id in the locale current at bind time.
            aTitle.setText(titles[i]);

            TextView aDescription = aView.findViewById(R.id.demo_feature_desc_txt);
            aDescription.setText(descriptions[i]);


            return aView;
        }
    }
}
