/*
 * Shows a scrolling catalogue of text styles so the app's type scale can be checked on a device.
 * onCreate loads four typefaces from the app's assets and reads eight size dimensions from
 * resources. It then builds twenty StyledTextConfig rows from those typefaces and sizes and adds
 * them to fontItems in display order. FontListAdapter binds each row to the font_listitem layout
 * inside a vertical RecyclerView.
 */
package com.melrara.driver.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.StyledTextConfig;

import adapters.FontListAdapter;

import java.util.ArrayList;

public class FontActivity extends AppCompatActivity {

    /**
     * Data list handed to the adapter. The order of the add calls below is the order the rows
     * appear on screen.
     */
    private ArrayList<StyledTextConfig> fontItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);

        // createFromAsset throws if a file is absent under assets/fonts, so any missing font stops
        // the screen from opening. The four faces are shared: the bold face serves the Bold rows,
        // the semibold face the SemiBold rows, the light face the Regular rows, and the mono face
        // the four mono rows.
        Typeface headingFont = Typeface.createFromAsset(getAssets(),  "fonts/NotoSans-Bold.ttf");
        Typeface normalFont = Typeface.createFromAsset(getAssets(),  "fonts/NotoSansLight.ttf");
        Typeface normalSemiBold = Typeface.createFromAsset(getAssets(),  "fonts/NotoSans-SemiBold.ttf");
        Typeface font = Typeface.createFromAsset(getAssets(),  "fonts/NotoSansMono-Regular.ttf");
        // getDimension returns pixels already scaled for the current display, so each size is
        // ready to pass on. The local names follow the design label, not the resource read; for
        // example, size16 comes from _9sdp.
        float size8 = getResources().getDimension(R.dimen._4sdp);
        float size9 = getResources().getDimension(R.dimen._5sdp);
        float size10 = getResources().getDimension(R.dimen._6sdp);
        float size12 = getResources().getDimension(R.dimen._7sdp);
        float size16 = getResources().getDimension(R.dimen._9sdp);
        float size24 = getResources().getDimension(R.dimen._11sdp);
        float size32 = getResources().getDimension(R.dimen._13sdp);
        float size64 = getResources().getDimension(R.dimen._26sdp);

        // Only the smallest size is logged, which is enough to see how the dimensions scale on a
        // given screen.
        Log.i("FONT", "" + size8);

        RecyclerView fontList = (RecyclerView) findViewById(R.id.font_rv);
        // A LinearLayoutManager with no orientation argument lays the rows out vertically, one
        // style per row.
        fontList.setLayoutManager(new LinearLayoutManager(this));

        // Arguments run: label, description, pixel size, typeface, a float that is 0 for every
        // non-mono row, a Typeface style constant, and a boolean flag.
        StyledTextConfig h1 = new StyledTextConfig("H1", "Font Weight : SemiBold (600) Font Size : 64 -", size64, normalSemiBold, 0, Typeface.BOLD, false);
        StyledTextConfig h2 = new StyledTextConfig("H2", "Font Weight : Bold (700) Font Size : 32 -", size32, headingFont, 0, Typeface.BOLD, false);
        StyledTextConfig h3 = new StyledTextConfig("H3", "Font Weight : Bold (700) Font Size : 24 -", size24, headingFont, 0, Typeface.BOLD, false);
        StyledTextConfig h4 = new StyledTextConfig("H4", "Font Weight : Bold (700) Font Size : 18 -", size16, headingFont, 0, Typeface.BOLD, false);

        StyledTextConfig l1 = new StyledTextConfig("Large 1", "Font Weight : Regular (400) Font Size : 16 -", size12, normalFont, 0, Typeface.NORMAL, false);
        StyledTextConfig l2 = new StyledTextConfig("Large 2", "Font Weight : Semibold (600) Font Size : 16 -", size12, normalSemiBold, 0, Typeface.BOLD, false);
        StyledTextConfig l3 = new StyledTextConfig("Large 3", "Font Weight : Bold (700) Font Size : 16 -", size12, headingFont, 0, Typeface.BOLD, false);

        StyledTextConfig s1 = new StyledTextConfig("Small 1", "Font Weight : Regular (400) Font Size : 14 -", size10, normalFont, 0, Typeface.NORMAL, false);
        StyledTextConfig s2 = new StyledTextConfig("Small 2", "Font Weight : Semibold (600) Font Size : 14 -", size10, normalSemiBold, 0, Typeface.BOLD, false);
        StyledTextConfig s3 = new StyledTextConfig("Small 3", "Font Weight : Bold (700) Font Size : 14 -", size10, headingFont, 0, Typeface.BOLD, false);

        StyledTextConfig m1 = new StyledTextConfig("Mini 1", "Font Weight : Regular (400) Font Size : 12 -", size9, normalFont, 0, Typeface.NORMAL, false);
        StyledTextConfig m2 = new StyledTextConfig("Mini 2", "Font Weight : Semibold (600) Font Size : 12 -", size9, normalSemiBold, 0, Typeface.BOLD, false);
        StyledTextConfig m3 = new StyledTextConfig("Mini 3", "Font Weight : Bold (700) Font Size : 12 -", size9, headingFont, 0, Typeface.BOLD, false);

        StyledTextConfig micro1 = new StyledTextConfig("Micro 1", "Font Weight : Regular (400) Font Size : 10 -", size8, normalFont, 0, Typeface.NORMAL, false);
        // Micro 2 and Micro 3 are the only rows that pass true for the last argument.
        StyledTextConfig micro2 = new StyledTextConfig("Micro 2", "Font Weight : Semibold (600) Font Size : 10 -", size8, normalSemiBold, 0, Typeface.BOLD, true);
        StyledTextConfig micro3 = new StyledTextConfig("Micro 3", "Font Weight : Bold (700) Font Size : 10 -", size8, headingFont, 0, Typeface.BOLD, true);

        // The mono rows all use the mono face with NORMAL style and pass 0.2f where the other rows
        // pass 0.
        StyledTextConfig ml = new StyledTextConfig("Large Mono", "Font Weight : Regular (400) Font Size : 16 Letter Space : 0.5", size12, font, 0.2f, Typeface.NORMAL, false);
        StyledTextConfig ms = new StyledTextConfig("Small Mono", "Font Weight : Regular (400) Font Size : 14 Letter Space : 0.5", size10, font, 0.2f, Typeface.NORMAL, false);
        StyledTextConfig mm = new StyledTextConfig("Mini Mono", "Font Weight : Regular (400) Font Size : 12 Letter Space : 0.5", size9, font, 0.2f, Typeface.NORMAL, false);
        StyledTextConfig mc = new StyledTextConfig("Micro Mono", "Font Weight : Regular (400) Font Size : 10.5 Letter Space : 0.5", size8, font, 0.2f, Typeface.NORMAL, false);


        // Twenty rows are added in this order: four headings, then three each of Large, Small,
        // Mini and Micro, then four mono.
        fontItems.add(h1);
        fontItems.add(h2);
        fontItems.add(h3);
        fontItems.add(h4);

        fontItems.add(l1);
        fontItems.add(l2);
        fontItems.add(l3);

        fontItems.add(s1);
        fontItems.add(s2);
        fontItems.add(s3);

        fontItems.add(m1);
        fontItems.add(m2);
        fontItems.add(m3);

        fontItems.add(micro1);
        fontItems.add(micro2);
        fontItems.add(micro3);

        fontItems.add(ml);
        fontItems.add(ms);
        fontItems.add(mm);
        fontItems.add(mc);


        // The adapter gets the application context rather than the activity, together with the row
        // layout it inflates.
        FontListAdapter adapter = new FontListAdapter(fontItems, R.layout.font_listitem, getApplicationContext());
        fontList.setAdapter(adapter);
    }

}
