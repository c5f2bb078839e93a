package app.callback;

import android.content.DialogInterface;

/** The two buttons of a CasaDialogs confirm dialog (written from BankAccountAdapter). */
public interface DialogClickListener {

    void onCancelClicked(DialogInterface dialog, int which);

    void onConfirmClicked(DialogInterface dialog, int which);
}
