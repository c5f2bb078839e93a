/*
 * Shows a three-page directional hire onboarding pager, each page an image with a description,
 * with next and back buttons and a tab row tied to the pager. goNext and goBack move one page at a
 * time. Stepping past the last page sets d_hire_first_time_flag to false in the DH_KEY preferences
 * and opens DHireGetStartedActivity. Stepping back from the first page opens the splash screen and
 * closes this activity.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class DHireIntroductionActivity extends BaseActivity {

    /**
     * Parallel to descriptions by index; the page count comes from this array's length, so
     * descriptions needs at least as many entries.
     */
    private int[] images = {R.drawable.d_hire_png_onboard1, R.drawable.d_hire_png_onboard2, R.drawable.d_hire_png_onboard3};
    private String[] descriptions;

    private LinearLayout dotsLayout;
    private Context context;

    private ImageView backFab, nextFab, goBackIv;
    private LinearLayout backLayout;

    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_introduction);
        context = this;
        // Built in onCreate rather than as a field initializer because reading string resources
        // needs the created activity.
        descriptions = new String[]{getResources().getString(R.string.d_hire_onboard1_des),
                getResources().getString(R.string.d_hire_onboard2_des),
                getResources().getString(R.string.d_hire_onboard3_des)};

        dotsLayout = findViewById(R.id.dots_lay);
        backFab = findViewById(R.id.back_fab);
        nextFab = findViewById(R.id.next_fab);
        backLayout = findViewById(R.id.back_lay);
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.meter_pager_tab_layout);

        viewPager.setAdapter(new OnboardAdapter(images, descriptions));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected( int position) {
                super.onPageSelected(position);
                // The back controls are hidden on the first page and shown on every later one.
                if( position == 0){
                    backLayout.setVisibility(View.GONE);
                } else {
                    backLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // With autoRefresh set to true the tabs follow adapter changes; the strategy sets nothing,
        // so each tab has no text or icon.
        new TabLayoutMediator(tabLayout, viewPager,
                true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab( TabLayout.Tab tab, int position) {

            }
        }).attach();

        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });

        goBackIv = findViewById(R.id.go_back);
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * For example, on the last page (index 2) i becomes 3, which is not below images.length, so
     * onboarding ends. This activity is not finished, so pressing back returns to it.
     */
    private void goNext() {
        int i = viewPager.getCurrentItem() + 1;
        if (i < images.length) {
            viewPager.setCurrentItem(i);
        } else {
            SharedPreferences prefs = context.getSharedPreferences("DH_KEY", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("d_hire_first_time_flag", false);
            // apply() writes the flag in the background without blocking the click.
            editor.apply();

            Intent intent = new Intent(this, DHireGetStartedActivity.class);
            startActivity(intent);

        }
    }

    /**
     * For example, on page 0 index becomes -1, so the splash screen opens and this activity
     * finishes. The top back icon calls this too, so it steps back one page before leaving.
     */
    private void goBack() {
        int index = viewPager.getCurrentItem() - 1;
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        } else {
            startActivity(SplashActivity.createIntent(this));
            finish();
        }
    }

    /**
     * Keeps its own references to the two arrays passed in, and binds each page by using the
     * position as the index into both.
     */
    private class OnboardAdapter extends RecyclerView.Adapter<OnboardAdapter.OnboardViewHolder> {

        private int[] images;
        private String[] descriptions;

        OnboardAdapter(int[] images, String[] descriptions) {
            this.images = images;
            this.descriptions = descriptions;
        }

        @Override
        public OnboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.d_hire_onboard_item, viewGroup, false);

            return new OnboardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OnboardViewHolder holder, int position) {
            holder.image.setImageResource(images[position]);
            holder.description.setText(descriptions[position]);

        }

        @Override
        public int getItemCount() {
            return images.length;
        }

        private class OnboardViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView description;

            public OnboardViewHolder( View view) {
                super(view);
                image = view.findViewById(R.id.image_iv);
                description = view.findViewById(R.id.des_tv);
            }
        }
    }

}
