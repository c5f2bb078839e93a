/*
 * Shows the driver's linked bank accounts and lets them add one, remove one, open help or view
 * transaction history. onCreate wires the views and click handlers, reads the account limit from
 * SessionCache, then calls loadBankAccounts. That load either shows the empty-state layout or
 * fills the RecyclerView, and stores the count in accountCount, which onAddAccountClick compares
 * against the limit. Each network call first shows LoadingDialog. Every callback except onLoading
 * returns early if the activity is destroyed and otherwise dismisses the dialog. A successful
 * removal reloads the list, and adding while on shift first asks the server to take the driver
 * offline.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AppConstants
import app.analytics.CleverTapWrapper
import app.api.CasaRepository
import app.api.DriverShiftRepository
import app.callback.Callback
import app.config.DrawerMenu
import config.LoadingDialog
import config.ToastHelper
import app.payments.DriverBankAccount
import app.prefs.SessionCache
import app.tracking.AnalyticsLogger
import adapters.BankAccountAdapter

import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.request.DriverShiftRequest
import com.melrara.driver.repository.cache.ShiftStatusCache

/**
 * Acts as the adapter's AccountActionListener, so row actions from the list come back here through
 * onPayNow.
 */
class BankAccountsActivity : BaseActivity(), BankAccountAdapter.AccountActionListener {

    private lateinit var ivAddNewBankAccountBtn: ImageView


    private lateinit var ivBankAccountsHelpBtn: ImageView
    private lateinit var emptyAccountListLayout: LinearLayout


    private lateinit var transactionHistoryLayout: ConstraintLayout


    private lateinit var accountListLayout: LinearLayout
    private lateinit var context: Context
    private lateinit var bankAccountsRecyclerView: RecyclerView
    private lateinit var bankAccountsAdapter: BankAccountAdapter

    private lateinit var firebaseEventLogger:AnalyticsLogger
    private lateinit var clevertapEventLogger:CleverTapWrapper

    /**
     * Count of accounts from the last successful load. It stays 0 until loadBankAccounts succeeds,
     * so an add tap before then compares the limit against 0.
     */
    private var accountCount:Int =0

