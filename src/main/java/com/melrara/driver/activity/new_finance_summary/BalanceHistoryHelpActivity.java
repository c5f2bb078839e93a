/*
 * Static help screen for the balance history; the menu icon and the go-back text each finish the
 * activity, returning to the screen that opened it. Nothing is loaded or passed in.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class BalanceHistoryHelpActivity extends BaseActivity {
    ImageView menuButton;
    TextView goBackView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_balance_history_help);

        menuButton = findViewById(R.id.menu_iv);
        goBackView = findViewById(R.id.go_back_tv);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
