/*
 * Lets the user turn a night theme on and off and keeps the choice in SessionCache under
 * "night_mode", as "1" for on and an empty string for off. onCreate uses the stored value to pick
 * the theme and the switch state. Each toggle saves the new value and restarts the activity so the
 * other theme is applied.
 */
package com.melrara.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

public class NightModeActivity extends androidx.appcompat.app.AppCompatActivity {
    Switch nightModeSwitch;
    EditText editText;
    EditText secondEditText;
    Button button;
    TextView titleText;
    TextView subtitleText;
    TextView footerText;
    TextView tipText;
    TextView noteText;

    /**
     * Recreates the Activity
     */

    private void restartActivity() {
        // Intent to start the same activity again
        Intent intent = new Intent(getApplicationContext(), NightModeActivity.class);
        // Clearing back stack, so onCreate gets called after this
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags above replaced any earlier flags, and these two are added on top of CLEAR_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Gets all the Elements from the Activity
     */
    public void bindViews() {
        // Must run after setContentView, because findViewById searches the inflated layout and
        // returns null before it exists.
        button = (Button) findViewById(R.id.btn);
        editText = (EditText) findViewById(R.id.editText);
        secondEditText = (EditText) findViewById(R.id.editText2);
        nightModeSwitch = (Switch) findViewById(R.id.mySwitch);
        titleText = (TextView) findViewById(R.id.textview);
        subtitleText = (TextView) findViewById(R.id.tv1);
        footerText = (TextView) findViewById(R.id.tv2);
        tipText = (TextView) findViewById(R.id.tv3);
        noteText = (TextView) findViewById(R.id.tv4);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it. Any stored
        // value other than "1", including the empty string, selects AppTheme.
        if (SessionCache.getString("night_mode", this).equals("1")) {
            setTheme(R.style.NightMode);
        } else {
            setTheme(R.style.AppTheme);


        }
        setContentView(R.layout.activity_nightmode);
        bindViews();


        if (SessionCache.getString("night_mode", this).equals("1")) {
            // The switch is checked before its listener is attached, so restoring the saved state
            // neither writes the value again nor restarts the activity.
            nightModeSwitch.setChecked(true);
        }

        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    SessionCache.putString("night_mode", "1", NightModeActivity.this);

                } else {
                    SessionCache.putString("night_mode", "", NightModeActivity.this);

                }

                restartActivity();
            }
        });

    }
}
