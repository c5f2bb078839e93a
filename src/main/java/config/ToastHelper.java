package config;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast. type is the caller's kind of message ("SUCCESS", "FAILED",
 * "WARNING"); seconds above 2 give a long toast, otherwise a short one. The same call is reachable
 * as ToastHelper.show/showAlert, ToastHelper.Alerts.show/showAlert and
 * ToastHelper.instance.showAlert.
 */
public class ToastHelper {

    public static final Toaster instance = new Toaster();

    public static void show(Context context, String message, String type, int seconds) {
        Toast.makeText(context, message, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String message, String type, int seconds) {
        show(context, message, type, seconds);
    }

    public static class Alerts {

        public static void show(Context context, String message, String type, int seconds) {
            ToastHelper.show(context, message, type, seconds);
        }

        public static void showAlert(Context context, String message, String type, int seconds) {
            ToastHelper.show(context, message, type, seconds);
        }
    }

    public static class Toaster {

        public void showAlert(Context context, String message, String type, int seconds) {
            ToastHelper.show(context, message, type, seconds);
        }
    }
}
