/*
 * Shows a notification message as a dialog-style screen with a title, a message and an OK button
 * that closes it. Both texts come from the launching intent's "title" and "message" extras.
 */
package com.melrara.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class GCMDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // This is requested after super.onCreate but before setContentView, which is the point by
        // which window features must be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gcm_notification);

        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply a bundle for the next line to work.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String message = extras.getString("message");

        Button btnOk = (Button) findViewById(R.id.btn_ok_gcm);
        TextView messageTV = (TextView) findViewById(R.id.tv_message);
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        messageTV.setText(message);
        titleTV.setText(title);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
