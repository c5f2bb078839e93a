package com.melrara.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The forced-update screen that TripStateManager.openApkDeprecated opens when the server answers that
 * this app version is outdated (code 1010). It can't be dismissed: the only way on is the store page.
 */
public class ApkDeprecatedActivity extends AppCompatActivity {

    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateDialog = new AlertDialog.Builder(this)
                .setTitle("Update required")
                .setMessage("This version of the app is no longer supported. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))))
                .create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
    }
}
