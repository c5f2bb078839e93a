/*
 * Tells the user the device is blocked and offers a call to the support number passed in the
 * "supportNumber" extra. onCreate shows the number and wires two controls: a close icon that
 * finishes the screen, and a card that hands the number to CallHelper.dialNumber.
 */
package com.melrara.driver.activity.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.melrara.driver.nepal.R
import app.config.CallHelper

class DeviceBlockActivity : AppCompatActivity() {

    private lateinit var supportNumberTextView: TextView
    private lateinit var closeButton: ImageView
    private lateinit var contactCallCenter: CardView
    /**
     * Assigned only inside the intent block below, and read later when the call card is tapped.
     */
    private lateinit var contactNo: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_block)

        supportNumberTextView = findViewById(R.id.tvCallCenter)
        closeButton = findViewById(R.id.ivCloseButton)
        contactCallCenter = findViewById(R.id.cvContactCallCenter)

        intent?.let {
            // A missing extra becomes the text "null", which is then shown and passed on when
            // dialing.
            contactNo = it.getStringExtra("supportNumber").toString()
            supportNumberTextView.text = contactNo
        }

        closeButton.setOnClickListener {
            onCloseClicked(it)
        }

        contactCallCenter.setOnClickListener {
            onContactCallCenterClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onContactCallCenterClicked(view: View) {
        CallHelper.dialNumber(this, contactNo)
    }
}
