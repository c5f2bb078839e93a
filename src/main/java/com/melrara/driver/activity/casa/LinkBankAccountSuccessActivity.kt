/*
 * Shows the success screen after an eSewa account is linked, and uses a string extra to pick its
 * text and where the close button goes. onCreate binds the views and copies the extra into source.
 * The when block then sets one label and one click handler. A "FinanceSummary" source notifies
 * StateNotifier listeners and moves on to MakePaymentActivity, while any other value opens
 * ESewaAccountActivity. Both paths finish this screen, so back does not return to it.
 */
package com.melrara.driver.activity.casa

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.profile.e_sewa.e_sewa_account.ESewaAccountActivity
import com.melrara.driver.nepal.R
import app.events.StateNotifier
import app.tracking.AnalyticsLogger

class LinkBankAccountSuccessActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key that names the screen that opened this one.
         */
        private const val E_SEWA_REGISTER_ACTIVITY = "esewa_register_activity"
    }

    private lateinit var closeButton: CardView
    private lateinit var imageView101: ImageView
    private lateinit var textView178: TextView
    private lateinit var textView179: TextView
    private lateinit var firebaseEventLogger: AnalyticsLogger
    /**
     * Stays empty unless the extra is present and non-null, so a missing extra falls into the else
     * branch below.
     */
    private var source = ""
    private var fallbackSource = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_link_bank_account_success)

        closeButton = findViewById(R.id.cvCloseButton)
        imageView101 = findViewById(R.id.imageView101)
        textView178 = findViewById(R.id.textView178)
        textView179 = findViewById(R.id.textView179)

        firebaseEventLogger = AnalyticsLogger(this)

        intent?.let {
            if (it.hasExtra(E_SEWA_REGISTER_ACTIVITY)) {
                it.getStringExtra(E_SEWA_REGISTER_ACTIVITY)?.let {data ->
                    source = data
                }
            }
        }


        //set resources for the success UI
        imageView101.setImageResource(R.drawable.ic_e_sewa_transfer)

        // For example, an extra of "FinanceSummary" sets textView179 to the continue text, while
        // "" or any other value sets textView178 to the linked message instead.
        when (source) {

            "FinanceSummary" -> {
                textView179.text = getString(R.string.casa_continue)
                closeButton.setOnClickListener {
                    navigateToMakePayment(view = it)
                }
            }

            else -> {
                textView178.text = getString(R.string.eSewa_account_linked_sucessfully)
                closeButton.setOnClickListener {
                    navigateToESewaAccount(view = it)
                }
            }

        }
    }

    private fun navigateToESewaAccount(view: View) {
        // Closes this screen before opening the account screen, so pressing back there skips the
        // success message.
        finish()
        startActivity(Intent(this, ESewaAccountActivity::class.java))
    }

    private fun navigateToMakePayment(view: View) {
        // Listeners are told before the payment screen starts, so they can react while it opens.
        StateNotifier.notifyListeners()
        startActivity(Intent(this, MakePaymentActivity::class.java))
        finish()
    }
}
