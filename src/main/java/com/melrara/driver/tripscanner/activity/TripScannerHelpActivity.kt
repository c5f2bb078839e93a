/*
 * Shows the trip scanner help layout, opened from the scanner's help icon. The close icon and the
 * go-back card both just finish this activity, returning to the scanner beneath it.
 */
package com.melrara.driver.tripscanner.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.melrara.driver.nepal.R

class TripScannerHelpActivity : AppCompatActivity() {
    private lateinit var closeButton: ImageView
    private lateinit var goBackButton: CardView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_scanner_help)

        closeButton = findViewById<ImageView>(R.id.help_close_btn)
        goBackButton = findViewById<CardView>(R.id.card_help_go_back)

        closeButton.setOnClickListener { view: View? -> finish() }
        goBackButton.setOnClickListener { view: View? -> finish() }
    }
}
