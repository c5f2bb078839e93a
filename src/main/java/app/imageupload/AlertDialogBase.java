/*
 * A title-less dialog built from a shared base layout that cannot be dismissed with the back
 * button, showing a title and message plus up to two buttons, each hidden until a caller sets it.
 */
package app.imageupload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrara.driver.nepal.R;

public class AlertDialogBase extends Dialog {
    public AlertDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * findViewById only finds the button once onCreate has set the content view, so call this
     * after showDialog.
     */
    public void setPrimaryButton(String text, View.OnClickListener onClickListener) {
        TextView button1 = findViewById(R.id.button_1);
        button1.setVisibility(View.VISIBLE);
        button1.setText(text);
        button1.setOnClickListener(onClickListener);
    }
    public void setSecondaryButton(String text, View.OnClickListener onClickListener) {
        TextView button2 = findViewById(R.id.button_2);
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setOnClickListener(onClickListener);
    }
    /**
     * Shows the dialog first, which runs onCreate, and only then fills the title and message; any
     * exception here is swallowed.
     */
    public void showDialog(String title, String message) {
        try {
            super.show();
            ((TextView) findViewById(R.id.tv_title)).setText(title);
            ((TextView) findViewById(R.id.tv_message)).setText(message);
        } catch (Exception ignore) {
        }
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, which Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_base);
    setCancelable(false);
}}
