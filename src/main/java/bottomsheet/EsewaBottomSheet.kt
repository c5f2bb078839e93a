/*
 * Shows a two-button sheet: cancel only dismisses it, while confirm reads the driver id, token and
 * wallet id from SessionCache and asks ESewaWalletRepository.unlinkWallet to remove the wallet.
 * The answer arrives through a Callback. On success the sheet is dismissed first, then
 * RefreshNotifier runs, then the hosting activity finishes. On error the message is shown as a
 * toast and the sheet stays open for another try.
 */
package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.callback.Callback
import app.esewa.ESewaWalletRepository
import app.events.RefreshNotifier
import app.prefs.SessionCache
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.e_sewa.unlink_wallet.UnLinkWallet

/**
 * Confirms removing the linked eSewa wallet (written from ESewaAccountActivity): confirm unlinks the
 * wallet stored under "eSewa_wallet_id", tells the listeners to refresh and closes the wallet screen.
 */
class EsewaBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.esewa_bottom_sheet_finance, container, false)
        root.findViewById<View>(R.id.esewa_unlink_cancel).setOnClickListener { dismiss() }
        root.findViewById<View>(R.id.esewa_unlink_confirm).setOnClickListener { unlink() }
        return root
    }

    private fun unlink() {
        val context = requireContext()
        val driverId = SessionCache.getSession("Id", context)
        val token = SessionCache.getSession("Security_token", context)
        // All three are read as strings; driverId and walletId go through toInt below, which
        // throws NumberFormatException before any request is sent when either is not a number.
        val walletId = SessionCache.getString("eSewa_wallet_id", context)
        ESewaWalletRepository(context).unlinkWallet(object : Callback<UnLinkWallet> {
            override fun onSuccess(result: UnLinkWallet) {
                dismiss()
                RefreshNotifier.notifyListeners()
                // activity is null once the sheet is detached, and then no screen is finished.
                activity?.finish()
            }

            override fun onError(message: String) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }, driverId.toInt(), token, walletId.toInt())
    }
}
