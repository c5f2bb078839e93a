/*
 * Runs a three-page onboarding pager in which an adapter pairs each drawable with a description
 * string, and the back and next buttons step the pager one page at a time. Stepping back from the
 * first page returns to the splash screen and closes this one. Stepping forward past the last page
 * writes a false first-time flag to the "DH_KEY" preferences and opens JustPayMainActivity. A
 * page-change callback hides the back controls on page zero, and a tab strip tied to the pager
 * marks the current page.
 */
package com.melrara.driver.activity.just_pay;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class JustPayDemoActivity extends BaseActivity {
    private Context context;

    private ViewPager2 viewPager;

    /**
     * These page drawables set both the adapter's item count and the last page in goToNextPage, so
     * descriptions needs at least as many entries.
     */
    private int[] imageIds = new int[]{R.drawable.d_hire_png_onboard1, R.drawable.d_hire_png_onboard2,
            R.drawable.d_hire_png_onboard3};

    private String[] descriptions;

    private LinearLayout dotsLayout;

    private ImageView backFab;

    private ImageView nextFab;

    private LinearLayout backLayout;

    private ImageView goBackButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_demo);
        context=this;
        // Loaded in onCreate because resources can't be reached from a field initializer, which
        // runs before the activity is attached to its context.
        descriptions = new String[]{
                getResources().getString(R.string.d_hire_onboard1_des),
                getResources().getString(R.string.d_hire_onboard2_des),
                getResources().getString(R.string.d_hire_onboard3_des),
        };
        dotsLayout = findViewById(R.id.dots_lay);
        backFab = findViewById(R.id.back_fab);
        nextFab = findViewById(R.id.next_fab);
        backLayout = findViewById(R.id.back_lay);
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.meter_pager_tab_layout);
        viewPager.setAdapter(new JustPayDemoActivity.OnboardingAdapter(imageIds, descriptions));

        // Keeps the back controls in step with the page: hidden on page 0 and shown on any later
        // page, whether it was reached by a swipe or a button.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0){
                    backLayout.setVisibility(View.GONE);
                }else{
                    backLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The mediator creates one tab per adapter item and follows page changes. The empty
        // strategy leaves each tab without text, so the strip only marks position, and true makes
        // the tabs rebuild if the adapter's data changes.
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, true,
                new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {

                    }
                }).attach();
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPage();
            }
        });

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });

        // The header back button shares goToPreviousPage with the back fab, so on page 0 it also
        // leaves for the splash screen.
        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPage();
            }
        });
    }

    /**
     * From page 2 this moves to page 1. From page 0 the index would be -1, so it opens
     * SplashActivity's intent and finishes this activity instead.
     */
    private void goToPreviousPage() {
        int nextPos = viewPager.getCurrentItem() - 1;
        if (nextPos >= 0) {
            viewPager.setCurrentItem(nextPos);
        } else {
            startActivity(SplashActivity.createIntent(JustPayDemoActivity.this));
            finish();
        }
    }

    /**
     * With three pages, a tap on page 2 computes 3, which is not below imageIds.length, so it
     * clears the first-time flag and opens the main screen. This activity is not finished and
     * stays on the back stack.
     */
    private void goToNextPage() {
        int nextPos = viewPager.getCurrentItem() + 1;
        if (nextPos < imageIds.length) {
            viewPager.setCurrentItem(nextPos);
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "DH_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("d_hire_first_time_flag", false);
            editor.apply();
            startActivity(new Intent(this, JustPayMainActivity.class));
        }
    }


    /**
     * Binds by position into the two parallel arrays it is given, and takes its item count from
     * the image array alone.
     */
    private class OnboardingAdapter extends RecyclerView.Adapter<JustPayDemoActivity.OnboardingAdapter.OnboardingViewHolder> {
        private int[] images;
        private String[] descriptions;

        OnboardingAdapter(int[] images, String[] description) {
            this.images = images;
            this.descriptions = description;
        }

        @Override
        public void onBindViewHolder(@NonNull JustPayDemoActivity.OnboardingAdapter.OnboardingViewHolder holder, int position) {
            holder.image.setImageResource(images[position]);
            holder.description.setText(descriptions[position]);
        }

        @NonNull
        @Override
        public JustPayDemoActivity.OnboardingAdapter.OnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.d_hire_onboard_item, parent, false);
            return new JustPayDemoActivity.OnboardingAdapter.OnboardingViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.length;
        }

        private class OnboardingViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView description;

            public OnboardingViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image_iv);
                description = itemView.findViewById(R.id.des_tv);
            }
        }
    }

}
