/*
 * Shows in-app banners and toasts for an Activity through the Sneaker library.
 * showNoInternetSnackbar builds a custom card that stays until closed. Its error code picks the
 * title, text and icon, and which system settings screen the card's button opens. The two other
 * banner methods show 4-second banners, and showToast shows a long Toast. The latest custom banner
 * is kept in a static field so its close button can reach it.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.nepal.R;

public class SnackbarHelper {
    /*
        Wraps the snackbar invocation code within a wrapper to ease the usage.
     */

    public static Sneaker sneaker;
    public static androidx.appcompat.app.AlertDialog dialog;

    public static void showNoInternetSnackbar(Activity activity, String title, String description, String normalButtonText, String errorCode) {

        // Each call replaces the static sneaker, and every close button hides whatever banner this
        // field holds at the time it is pressed.
        sneaker = Sneaker.with(activity);
        View cardView = LayoutInflater.from(activity).inflate(R.layout.main_error_snackbar, sneaker.getView(), false);
        ImageView imgClose = (ImageView) cardView.findViewById(R.id.imgClose);
        cardView.setClickable(true);
        ImageView img_network_issue = (ImageView) cardView.findViewById(R.id.img_network_issue);

        // The title and description passed in are always replaced. These no-connection texts stay
        // unless the code matches a case below.
        title = activity.getResources().getString(R.string.error_notice_no_internet_connection);
        description = activity.getResources().getString(R.string.error_notice_no_internet_connection_des);
        int errorCodeValue = 0;
        // Only the listed codes map. For example, "0010" gives 1 (location) and "1010" gives 2
        // (connection). "0000", "1111" or any other string leaves 0, which keeps the no-connection
        // text and the layout's default icon. trim ignores surrounding spaces, and a null code
        // throws.
        switch (errorCode.trim()){
            case "0001" :
            case "0010" :
            case "0100" :
                errorCodeValue = 1;
                break;

            case "1000" :
            case "1001" :
            case "1010" :
            case "1100" :
            case "1110" :
                errorCodeValue = 2;
                break;
        }

        switch (errorCodeValue){
            case 1 :
                title = activity.getResources().getString(R.string.error_notice_unable_to_detect_location);
                description = activity.getResources().getString(R.string.error_notice_unable_to_detect_location_des);
                img_network_issue.setImageResource(R.drawable.ic_error_location);
                break;
            case 2 :
                title = activity.getResources().getString(R.string.error_notice_no_internet_connection);
                description = activity.getResources().getString(R.string.error_notice_no_internet_connection_des);
                img_network_issue.setImageResource(R.drawable.ic_error_wifi);
                break;
        }

        TextView txt_issue_title = (TextView) cardView.findViewById(R.id.txt_issue_title);
        TextView txt_issue_des = (TextView) cardView.findViewById(R.id.txt_issue_des);

        txt_issue_title.setText(title);
        txt_issue_des.setText(description);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });

        MaterialButton btn_issue_settings = (MaterialButton) cardView.findViewById(R.id.btn_issue_settings);
        btn_issue_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw code is checked again here, not errorCodeValue, so these lists must
                // match the ones above. A code that matches no case makes the button do nothing.
                switch (errorCode.trim()){
                    case "0001" :
                    case "0010" :
                    case "0100" :
                        // Location codes open the system location source settings.
                        Intent gpsSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(gpsSettingIntent);
                        break;

                    case "1000" :
                    case "1001" :
                    case "1010" :
                    case "1100" :
                    case "1110" :
                        // Connection codes open the data roaming settings rather than the general
                        // network settings.
                        Intent intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                        activity.startActivity(intent);
                        break;
                }

            }
        });

        // With autoHide off, the card stays until its close button hides it.
        sneaker.autoHide(false);
        sneaker.sneakCustom(cardView);
    }

    /**
     * Same builder chain as showErrorSneaker, with only the final call differing. Keep the two in
     * step. Against their names, this one shows the error card (the login screens pass their errors
     * here) and showErrorSneaker the success card ("Number Added!", "UPDATED SUCCESSFULLY").
     */
    public static void showSuccessSneaker(Activity activity, String title, String message){
        Sneaker.with(activity)
                .setTitle(title)
                .setMessage(message)
                .setDuration(4000)
                .autoHide(true)
                .setHeight(-2)
                .setCornerRadius(3, 24)
                .sneakError();
    }

    public static void showErrorSneaker(Activity activity, String title, String message){
        // setHeight(-2) passes the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the banner is
        // as tall as its text. It hides itself after 4000 ms.
        Sneaker.with(activity)
                .setTitle(title)
                .setMessage(message)
                .setDuration(4000)
                .autoHide(true)
                .setHeight(-2)
                .setCornerRadius(3, 24)
                .sneakSuccess();
    }

    public static void showToast(Activity activity, String message){
        // Toast needs a thread with a Looper, normally the main one, so call this from the UI
        // thread.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
