/*
 * Static step in the self-registration flow that shows the document list screen, with a back arrow
 * to OTPRegisterActivity and a next button to PersonalInfoActivity.
 */
package com.melrara.driver.activity.self_register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melrara.driver.nepal.R;

public class DocumentListActivity extends AppCompatActivity {
    CardView nextBtn;
    ImageView goBackIv, logoIv;


    /**
     * System back is ignored, so the arrow is the only way back to the OTP screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_document_list);

        goBackIv = findViewById(R.id.go_back_iv);
        nextBtn = findViewById(R.id.next_btn);
        logoIv = findViewById(R.id.imageView32);
        RegisterPhoneActivity.bindLanguagePicker(logoIv, this);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DocumentListActivity.this, OTPRegisterActivity.class));
            }
        });

        // Neither button finishes this activity, so each new screen is stacked on top of it.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DocumentListActivity.this, PersonalInfoActivity.class));
            }
        });
    }
}
