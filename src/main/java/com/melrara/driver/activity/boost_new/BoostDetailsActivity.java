package com.melrara.driver.activity.boost_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One boost's details (region, name, time, value, service types) with a button that navigates to
 * the boost area. Opened from a boost card ("class" = "BoostCardAdapter") or from the reminder
 * notification ("class" = "BoostReminder", in a new task: back then goes to the splash screen).
 */
public class BoostDetailsActivity extends AppCompatActivity {

    /** Default minutes before a boost's start at which its reminder fires (the "1 hour" text). */
    private static final int DEFAULT_REMINDER_MINUTES = 60;

    private Boost boost;
    private String openedFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_details_engage);

        boost = (Boost) getIntent().getSerializableExtra("boost");
        openedFrom = getIntent().getStringExtra("class");

        ImageView backIv = findViewById(R.id.go_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (boost == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.region_tv)).setText(boost.getRegionName());
        ((TextView) findViewById(R.id.boost_type_tv)).setText(boost.getName());
        ((TextView) findViewById(R.id.time_tv)).setText(boost.getTimeRange());
        ((TextView) findViewById(R.id.val_tv)).setText(boost.getCurrency() + " " + boost.getValue());
        ((TextView) findViewById(R.id.service_types_tv)).setText(
                boost.getServiceTypes() == null ? "" : TextUtils.join(", ", boost.getServiceTypes()));

        MaterialButton navigateBtn = findViewById(R.id.navigate_btn);
        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoostDetailsActivity.this, BoostNavigateActivity.class);
                intent.putExtra("poly", boost.getGeometry());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The reminder notification clears the task, so there is no screen to return to.
        if ("BoostReminder".equals(openedFrom)) {
            startActivity(SplashActivity.createIntent(this));
        }
        finish();
    }

    /**
     * A boost time "yyyy-MM-dd HH:mm" in the device's time zone, in milliseconds; the current time
     * when it cannot be read (as NewBoostScheduleActivity.parseAlarmTime).
     */
    public static long parseTimeMillis(String time) {
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = f.parse(time);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * The stored "reminder_time" in minutes; 60 when it is empty or not a number.
     */
    public static int parseReminderTime(String minutes) {
        try {
            return Integer.parseInt(minutes.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return DEFAULT_REMINDER_MINUTES;
        }
    }

    /**
     * Minutes as the reminder text shows them, e.g. "5 minutes".
     */
    public static String formatMinutes(Context context, long minutes) {
        return context.getResources().getString(R.string.br_x_minutes_engage, minutes);
    }
}
