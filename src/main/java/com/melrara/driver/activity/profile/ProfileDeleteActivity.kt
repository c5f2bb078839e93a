/*
 * Lets the user delete their account after a confirmation dialog, then signs them out and restarts
 * the app at the launch screen. Back, cancel and "No" only close the screen or the dialog. "Yes"
 * shows a progress dialog and calls AuthDomain.deleteAccount with the session token and a
 * DeleteAccountCallback. On success that callback dismisses the dialog and shows a success sheet.
 * Two seconds later it logs out of SendBird, MQTT and SessionHelper, clears SessionCache, starts
 * LaunchActivity and finishes the task's activities. An expired session takes a shorter path
 * straight to LaunchActivity.
 */
package com.melrara.driver.activity.profile

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.AuthDomain
import app.callback.DetailedCallback
import calls.SendBirdManager
import com.irozon.sneaker.Sneaker
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import app.config.SessionHelper
import app.prefs.SessionCache

class ProfileDeleteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_delete)

        val goBack = findViewById<ImageView>(R.id.go_back)
        val deleteTextView = findViewById<TextView>(R.id.deleteTextView)
        val cancelTextView = findViewById<TextView>(R.id.cancelTextView)

        goBack.setOnClickListener {
            onBackClicked(it)
        }


        deleteTextView.setOnClickListener {
            onDeleteClicked(it)
        }

        cancelTextView.setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        exitScreen()
    }

    private fun onDeleteClicked(view: View) {
        confirmDelete()
    }

    private fun onCancelClicked(view: View) {
        closeScreen()
    }

    private fun exitScreen() {
        finish()
    }

    private fun closeScreen() {
        finish()
    }

    private fun confirmDelete() {
        showConfirmationDialog()
    }

    private fun deleteAccount() {
        // An indeterminate progress dialog stays up while the request runs, and the callback is
        // responsible for dismissing it.
        val dialog = ProgressDialog.show(this, "", "Loading...", true)

        val authDomain = AuthDomain(this)
        // The result comes back only through the callback methods, which hold both the dialog and
        // this activity.
        authDomain.deleteAccount(DeleteAccountCallback(dialog = dialog, activity = this), SessionCache.getSecurityToken(this))
    }

    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        // Because the dialog is not cancelable, back or an outside touch cannot close it, so the
        // user must answer Yes or No.
        builder.setMessage("Are you sure you want to delete your account?")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ -> onDeleteConfirmed() }
            .setNegativeButton("No") { dialog, _ -> onDeleteCancelled(dialog) }

        val alert = builder.create()
        alert.setTitle("Delete Account")
        alert.show()
    }

    private fun onDeleteConfirmed() {
        deleteAccount()
    }

    private fun onDeleteCancelled(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun showSuccessSnackbar() {

        val sheet = Sneaker.with(this)
        val inflater = LayoutInflater.from(this)
        // The sheet's view is passed only for layout parameters, since attachToRoot is false, and
        // sneakCustom then displays the layout.
        val layout = inflater.inflate(R.layout.bank_details_updated_snackbar, sheet.getView(), false)

        layout.findViewById<ImageView>(R.id.imgClose).setOnClickListener { onSnackbarCloseClicked(sheet, it) }
        layout.findViewById<TextView>(R.id.tvSnackbarInfo).text = "Your account deletion request was successful."

        sheet.autoHide(true)
        // Shown for 3000 ms, although the restart scheduled 2000 ms after success finishes this
        // activity first.
        sheet.setDuration(3000)
        sheet.sneakCustom(layout)
    }

    private fun onSnackbarCloseClicked(sheet: Sneaker, view: View) {
        sheet.hide()
    }

    /**
     * Keeps a strong reference to the activity until the request reports back, because it calls
     * methods on it after the network result.
     */
    class DeleteAccountCallback(private val dialog: ProgressDialog, private val activity: ProfileDeleteActivity) : DetailedCallback {

        override fun onSuccess(o: Any) {
            dialog.dismiss()
            activity.showSuccessSnackbar()

            //Log out the user and clear all sessions
            val handler = Handler(Looper.getMainLooper())
            // The 2000 ms delay lets the success sheet be seen before the session is torn down,
            // and the main-looper handler runs restartApp on the UI thread.
            handler.postDelayed({ restartApp(activity) }, 2000)
        }

        override fun onNotice(token: String) {
            dialog.dismiss()
        }

        override fun onFailure(message: String) {
            dialog.dismiss()
        }

        override fun onError(message: String) {
            dialog.dismiss()
        }

        override fun onCancel() {
            dialog.dismiss()
        }

        override fun onComplete() {
            dialog.show()
        }

        /**
         * Clears MQTT and the cached session but, unlike restartApp, skips the SendBird logout,
         * SessionHelper.logout and finishAffinity.
         */
        override fun onSessionExpired() {
            dialog.dismiss()
            MqttManager.disconnect(activity)
            SessionCache.clearAll(activity)
            activity.startActivity(LaunchActivity.createIntent(activity))
            activity.finish()
        }

        override fun onFinish() {
            dialog.dismiss()
        }

        override fun onWarning(token: String) {
            dialog.dismiss()
        }

        companion object {
            private fun restartApp(activity: ProfileDeleteActivity) {
                val context: Context = activity

                // Any exception from the SendBird logout is swallowed, so the MQTT, cache and
                // navigation cleanup below still runs.
                try {
                    SendBirdManager.logout(context)
                } catch (ex: Exception) {
                }

                MqttManager.disconnect(context)
                SessionCache.clearAll(context)
                activity.startActivity(LaunchActivity.createIntent(activity))
                SessionHelper.logout(activity)
                // Finishes this activity and those below it in the task that share its affinity,
                // so back cannot reach signed-in screens; LaunchActivity, started just above,
                // stays open.
                activity.finishAffinity()
            }
        }
    }
}
