/*
 * Builds an AlertDialog and shows it at once, with each button wired to the matching
 * DialogClickListener method.
 */
package app.config;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.callback.DialogClickListener;

/** Dialogs of the bank-account (CASA) screens (written from BankAccountAdapter). */
public class CasaDialogs {

    public static void showConfirmDialog(Context context, String title, String message, String confirm, String cancel,
                                         boolean cancelable, final DialogClickListener listener) {
        // The method references read listener while the dialog is built, so a null listener fails
        // before anything is shown.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, listener::onConfirmClicked)
                .setNegativeButton(cancel, listener::onCancelClicked)
                .show();
    }
}
