/*
 * Runs a step-by-step image walkthrough whose image ids and mode arrive as intent extras.
 * TutorialPagerAdapter fills the pager, and swiping is blocked, so pages change only through the
 * next and back buttons. The page listener keeps the counter text, the next/finish icon and
 * isLastPage in step. When the screen opens and after each advance, the next button stays disabled
 * for three seconds. In "startup" mode the walkthrough cannot be closed or backed out of, and
 * finishing it records a preference and opens DemoActivity; in other modes finishing closes the
 * screen, and leaving asks for confirmation through YesNoDialog.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.walkthrough.TutorialPagerAdapter;
import app.walkthrough.YesNoDialog;

public class FeatureIntroActivity extends BaseActivity {

    private PagerAdapter adapter;
    /**
     * True while the shown page is the last of demoImgIds. It is set in onCreate and on each page
     * change, and the next button reads it to choose between advancing and finishing.
     */
    private boolean isLastPage = false;
    private SharedPreferences prefs;
    /**
     * Compared case-insensitively with "startup" to pick the mode, and replaced in onCreate by the
     * "demo_type" extra.
     */
    private String  demoType         = "";
    /**
     * Filled in onCreate from the "demo_img_ids" extra; its length decides which page counts as
     * the last.
     */
    public  static String[] demoImgIds      = new String[]{};

    @BindView(R.id.tuto_next_btn)
    RelativeLayout btnNext;

    @BindView(R.id.tuto_back_btn)
    RelativeLayout       btnPrev;

    @BindView(R.id.tuto_page_no)
    TextView             pgNoTxt;

    @BindView(R.id.demo_close_btn)
    ImageView            demoCloseImg;

    @BindView(R.id.tuto_combo_ico)
    ImageView            comboBtn;

    @BindView(R.id.tutorial_pager)
    ViewPager            mPager;

    private void startNextDelayTimer() {

        // Runs for 3000 ms with 1000 ms ticks and does nothing on a tick. Only the finish
        // re-enables the next button and restores its colour, so the button is unusable for about
        // three seconds.
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                btnNext.setEnabled(true);
                btnNext.setBackgroundColor(getResources().getColor(R.color.tuto_next));
            }
        }.start();

    }

    /**
     * Writes an int into the "DemoStartUpCode" preferences opened in onCreate, so it must not run
     * before onCreate. apply writes in the background, and any exception is shown as a short toast
     * instead of being thrown.
     */
    private void savePreference(String key, int code){
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, code);
            editor.apply();
        }catch (Exception e){
            Toast.makeText(FeatureIntroActivity.this, "ERROR " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Advances the pager by one page. ViewPager clamps the index, so on the last page the pager
     * stays put; the page listener below updates the counter and icon.
     */
    public void MoveNext(View view){
        mPager.setCurrentItem(mPager.getCurrentItem()+1);
    }

    /**
     * Goes back one page; on the first page ViewPager clamps the -1 index to 0.
     */
    public void MovePrevious(View view){
        mPager.setCurrentItem(mPager.getCurrentItem()-1);
    }

    @Override
    public void onBackPressed() {

        // In startup mode the back key is swallowed so the walkthrough cannot be left early;
        // otherwise the user is asked to confirm leaving.
        if (demoType.equalsIgnoreCase("startup")){
            return;
        }else{
            YesNoDialog yesNoDialog = new YesNoDialog(this);
            yesNoDialog.showYesNoDialog(this, R.string.btn_yes_no_exit_demo_header, R.string.btn_yes_no_exit_demo);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_intro);

        ButterKnife.bind(this);

        prefs     = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        Intent recIntent = getIntent();
        demoImgIds = recIntent.getStringArrayExtra("demo_img_ids");
        demoType = recIntent.getStringExtra("demo_type");

        // Keeps up to three pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(3);
        adapter = new TutorialPagerAdapter(getSupportFragmentManager(), demoImgIds);
        mPager.setAdapter(adapter);

        if (demoType.equalsIgnoreCase("startup")) {
            // hide demo close button
            demoCloseImg.setVisibility(View.INVISIBLE);

        }

        demoCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (demoType.equalsIgnoreCase("startup")) {
                    return;
                } else {
                    YesNoDialog yesNoDialog = new YesNoDialog(FeatureIntroActivity.this);
                    yesNoDialog.showYesNoDialog(FeatureIntroActivity.this, R.string.btn_yes_no_exit_demo_header, R.string.btn_yes_no_exit_demo);
                }
            }
        });

        // The pager opens on its first page, so the counter starts at 1. The total comes from the
        // adapter's static imageIds, not from demoImgIds.
        pgNoTxt.setText("1 / " + TutorialPagerAdapter.imageIds.length);

        // The page listener fires only when the page changes, so a single-image walkthrough must
        // be marked last here to show the finish icon from the start.
        if ( 1 == demoImgIds.length) {
            comboBtn.setImageResource(com.melrara.driver.nepal.R.drawable.demo_navi_finish);
            isLastPage = true;
        } else {
            comboBtn.setImageResource(R.drawable.demo_navi_next);
            isLastPage = false;
        }

        // Returning true consumes every touch on the pager, which blocks swiping and leaves the
        // delayed next button as the only way forward.
        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {

            }

            // Example with three images: position 2 gives page 3, so the counter reads "3 / 3"
            // when the adapter holds three ids. Since 3 equals demoImgIds.length, the finish icon
            // shows and isLastPage becomes true.
            public void onPageSelected(int position) {

                int currentPageNo = position + 1;

                pgNoTxt.setText(currentPageNo + " / " + TutorialPagerAdapter.imageIds.length);

                if (currentPageNo == demoImgIds.length) {
                    comboBtn.setImageResource(com.melrara.driver.nepal.R.drawable.demo_navi_finish);
                    isLastPage = true;
                } else {
                    comboBtn.setImageResource(com.melrara.driver.nepal.R.drawable.demo_navi_next);
                    isLastPage = false;
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button ends the walkthrough. Startup mode stores
                // "performance" = 1 and opens DemoActivity without finishing this screen; other
                // modes simply close it.
                if (isLastPage) {
                    if (demoType.equalsIgnoreCase("startup")) {
                        savePreference("performance", 1);
                        Intent intent = new Intent(FeatureIntroActivity.this, DemoActivity.class);
                        startActivity(intent);
                    } else {
                        FeatureIntroActivity.this.finish();
                    }

                } else {

                    // After advancing, the button is disabled and set to the background colour
                    // until the timer re-enables it three seconds later.
                    MoveNext(v);
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundColor(getResources().getColor(R.color.bg_color));
                    startNextDelayTimer();

                }



            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovePrevious(v);
            }
        });

        // Applies the same three-second lock to the first page.
        btnNext.setEnabled(false);
        btnNext.setBackgroundColor(getResources().getColor(R.color.bg_color));
        startNextDelayTimer();
    }
}
