/*
 * Shows the newer help screen with three collapsible sections, three language cards and several
 * call buttons. onCreate binds views, applies fonts and wires each section's down and up arrows to
 * show or hide its body with an animated transition rooted at main_cv. All language cards start
 * grey, and the one matching the saved locale preference is shaded darker. Tapping a card saves
 * its code and reloads resources and the activity through changeLocale. The call cards and the
 * inactive layout dial one stored number, while the text views display another, and the close icon
 * opens UsernameLoginActivity.
 */
package com.melrara.driver.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.nepal.R;

import app.config.CallHelper;
import app.config.LanguageUtils;
import gpslog.AppLogger;

import java.util.Locale;

public class HelpNewActivity extends AppCompatActivity {

    @BindView(R.id.help_activity_close)
    ImageView helpActivityClose;
    @BindView(R.id.new_lay)
    LinearLayout new_lay;
    @BindView(R.id.two_down_iv)
    ImageView two_down_iv;
    @BindView(R.id.two_up_iv)
    ImageView two_up_iv;
    @BindView(R.id.inactive_blocked_lay)
    LinearLayout inactive_blocked_lay;
    @BindView(R.id.three_down_iv)
    ImageView three_down_iv;
    @BindView(R.id.three_up_iv)
    ImageView three_up_iv;
    @BindView(R.id.active_lay)
    LinearLayout active_lay;
    @BindView(R.id.hello_tv)
    TextView helloTv;
    @BindView(R.id.one_tv)
    TextView oneTv;
    @BindView(R.id.two_tv)
    TextView twoTv;
    @BindView(R.id.three_tv)
    TextView threeTv;

    @BindView(R.id.new_registrations_tv)
    TextView new_registrations_tv;
    @BindView(R.id.new_reg_tel_tv)
    TextView new_reg_tel_tv;

    @BindView(R.id.request_to_reactivate_tv1)
    TextView request_to_reactivate_tv;
    @BindView(R.id.for_any_other_concerns_tv)
    TextView for_any_other_concerns_tv;

    @BindView(R.id.existing_driver_partners_tv)
    TextView existing_driver_partners_tv;
    @BindView(R.id.existing_help_tel_tv)
    TextView existing_help_tel_tv;
    @BindView(R.id.existing_help_tel_tv1)
    TextView existing_help_tel_tv1;

    @BindView(R.id.one_down_iv)
    ImageView one_down_iv;
    @BindView(R.id.one_up_iv)
    ImageView one_up_iv;

    @BindView(R.id.main_cv)
    CardView main_cv;

    @BindView(R.id.en_cv)
    CardView en_cv;
    @BindView(R.id.si_cv)
    CardView si_cv;
    @BindView(R.id.ta_cv)
    CardView ta_cv;

    @BindView(R.id.form_cv1)
    CardView form_cv;

    @BindView(R.id.new_help_cv)
    CardView new_help_cv;

    @BindView(R.id.active_help_cv)
    CardView active_help_cv;

    @BindView(R.id.inactive_lay)
    LinearLayout inactive_lay;


    Typeface regularTypeface;
    Typeface mediumTypeface;


    /**
     * Builds an explicit intent for this screen with no extras; callers start it themselves.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HelpNewActivity.class);
    }

    /**
     * Maps the saved "MelraRa_Locale" preference to a card index: en 0, si 1, ta 2, hi 3. Missing
     * or unknown values fall back to 0.
     */
    private int getSavedLocaleIndex() {
        // Reads the same key that saveLocale writes, so after a language tap and recreation this
        // returns the newly chosen index.
        String savedLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("MelraRa_Locale", "en");
        if (savedLocale.equals("en")) return 0;
        else if (savedLocale.equals("si")) return 1;
        else if (savedLocale.equals("ta")) return 2;
        else if (savedLocale.equals("hi")) return 3;
        return 0;
    }

