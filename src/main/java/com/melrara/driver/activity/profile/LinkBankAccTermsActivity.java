/*
 * Screen for the bank-linking terms: onCreate loads the layout, binds three views, and lets both
 * the back icon and the go-back text close the screen with finish. content_tv is bound but never
 * written here.
 */
package com.melrara.driver.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class LinkBankAccTermsActivity extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView back_iv;
    @BindView(R.id.content_tv)
    TextView content_tv;
    @BindView(R.id.go_back_tv)
    TextView go_back_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bank_details_terms);

        ButterKnife.bind(this);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        go_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });

    }

}