    /**
     * Account limit kept as a string from SessionCache; it is parsed to Int in onCreate's log and
     * again on every add tap.
     */
    private lateinit var maxAccounts:String



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_accounts)

        val toolbar = findViewById<Toolbar>(R.id.bankAccountsToolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        // The callbacks cast this back to Activity to check isDestroyed before touching any views.
        context = this
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.BANK_ACCOUNTS)

        ivAddNewBankAccountBtn = findViewById(R.id.iv_addNewBankAccount)
        ivBankAccountsHelpBtn = findViewById(R.id.iv_bankAccountsHelp)
        emptyAccountListLayout = findViewById(R.id.emptyAccountListLayout)
        transactionHistoryLayout = findViewById(R.id.clTransactionHistory)
        accountListLayout = findViewById(R.id.accountListLayout)
        bankAccountsRecyclerView = findViewById(R.id.rvBankAccountsList)

        bankAccountsRecyclerView.layoutManager = LinearLayoutManager(this)

        firebaseEventLogger = AnalyticsLogger(this)
        clevertapEventLogger = CleverTapWrapper(this)




        // Read before loadBankAccounts starts, so the limit is already in place for any add tap.
        maxAccounts = SessionCache.getSession("casa_max_accounts",this)

        // accountCount is still 0 at this point because the load below has not returned yet.
        Log.d("CASA_ADD_ACCOUNT", "Max Count ${maxAccounts.toInt()} Current $accountCount")


        ivAddNewBankAccountBtn.setOnClickListener(this::onAddAccountClick)
        ivBankAccountsHelpBtn.setOnClickListener(this::onHelpClick)
        transactionHistoryLayout.setOnClickListener(this::onTransactionHistoryClick)


        loadBankAccounts()


        val intent = intent

        if (intent != null) {
            val from = intent.getStringExtra("from")?.toString()

            // When the caller marks the launch as coming from the rename screen, a success toast
            // confirms the rename.
            if (from == "BankAccountRenameActivity") {

                val resources: Resources = context.resources
                ToastHelper.show(this, resources.getString(R.string.account_renamed), "SUCCESS", 3)

            }

        }








    }


    private fun loadBankAccounts(){

        // The dialog opened here is closed by whichever callback runs, unless the activity was
        // destroyed first.
        LoadingDialog.show(this, "Loading...")

        val repository = CasaRepository(applicationContext)
        val loadBankAccountsCallback = object : Callback<DriverBankAccount>{
            // Signs the driver out and returns to the launch screen
            override fun onStart() {

                // If the activity was destroyed while the request was in flight, all UI work is
                // skipped.
                if ((context as Activity).isDestroyed) {

                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                // The steps run in order: disconnect, clear the cached session, open the launch
                // screen, then finish so this screen leaves the back stack.
                MqttManager.disconnect(this@BankAccountsActivity)
                SessionCache.clearAll(this@BankAccountsActivity)
                val intent = LaunchActivity.createIntent(this@BankAccountsActivity)
                startActivity(intent)
                finish()



            }

            override fun onLoading() {}

            override fun onSuccess(driverBankAccount: DriverBankAccount) {
                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                // With no accounts, accountCount resets to 0, so adding stays allowed up to the
                // limit.
                if (driverBankAccount.casaAccounts.isEmpty()) {
                    accountCount = 0
                    emptyAccountListLayout.visibility = View.VISIBLE
                    accountListLayout.visibility = View.GONE
                } else {

                    emptyAccountListLayout.visibility = View.GONE
                    accountListLayout.visibility = View.VISIBLE

                    // The server's warning is shown only when at least one account came back.
                    if (driverBankAccount.warning.isNotEmpty()) {

                        ToastHelper.show(this@BankAccountsActivity, driverBankAccount.warning, "WARNING", 3)

                    }

                    // For example, 2 accounts with a limit of "3" allow one more add; with 3
                    // accounts the add tap shows the max-accounts error.
                    accountCount = driverBankAccount.casaAccounts.size


                    Log.d("CASA_USER_BANK_ACCOUNTS", "Count $accountCount")


                    // A new adapter is built on every successful load instead of updating the
                    // previous one.
                    bankAccountsAdapter = BankAccountAdapter(context, this@BankAccountsActivity, driverBankAccount.casaAccounts)
                    bankAccountsRecyclerView.adapter = bankAccountsAdapter
                }


            }

            override fun onCancelled() {
                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }
            }

            override fun onError(message: String) {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                // After a failed load the empty layout is shown, but accountCount keeps its value
                // from the last successful load.
                emptyAccountListLayout.visibility = View.VISIBLE
                accountListLayout.visibility = View.GONE

                ToastHelper.show(this@BankAccountsActivity, message, "FAILED", 3)
            }

        }
        // The request is tied to the driver id and auth token cached in SessionCache.
        repository.getUserBankAccounts(loadBankAccountsCallback, SessionCache.getDriverId(this), SessionCache.getAuthToken(this))
    }

    private fun onAddAccountClick(view: View) {
        firebaseEventLogger.logButtonPress("Click_Plus_icon")
        clevertapEventLogger.pushEvent("CASA - Add Account")

        // With maxAccounts "3" and accountCount 2, the check 3 > 2 passes; with accountCount 3 it
        // fails, and the error toast is shown with 10 as its last argument.
        if(Integer.parseInt(maxAccounts) > accountCount) {


            val shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus()

            Log.d("CASA_DRIVER_SHIFT", "Shift $shiftStatus")


            // Shift status 1 sends an offline request with force_offline false. The linking screen
            // below opens right away, without waiting for that request to finish.
            if (shiftStatus == 1){
                val request = DriverShiftRequest()
                request.setForce_offline(false)
                forceShiftOffline(request)

            }

            // Sets the shared label in AppConstants before the linking screen starts.
            AppConstants.addAccountLabel = "Add account"
            startActivity(Intent(this, LinkBankAccountActivity::class.java))

        }
        else{

            val resources : Resources = this.resources
            val toastMsg = resources.getString(R.string.bank_acc_max_acc_error)

            ToastHelper.show(this, toastMsg, "FAILED", 10)

        }
    }


    private fun onHelpClick(view: View) {
        firebaseEventLogger.logButtonPress("Click_Info_icon")
        startActivity(Intent(this, BankAccountsHelpActivity::class.java))
    }

    private  fun onTransactionHistoryClick(view: View) {
        firebaseEventLogger.logButtonPress("Click_ViewHistory")
        clevertapEventLogger.pushEvent("CASA - View History")
        startActivity(Intent(this,BankTransactionsHistoryActivity::class.java))
    }


    /**
     * Receives the row position from the adapter, which becomes the index passed to removal.
     */
    override fun onPayNow(position: Int) {
        removeAccount(position)
    }

    /**
     * Sends the position as the account index to removeBankAccount. On success it logs the result,
     * shows a toast and reloads the list, so accountCount and the adapter reflect the removal.
     */
    private fun removeAccount(index: Int) {

        LoadingDialog.show(this, "Loading...")

        val repository = CasaRepository(applicationContext)
        val removeAccountCallback = object : Callback<String>{
            override fun onStart() {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                MqttManager.disconnect(this@BankAccountsActivity)
                SessionCache.clearAll(this@BankAccountsActivity)
                val intent = LaunchActivity.createIntent(this@BankAccountsActivity)
                startActivity(intent)
                finish()


            }

            override fun onLoading() {}

            override fun onSuccess(message: String) {
                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                val properties : HashMap<String, Any> = HashMap<String, Any>()
                properties["Result"] = "Success"

                clevertapEventLogger.pushEventWithProperties("CASA - Remove Account", properties)

                val resources : Resources = context.resources

                ToastHelper.show(this@BankAccountsActivity, resources.getString(R.string.account_removed), "SUCCESS", 3)

                // Reloading refreshes accountCount, so the limit check on the next add tap uses
                // the new count.
                loadBankAccounts()

            }

            override fun onCancelled() {
                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }
            }

            override fun onError(message: String) {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                // The event name matches the success case, and only the Result property tells the
                // two outcomes apart.
                val properties : HashMap<String, Any> = HashMap<String, Any>()
                properties["Result"] = "Failed"

                clevertapEventLogger.pushEventWithProperties("CASA - Remove Account", properties)

                ToastHelper.show(this@BankAccountsActivity, message, "FAILED", 3)

            }
        }
        repository.removeBankAccount(removeAccountCallback,SessionCache.getDriverId(this), SessionCache.getAuthToken(this), index)

    }

    /**
     * Sends the shift request with "OUT". A reply of exactly "OUT" sets the cached shift status to
     * 2, so later add taps skip this call. Any other reply leaves the cache unchanged.
     */
    private fun forceShiftOffline(driverShiftRequest: DriverShiftRequest) {

        LoadingDialog.show(this, "Loading...")

        val driverShiftRepository  = DriverShiftRepository(applicationContext)
        val callback = object : Callback<String>{
            override fun onStart() {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                MqttManager.disconnect(this@BankAccountsActivity)
                SessionCache.clearAll(this@BankAccountsActivity)
                val intent = LaunchActivity.createIntent(this@BankAccountsActivity)
                startActivity(intent)
                finish()

            }

            override fun onLoading() {}

            override fun onSuccess(message: String) {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }

                if ("OUT" == message) {
                    ShiftStatusCache.getInstance(this@BankAccountsActivity).updateShiftStatus(2)
                }

            }

            override fun onCancelled() {
                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }
            }

            override fun onError(message: String) {

                if ((context as Activity).isDestroyed) {
                    return
                }

                if (LoadingDialog.isShowing()){
                    LoadingDialog.dismiss()
                }


                // This handler uses a plain short Toast rather than ToastHelper.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

            }
        }


        driverShiftRepository.updateDriverShift(callback, driverShiftRequest, "OUT")

    }

    companion object {
        /**
         * BankAccountsHelpActivity uses this to return to the accounts list.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BankAccountsActivity::class.java)
        }
    }
}
