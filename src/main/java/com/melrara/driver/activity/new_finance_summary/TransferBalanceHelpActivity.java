/*
 * Shows a static help screen for balance transfers, opened from the transfer screen's help icon;
 * it holds no state and is only read and closed.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class TransferBalanceHelpActivity extends BaseActivity {

    ImageView menuImage;

    TextView goBackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_transfer_balance_help);

        menuImage = findViewById(R.id.menu_iv);
        goBackText = findViewById(R.id.go_back_tv);

        // Both the menu icon and the go-back text just finish the activity, returning to the
        // screen that opened it.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
