/*
 * Shows earnings on three swipeable pages under tabs. onCreate binds the views, sets the title
 * font and makes the back icon close the screen. It then fills the ViewPager2 from an
 * EarningsAdapter and lets a TabLayoutMediator label each tab from a fixed title array. The
 * "tab_position" extra picks the page shown first.
 */
package com.melrara.driver.activity.performance;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.nepal.R;

import adapters.EarningsAdapter;

public class MyPerformanceEarningsActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.tab_bar)
    TabLayout tabLay;
    @BindView(R.id.viewpager)
    ViewPager2 viewPager;

    private Context activityContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance_earnings);
        activityContext = this;
        // Must follow setContentView, because the bindings look the views up in the layout it
        // installs.
        ButterKnife.bind(this);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        title.setTypeface(myCustomFont);

        // A missing extra gives 0, the first page.
        int tabPosition = getIntent().getIntExtra("tab_position", 0);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EarningsAdapter adapter = new EarningsAdapter(this);

        viewPager.setAdapter(adapter);
        final String[] titles = {getResources().getString(R.string.today),
                getResources().getString(R.string.mp_last_7_days),
                getResources().getString(R.string.mp_this_month)
        };
        // The mediator asks setTabTitle for each page position, so positions must stay within the
        // three titles, 0 to 2.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLay, viewPager,
                (tab, position) -> setTabTitle(titles, tab, position)
        );
        tabLayoutMediator.attach();

        // Called after attach so the tabs follow the selection; ViewPager2 clamps an out-of-range
        // value to the nearest page.
        viewPager.setCurrentItem(tabPosition);
    }

    private static void setTabTitle(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    /**
     * Empty body: the system back button does nothing, so only the back icon leaves this screen.
     */
    @Override
    public void onBackPressed(){
    }

}
