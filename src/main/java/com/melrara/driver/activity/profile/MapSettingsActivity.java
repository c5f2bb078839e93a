/*
 * Keeps three show-on-home choices: a master switch for payment places and two checkboxes for
 * pay-n-go points and banks. Each choice is stored in SessionCache as the string "true" or "false"
 * under its own key. onCreate reads the values back, and the listeners write them as the controls
 * change. Turning the switch off disables both boxes, and unchecking the last checked box turns
 * the switch off. The listeners are attached only after the restored states are set, so restoring
 * writes nothing.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

public class MapSettingsActivity extends AppCompatActivity {

    @BindView(R.id.go_back_map_settings)
    ImageView go_back_map_settings;
    @BindView(R.id.switch1)
    SwitchCompat switch1;
    @BindView(R.id.pay_n_go_cb)
    CheckBox payNGoCb;
    @BindView(R.id.banks_cb)
    CheckBox banksCb;

    /**
     * Raw stored strings rather than booleans; they are only read in onCreate.
     */
    private String showPayNGo;
    private String showBanks;
    private String showPaymentPlaces;

    public static Intent createIntent(Context context) {
        return new Intent(context, MapSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_settings);
        ButterKnife.bind(this);
        go_back_map_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty master value means nothing has been saved yet. parseBoolean treats anything
        // other than "true", ignoring case, as false.
        if(!SessionCache.getString("show_payment_places_on_home",this).isEmpty()){
            showPaymentPlaces =  SessionCache.getString("show_payment_places_on_home",this);
            showPayNGo = SessionCache.getString("show_pay_n_go_on_home",this);
            showBanks = SessionCache.getString("show_banks_on_home",this);
            switch1.setChecked(Boolean.parseBoolean(showPaymentPlaces));
            payNGoCb.setChecked(Boolean.parseBoolean(showPayNGo));
            banksCb.setChecked(Boolean.parseBoolean(showBanks));
            // Only the exact string "false" disables the boxes here, so any other stored value
            // other than "true" unchecks the switch but leaves both boxes enabled.
            if(showPaymentPlaces.equals("false")){
                payNGoCb.setEnabled(false); banksCb.setEnabled(false);
            }
        }
        else{
            // Defaults when nothing is saved: switch off, pay-n-go checked, both boxes disabled.
            // No key is written until the user changes a control.
            switch1.setChecked(false);
            payNGoCb.setChecked(true);
            payNGoCb.setEnabled(false); banksCb.setEnabled(false);
        }
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on writes all three keys and copies the boxes' current
                // states, so a first enable after the defaults stores pay-n-go as "true".
                if(isChecked){
                    SessionCache.putString("show_payment_places_on_home","true",MapSettingsActivity.this);
                    // setChecked with the value the switch already holds does not fire this
                    // listener again.
                    switch1.setChecked(true);
                    payNGoCb.setEnabled(true);
                    if(payNGoCb.isChecked())SessionCache.putString("show_pay_n_go_on_home","true",MapSettingsActivity.this);
                    else SessionCache.putString("show_pay_n_go_on_home","false",MapSettingsActivity.this);
                    banksCb.setEnabled(true);
                    if(banksCb.isChecked()) SessionCache.putString("show_banks_on_home","true",MapSettingsActivity.this);
                    else SessionCache.putString("show_banks_on_home","false",MapSettingsActivity.this);
                }
                else{
                    // Turning the switch off writes only the master key; the box states and their
                    // stored keys are kept for the next time it is turned on.
                    SessionCache.putString("show_payment_places_on_home","false",MapSettingsActivity.this);
                    switch1.setChecked(false);
                    payNGoCb.setEnabled(false); banksCb.setEnabled(false);
                }
            }
        });
        payNGoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) SessionCache.putString("show_pay_n_go_on_home","true",MapSettingsActivity.this);
                else {
                    SessionCache.putString("show_pay_n_go_on_home","false",MapSettingsActivity.this);
                    // If neither box is still checked, the switch is turned off, which runs the
                    // switch listener to store "false" and disable both boxes.
                    if (!banksCb.isChecked()) {
                        switch1.setChecked(false);
                    }
                }
            }
        });
        banksCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){ SessionCache.putString("show_banks_on_home","true",MapSettingsActivity.this);
                }
                else {
                    SessionCache.putString("show_banks_on_home","false",MapSettingsActivity.this);
                    // Same rule as for pay-n-go: unchecking banks while pay-n-go is unchecked
                    // turns the switch off.
                    if (!payNGoCb.isChecked()) {
                        switch1.setChecked(false);
                    }
                }
            }
        });
    }
}
