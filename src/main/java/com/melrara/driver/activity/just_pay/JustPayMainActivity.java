/*
 * Opens the Just Pay home screen by setting a toolbar titled "Just Pay" as the support action bar.
 * It then passes that toolbar and DrawerMenu.homeId to DrawerMenu.showDrawer.
 */
package com.melrara.driver.activity.just_pay;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.config.DrawerMenu;

public class JustPayMainActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("Just Pay");
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(JustPayMainActivity.this, toolbar, DrawerMenu.homeId);



    }
}
