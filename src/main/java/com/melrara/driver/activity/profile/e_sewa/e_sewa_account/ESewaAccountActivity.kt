/*
 * Shows the driver's linked wallet accounts and handles unlinking one. onCreate binds the views,
 * registers with ChangeNotifier and starts fetchWallets, whose callback passes the result through
 * setWallets into populateRecyclerView. That method fills walletList and the adapter and leaves
 * walletId holding the last wallet in the list. The delete icon only opens a bottom sheet; the
 * unlink itself runs from onChanged when ChangeNotifier fires, using that walletId, and then the
 * screen closes. Both network callbacks share one loading dialog, return early once the activity
 * is destroyed, and log the driver out when the session has expired.
 */
package com.melrara.driver.activity.profile.e_sewa.e_sewa_account

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.WalletAccountAdapter
import bottomsheet.EsewaBottomSheet
import app.callback.Callback
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails
import com.melrara.driver.repository.api.response.e_sewa.unlink_wallet.UnLinkWallet
import config.LoadingDialog
import config.ToastHelper
import app.esewa.ESewaWalletRepository
import app.events.ChangeNotifier
import app.events.RefreshNotifier
import app.events.ResumeNotifier
import app.prefs.SessionCache
import java.lang.ref.WeakReference

class ESewaAccountActivity : AppCompatActivity(), ChangeNotifier.ChangeListener {
    private lateinit var context: Context
    /**
     * Weak reference to this activity, checked by onChanged before it starts an unlink.
     */
    private lateinit var activityRef: WeakReference<ESewaAccountActivity>
    private lateinit var backButton: ImageView
    private lateinit var deleteButton: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Overwritten for each listed wallet, so after a load this and walletId hold the last one.
     */
    private var userName: String = ""
    /**
     * Created empty in onCreate; populateRecyclerView only appends to it, so a second call would
     * add its entries after the first call's entries.
     */
    private lateinit var walletList: ArrayList<WalletDetails>
    /**
     * Stays 0 if no wallet was loaded or the list was empty, and onChanged sends whatever value it
     * holds to unlinkWallet.
     */
    private var walletId: Int = 0
    private lateinit var accountAdapter: WalletAccountAdapter

    /**
     * Shows the loading dialog, then asks the repository for the driver's wallets using the cached
     * id and token; every callback except onComplete closes the dialog if the activity is still
     * alive.
     */
    private fun fetchWallets() {
        LoadingDialog.show(this, resources.getString(R.string.please_wait))

        val eSewaWalletRepository: ESewaWalletRepository = ESewaWalletRepository(context)

        val getESewaWallet: Callback<ArrayList<WalletDetails>> =
            object : Callback<ArrayList<WalletDetails>> {
                // The session is no longer valid: log out and go back to the launch screen.
                override fun onSessionExpired() {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    // Stops MQTT, wipes the cached session and opens the launch screen; this
                    // activity is not finished here.
                    MqttManager.stop(getActivityContext(this@ESewaAccountActivity))
                    SessionCache.clearAll(getActivityContext(this@ESewaAccountActivity))
                    startActivity(LaunchActivity.createIntent(getActivityContext(this@ESewaAccountActivity)))
                }

                override fun onComplete() {
                }

                override fun onSuccess(data: ArrayList<WalletDetails>?) {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    // A null list leaves the screen empty and shows no message.
                    if (data != null) {
                        setWallets(this@ESewaAccountActivity, data)
                    }
                }

                override fun onFinish() {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                }

                override fun onError(error: String?) {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    // A null error closes the dialog without showing a toast.
                    if (error != null) run {
                        ToastHelper.show(
                            this@ESewaAccountActivity,
                            error,
                            "FAILED",
                            3
                        )
                    }
                }
            }

        val driverID: String = SessionCache.getSession("Id", this)
        val secureToken: String = SessionCache.getSession("Security_token", this)
        // toInt throws NumberFormatException if the cached id is not a decimal integer, and in
        // that case no request is sent.
        eSewaWalletRepository.getWallet(getESewaWallet, driverID.toInt(), secureToken)

    }

    /**
     * Active Delete button.
     *
     */
    private fun bindDeleteButton() {
        deleteButton.setOnClickListener {
            val bottomSheet = EsewaBottomSheet()
            bottomSheet.show(supportFragmentManager, "ESewaBottomSheet")
        }
    }

