/*
 * Turns a Sendbird direct-call end result into user-facing text from the app's string resources,
 * so the wording follows the context's current language.
 */
package callui;

import android.content.Context;

import com.melrara.driver.nepal.R;
import com.sendbird.calls.DirectCallEndResult;

public class CallResultText {

    public static String getEndResultText(Context context, DirectCallEndResult result) {
        // Stays empty for any enum constant without a case below, so callers get "" rather than an
        // exception.
        String text = "";
        // A null result makes the enum switch throw NullPointerException.
        switch (result) {
            // Each case reads one resource. For example, TIMED_OUT reads
            // calls_end_result_timed_out, resolved for the context's current configuration.
            case NO_ANSWER:
                text = context.getString(R.string.calls_end_result_no_answer);
                break;
            case CANCELED:
                text = context.getString(R.string.calls_end_result_canceled);
                break;
            case DECLINED:
                text = context.getString(R.string.calls_end_result_declined);
                break;
            case COMPLETED:
                text = context.getString(R.string.calls_end_result_completed);
                break;
            case TIMED_OUT:
                text = context.getString(R.string.calls_end_result_timed_out);
                break;
            case CONNECTION_LOST:
                text = context.getString(R.string.calls_end_result_connection_lost);
                break;
            case UNKNOWN:
                text = context.getString(R.string.calls_end_result_unknown);
                break;
            case DIAL_FAILED:
                text = context.getString(R.string.calls_end_result_dial_failed);
                break;
            case ACCEPT_FAILED:
                text = context.getString(R.string.calls_end_result_accept_failed);
                break;
            case OTHER_DEVICE_ACCEPTED:
                text = context.getString(R.string.calls_end_result_other_device_accepted);
                break;
        }

        return text;
    }
}
