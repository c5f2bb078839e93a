/*
 * Shows a fixed explanation screen for the vehicle inspection flow. It applies a medium and a
 * regular font face from the app's assets to its texts, and closes itself when the top back icon
 * or the bottom button is tapped. ButterKnife injects the view fields in onCreate, after the
 * layout is set, so no field is touched before binding.
 */
package com.melrara.driver.activity.v_inspection;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class VInspectionAboutActivity extends BaseActivity        {
    private Context                          context;
    @BindView(R.id.go_back)
    ImageView                          goBackIv;
    @BindView(R.id.title_tv)
    TextView                          titleTv;
    @BindView(R.id.why_do_we_question_tv)
    TextView                          whyDoWeQuestionTv;
    @BindView(R.id.answer_tv)
    TextView                          answerTv;
    @BindView(R.id.go_back_btn)
    MaterialButton                    goBackBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_about);
        // Binding has to follow setContentView because the views are looked up in the layout
        // inflated there. Calling it earlier would leave every view field unset.
        ButterKnife.bind(this);
        context = this;

        // The typefaces load from files under the app's assets folder, so these paths must match
        // the files bundled with the app.
        Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setTypeface(medium);
        whyDoWeQuestionTv.setTypeface(regular);
        answerTv.setTypeface(regular);
        goBackBtn.setTypeface(medium);

        // The icon and the button both just finish the activity, returning to whichever screen
        // opened it.
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

}
