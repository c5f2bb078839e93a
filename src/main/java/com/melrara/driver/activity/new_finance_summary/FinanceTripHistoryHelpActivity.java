/*
 * Shows the trip-history help screen from a fixed layout. Both the menu icon and the go-back text
 * close it by finishing the activity, which returns to the screen that launched it.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class FinanceTripHistoryHelpActivity extends BaseActivity{
    /**
     * Held as fields only so onCreate can attach the click listeners that close the screen.
     */
    ImageView menuImage;
    TextView goBackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_trip_history_help);

        menuImage = (ImageView) findViewById(R.id.menu_iv);
        goBackText = (TextView) findViewById(R.id.go_back_tv);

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
