/*
 * Shows the bank account linking terms with a last-updated line, plus two controls that both close
 * the screen. The date is a fixed value formatted into a string resource template. Only the
 * go-back card logs an analytics button press before finishing.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.nepal.R
import app.tracking.AnalyticsLogger

class LinkBankAccountTermsAndConditionsActivity : BaseActivity() {

    private lateinit var linkBankAccGoBackButton: CardView
    private lateinit var tvLastUpdated: TextView
    private lateinit var backButton: ImageView
    private lateinit var firebaseEventLogger: AnalyticsLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_link_bank_account_terms_and_conditions)

        linkBankAccGoBackButton = findViewById(R.id.link_bank_acc_go_back_button)
        tvLastUpdated = findViewById(R.id.tvLastUpdated)
        backButton = findViewById(R.id.go_back_tc)

        firebaseEventLogger = AnalyticsLogger(this)

        linkBankAccGoBackButton.setOnClickListener { onGoBackClicked(it) }
        backButton.setOnClickListener { onBackButtonClicked(it) }

        val tcString = resources.getString(R.string.link_bank_acc_last_updated)
        // The resource string needs one string placeholder for the fixed date to appear, because
        // String.format ignores any extra argument.
        tvLastUpdated.text = String.format(tcString, "31.05.2023");

    }

    private fun onGoBackClicked(it: View) {
        // Only this button is logged; the top back icon closes the screen without an event.
        firebaseEventLogger.logButtonPress("Click_T&C_GoBack_button")
        finish()
    }

    private fun onBackButtonClicked(it: View) {
        finish()
    }
}
