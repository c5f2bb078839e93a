/*
 * Shows the confirmation screen after an income statement request. It inflates its layout and
 * applies a Noto Sans Medium font loaded from the app assets to the title, the description and the
 * OK button. Pressing OK starts the splash screen through its intent factory and finishes this
 * activity.
 */
package com.melrara.driver.activity.income_statement;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class IncomeStatementEmailSentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_statement_email_sent);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView requestTitleTv = (TextView) findViewById(R.id.req_sent_tv);
        TextView requestDesTv = (TextView) findViewById(R.id.req_sent_des_tv);
        MaterialButton okBtn = (MaterialButton) findViewById(R.id.btn_ok);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = IncomeStatementEmailSentActivity.this;
                context.startActivity(SplashActivity.createIntent(context));
                // Finishing right after starting the splash screen takes this confirmation off the
                // back stack, so Back cannot return to it.
                finish();
            }

        });

        requestTitleTv.setTypeface(typeface);
        requestDesTv.setTypeface(typeface);
        okBtn.setTypeface(typeface);
    }
}
