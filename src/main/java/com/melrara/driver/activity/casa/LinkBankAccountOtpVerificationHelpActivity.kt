/*
 * Shows a static help layout for OTP verification. Its only action is the back control, which
 * finishes the activity and returns to the screen that opened it.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.widget.ImageView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.nepal.R

class LinkBankAccountOtpVerificationHelpActivity : BaseActivity() {

    private lateinit var backButton: ImageView;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account_otp_verification_help)

        backButton = findViewById(R.id.go_back_tc)

        backButton.setOnClickListener {
           finish();
        }
    }

}