    /**
     * Shades one card darker after onCreate has set all three to the base grey. Index 1 selects
     * si_cv and index 2 selects ta_cv. Both 0 and 3 reach default, so a saved "hi" or an unknown
     * value shades en_cv.
     */
    private void highlightSelectedLocale() {
        int index = getSavedLocaleIndex();
        switch (index) {
            case 1:
                si_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey_2));
                break;
            case 2:
                ta_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey_2));
                break;
            default:
                en_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey_2));
        }
    }

    /**
     * Dialled by new_help_cv, active_help_cv and inactive_lay (through callHelpNepal).
     */
    private String nepalHelpPhone = "+15555550103";
    /**
     * Only shown in the three phone text views; no handler dials it.
     */
    private String localHelpPhone = "01-5550103";
    private String srilankaHelpPhone = "+15555550104";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_page_new);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(HelpNewActivity.this, R.color.yellow));

        AppLogger.log("RDRD", "In help activity");

        // The medium face is used for headings and the help numbers, and the regular face for body
        // text. Both are loaded from assets on each onCreate.
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        helloTv.setTypeface(mediumTypeface);
        oneTv.setTypeface(mediumTypeface);
        twoTv.setTypeface(mediumTypeface);
        threeTv.setTypeface(mediumTypeface);
        for_any_other_concerns_tv.setTypeface(mediumTypeface);
        existing_help_tel_tv.setTypeface(mediumTypeface);
        existing_help_tel_tv1.setTypeface(mediumTypeface);


        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        new_registrations_tv.setTypeface(regularTypeface);
        new_reg_tel_tv.setTypeface(regularTypeface);
        request_to_reactivate_tv.setTypeface(regularTypeface);
        existing_driver_partners_tv.setTypeface(regularTypeface);

        // Each section has a down arrow and an up arrow, with exactly one visible at a time.
        // Tapping down swaps them and shows the body. beginDelayedTransition is called before the
        // visibility change so that main_cv animates the resize; calling it after would apply the
        // change without animation.
        one_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one_down_iv.setVisibility(View.GONE);
                one_up_iv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                new_lay.setVisibility(View.VISIBLE);
            }
        });

        // Reverses the handler above: restores the down arrow and hides new_lay with the same
        // animation.
        one_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one_down_iv.setVisibility(View.VISIBLE);
                one_up_iv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                new_lay.setVisibility(View.GONE);
            }
        });


        // Same expand and collapse pair for the second section body, inactive_blocked_lay.
        two_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                two_down_iv.setVisibility(View.GONE);
                two_up_iv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                inactive_blocked_lay.setVisibility(View.VISIBLE);
            }
        });

        two_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                two_down_iv.setVisibility(View.VISIBLE);
                two_up_iv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                inactive_blocked_lay.setVisibility(View.GONE);
            }
        });

        // Same expand and collapse pair for the third section body, active_lay.
        three_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                three_down_iv.setVisibility(View.GONE);
                three_up_iv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                active_lay.setVisibility(View.VISIBLE);
            }
        });

        three_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                three_down_iv.setVisibility(View.VISIBLE);
                three_up_iv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(main_cv,new AutoTransition());
                active_lay.setVisibility(View.GONE);
            }
        });

        // All three cards are reset to base grey first, so highlightSelectedLocale only needs to
        // darken one; reversing the order would paint over the highlight.
        en_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey));
        si_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey));
        ta_cv.setCardBackgroundColor(getResources().getColor(R.color.new_help_grey));

        highlightSelectedLocale();

        // The code is saved before changeLocale recreates the activity, so on recreation
        // highlightSelectedLocale reads the new value and shades this card.
        en_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocale("en");
                changeLocale("en");
            }
        });

        si_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocale("si");
                changeLocale("si");
            }
        });

        ta_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocale("ta");
                changeLocale("ta");
            }
        });

        // Any exception from dialing is printed and swallowed, leaving the screen unchanged.
        new_help_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CallHelper.dialNumber(HelpNewActivity.this, nepalHelpPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Dials the same number as new_help_cv, with the same exception handling.
        active_help_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CallHelper.dialNumber(HelpNewActivity.this, nepalHelpPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Dials the same number as the two help cards, through callHelpNepal.
        inactive_lay.setOnClickListener(view -> callHelpNepal(view));

        // The form card starts hidden, so its click handler set below only fires once the card is
        // shown.
        form_cv.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.three_tv)).setText("3");
        // The phone text views show localHelpPhone, while every dial handler uses nepalHelpPhone.
        new_reg_tel_tv.setText(localHelpPhone);
        existing_help_tel_tv.setText(localHelpPhone);
        existing_help_tel_tv1.setText(localHelpPhone);

        form_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form link in whatever app handles ACTION_VIEW for it; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.gle/EXAMPLE_FORM_ID"));
                startActivity(browserIntent);
            }
        });

        helpActivityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UsernameLoginActivity without calling finish, so this screen stays on the
                // back stack.
                startActivity(new Intent(HelpNewActivity.this, UsernameLoginActivity.class));
            }
        });
    }

    /**
     * Shared by the inactive_lay lambda. A failed dial is printed and ignored, as in the card
     * handlers.
     */
    private void callHelpNepal(View view) {
        try {
            CallHelper.dialNumber(HelpNewActivity.this, nepalHelpPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply writes the preference to disk asynchronously but updates the in-memory value at once,
     * so getSavedLocaleIndex sees the new code immediately.
     */
    private void saveLocale(String lang) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("MelraRa_Locale", lang);
        editor.apply();
    }

    /**
     * Switches resources to the given language code. It sets the configuration locale, pushes it
     * into the resources, saves the code through LanguageUtils, then calls restartApp and recreate
     * so the activity reloads its strings. The cards pass "en", "si" and "ta"; the Locale
     * constructor accepts any string without checking it.
     */
    public void changeLocale(String lang)
    {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        LanguageUtils.saveLanguage(lang);
        MelraRaApplication.getInstance().restartApp(this);
        recreate();
    }
}
