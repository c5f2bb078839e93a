/*
 * Shows a static help screen for bank accounts. Both of its controls start a new
 * BankAccountsActivity through that activity's createIntent and do not finish this screen, so the
 * help screen stays underneath in the back stack.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.nepal.R

class BankAccountsHelpActivity : BaseActivity() {
    private lateinit var bankAccountsGoBackButton : CardView
    private lateinit var backButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_accounts_help)

        bankAccountsGoBackButton = findViewById(R.id.go_back_button)
        backButton = findViewById(R.id.go_back_tc)

        bankAccountsGoBackButton.setOnClickListener(this::onGoBackButtonClick)
        backButton.setOnClickListener(this::onBackClick)
    }

    /**
     * This handler and onBackClick are identical, so either tap reopens the accounts list.
     */
    private fun onGoBackButtonClick(view: View) {
        startActivity(BankAccountsActivity.createIntent(this))
    }

    private fun onBackClick(view: View) {
        startActivity(BankAccountsActivity.createIntent(this))
    }
}
