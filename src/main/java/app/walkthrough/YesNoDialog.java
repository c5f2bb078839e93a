/*
 * Shows a cancelable two-button confirmation dialog built from a layout. No only dismisses the
 * dialog. Yes finishes the given activity, dismisses the dialog and resets AppState.statusCode to
 * 0.
 */
package app.walkthrough;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrara.driver.nepal.R;

import app.config.AppState;

public class YesNoDialog {
    /**
     * Inflates the layout and owns the dialog, and it need not be the same object as the activity
     * finished on Yes.
     */
    private Context context;

    public YesNoDialog(Context context) {
        this.context = context;
    }

    /**
     * Both ints are string resource ids, passed to TextView.setText.
     */
    public void showYesNoDialog(final Activity activity,int description,int message) {
        View view = View.inflate(context, R.layout.yes_no_dialog,null);
        final Dialog dialog = new Dialog(context,R.style.NewDialog_Missed);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        // The dialog is shown before its views are looked up, and Dialog.findViewById searches the
        // content view set above.
        dialog.show();
        Button btnNo  = (Button)dialog.findViewById(R.id.btn_no);
        Button btnYes = (Button)dialog.findViewById(R.id.btn_yes);
        TextView txtDescription = (TextView)dialog.findViewById(R.id.txt_message);
        TextView txtMessage = (TextView)dialog.findViewById((R.id.message));

        btnYes.setText(R.string.driver_demo_yes_btn);
        btnNo.setText(R.string.driver_demo_no_btn);
        // The parameters cross over: description fills the view with id message, and message fills
        // txt_message.
        txtMessage.setText(description);
        txtDescription.setText(message);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                dialog.dismiss();
                AppState.statusCode = 0;
            }
        });
    }
}