    /**
     * Active Back Button.
     *
     */
    private fun bindBackButton() {
        backButton.setOnClickListener {
            // Listeners are told to refresh only when this icon is tapped; the system back key
            // finishes the screen without notifying them.
            RefreshNotifier.notifyListeners()
            finish()
        }
    }

    /**
     * Inflate the Wallet Accounts in recycle view.
     *
     */
    private fun populateRecyclerView(
        data: ArrayList<WalletDetails>,
    ) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Example: wallets (A, 5) then (B, 9) leave A and B both in walletList, but walletId ends
        // at 9 and the session keeps B and 9. An empty list changes neither field and shows an
        // empty adapter.
        for (element in data) {

            userName = element.userName
            walletId = element.walletId

            // Each pass writes the same two session keys, so only the last wallet's name and id
            // stay cached.
            SessionCache.putString("eSewa_user_name", userName, context)
            SessionCache.putString("eSewa_wallet_id", walletId.toString(), context)
            walletList.add(WalletDetails(userName, walletId))
        }

        // A new adapter over the whole walletList replaces any earlier one.
        accountAdapter = WalletAccountAdapter(walletList)
        recyclerView.adapter = accountAdapter
    }

    /**
     * Set Fetch data in recycler view.
     *
     */
    private fun setWallets(activity: ESewaAccountActivity, data: ArrayList<WalletDetails>) {
        return activity.populateRecyclerView(data)
    }

    /**
     * Returns the context field, which onCreate sets to the activity itself; the logout steps use
     * it.
     */
    private fun getActivityContext(activity: ESewaAccountActivity): Context? {
        return activity.context
    }

    private fun unlinkWallet(walletId: Int) {

        LoadingDialog.show(this, resources.getString(R.string.please_wait))

        val eSewaWalletRepository: ESewaWalletRepository = ESewaWalletRepository(context)

        val unlinkWallet: Callback<UnLinkWallet> =
            object : Callback<UnLinkWallet> {

                // The session is no longer valid: log out and go back to the launch screen.
                override fun onSessionExpired() {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    MqttManager.stop(getActivityContext(this@ESewaAccountActivity))
                    SessionCache.clearAll(getActivityContext(this@ESewaAccountActivity))
                    startActivity(LaunchActivity.createIntent(getActivityContext(this@ESewaAccountActivity)))
                }

                override fun onComplete() {
                }

                override fun onSuccess(data: UnLinkWallet) {
                    // Unlike the other callbacks, this one does not return early when the activity
                    // is destroyed. ResumeNotifier is still notified even though onChanged
                    // finishes the screen right after starting this request.
                    if (!isDestroyed && LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    ResumeNotifier.notifyListeners()
                }

                override fun onFinish() {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                }

                override fun onError(error: String?) {
                    if (isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    if (error != null) run {
                        ToastHelper.show(this@ESewaAccountActivity, error, "FAILED", 3)
                    }
                }
            }

        // The same integer parsing of the cached id as in fetchWallets applies here.
        val driverID: String = SessionCache.getSession("Id", this)
        val secureToken: String = SessionCache.getSession("Security_token", this)
        eSewaWalletRepository.unlinkWallet(
            unlinkWallet, driverID.toInt(), secureToken, walletId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_esewa_account)

        this.activityRef = WeakReference(this)
        // Paired with removeListener in onDestroy.
        ChangeNotifier.addListener(this)

        this.backButton = findViewById<ImageView>(R.id.iv_back_btn)
        this.deleteButton = findViewById<ImageView>(R.id.iv_acc_delete)
        this.recyclerView = findViewById<RecyclerView>(R.id.rc_accs)
        this.walletList = ArrayList()
        this.context = this

        fetchWallets()
        bindBackButton()
        bindDeleteButton()
    }

    override fun onDestroy() {
        // Closes a loading dialog still tied to this activity before teardown.
        LoadingDialog.dismissShownOn(this)
        super.onDestroy()
        ChangeNotifier.removeListener(this)
    }

    override fun onChanged() {
        // Starts the unlink for walletId and finishes at once without waiting; the outcome arrives
        // in callbacks that check isDestroyed.
        if (activityRef.get() != null) {
            unlinkWallet(walletId)
            finish()
        }
    }
}
