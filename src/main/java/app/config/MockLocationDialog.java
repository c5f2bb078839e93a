/*
 * Builds a non-cancelable alert asking the user to turn off mock locations and keeps it in a
 * static field. showMockLocationAlert only creates the dialog. It appears when showDialog is
 * called, and hideDialog hides it without discarding it. Each call to create replaces the stored
 * dialog and the logger.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import app.tracking.AnalyticsLogger;

public class MockLocationDialog {

    public static AlertDialog dialog;
    private static AnalyticsLogger mockListener;

    public static void showMockLocationAlert(Activity activity, Context context, String address) {

        mockListener = new AnalyticsLogger(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Mock Locations Enabled");
        builder.setMessage("Please turn off mock locations");
        builder.setPositiveButton("OK", null);

        dialog = builder.create();
        dialog.setCancelable(false);

        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow( DialogInterface dialog ) {

                // Reads the dialog from the static field and casts the button, which relies on the
                // theme producing a MaterialButton.
                MaterialButton buttonOK = (MaterialButton)MockLocationDialog.dialog.getButton( AlertDialog.BUTTON_POSITIVE );

                buttonOK.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));


                // Setting a click listener replaces the dialog's default handler, so pressing OK
                // logs the press without dismissing the dialog.
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mockListener.logButtonPress("MOCKED_GPS");
                    }
                });
            }
        });

    }

    public static void hideDialog() {
        try {
            // Does nothing before a dialog has been created, and any exception from hide is
            // swallowed.
            if(dialog != null) dialog.hide();
        } catch (Exception e){}
    }

    public static void showDialog() {
        try {
            if(dialog != null) dialog.show();
        } catch (Exception e){}
    }

}
