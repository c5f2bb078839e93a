/*
 * Fetches and lists the driver's bank transactions for a window that ends today. onCreate builds
 * the start and end dates as yyyy-MM-dd strings. It then asks CasaRepository for the transactions,
 * passing the session's driver id, security token and currency code. On success the callback fills
 * the RecyclerView through TransactionHistoryAdapter and shows the empty label only for an empty
 * result. On error it shows the message as a toast.
 */
package com.melrara.driver.activity.casa

import adapters.TransactionHistoryAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.CasaRepository
import app.callback.Callback
import app.payments.BankTransaction
import app.prefs.SessionCache
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.nepal.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The linked bank accounts' top-up history (written from BankAccountsActivity and
 * TransactionHistoryAdapter): the transactions of the last casa_transaction_time_period days, first page.
 */
class BankTransactionsHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_transactions_history_finance)
        findViewById<View>(R.id.bank_history_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.bank_history_rv)
        val empty = findViewById<TextView>(R.id.bank_history_empty)
        list.layoutManager = LinearLayoutManager(this)

        // Locale.US keeps the date digits ASCII whatever language the device uses.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val end = Calendar.getInstance()
        val start = Calendar.getInstance()
        // A blank or non-numeric period falls back to 30 days. With "7", start moves back seven
        // days, and Calendar rolls the month and year over as needed.
        start.add(Calendar.DAY_OF_YEAR, -(SessionCache.getString("casa_transaction_time_period", this).toIntOrNull() ?: 30))
        CasaRepository(this).getTransactions(object : Callback<ArrayList<BankTransaction>> {
            override fun onSuccess(result: ArrayList<BankTransaction>) {
                list.adapter = TransactionHistoryAdapter(this@BankTransactionsHistoryActivity, result)
                empty.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
            }

            // No adapter is set on error, so the list stays blank and the empty label keeps its
            // visibility from the layout.
            override fun onError(message: String) {
                Toast.makeText(this@BankTransactionsHistoryActivity, message, Toast.LENGTH_SHORT).show()
            }
        }, SessionCache.getDriverId(this), SessionCache.getSecurityToken(this), format.format(start.time),
            format.format(end.time), 1, 20, SessionCache.getString("casa_currency_code", this))
    }
}
