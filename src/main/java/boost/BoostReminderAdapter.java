/*
 * Shows boosts as cards in a RecyclerView and lets the driver set a reminder for a boost that has
 * not started yet. Binding takes the bell state from the comma-joined id list stored under
 * boost_alarms in SessionCache. Tapping the open bell runs scheduleReminder, which either
 * broadcasts the BoostReminder intent at once or sets an AlarmManager alarm reminder_time minutes
 * before the start. After an alarm is set, the boost id is appended to boost_alarms, a Sneaker
 * banner is shown and the boost is sent through BoostService. The banner and the server callbacks
 * cast the context to Activity, so it must be one.
 */
package boost;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.BoostService;
import app.callback.Callback;
import app.prefs.SessionCache;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.config.broadcast_receivers.BoostReminder;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.util.Arrays;
import java.util.List;

public class BoostReminderAdapter extends RecyclerView.Adapter<BoostReminderAdapter.BoostReminderViewHolder> {
    private LayoutInflater inflater;
    private List<Boost> boosts;
    private Context context;

    public BoostReminderAdapter(Context context, List<Boost> data) {
        inflater = LayoutInflater.from(context);
        this.boosts = data;
        this.context = context;
    }

    /**
     * Holds the card's child views, found once per inflated br_boost_card, so each bind only sets
     * text, bell visibility and listeners.
     */
    public class BoostReminderViewHolder extends RecyclerView.ViewHolder {
        ImageView bellIcon, checkedBellIcon;
        TextView timeText, titleText, typeText, valueText;
        LinearLayout yellowBar;

        BoostReminderViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            typeText = itemView.findViewById(R.id.boost_type_tv);
            valueText = itemView.findViewById(R.id.val_tv);
            bellIcon = itemView.findViewById(R.id.bell_iv);
            checkedBellIcon = itemView.findViewById(R.id.checked_bell_iv);
            yellowBar = itemView.findViewById(R.id.yellow_bar_lay);
        }
    }

    @Override
    public BoostReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.br_boost_card, parent, false);
        BoostReminderViewHolder holder = new BoostReminderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BoostReminderViewHolder holder, final int position) {
        final Boost boost = boosts.get(position);

        holder.timeText.setText(boost.getTimeRange().split(",")[0]);
        holder.titleText.setText(boost.getRegionName());
        holder.typeText.setText(boost.getName());
        holder.valueText.setText(boost.getCurrency() + " " + boost.getValue());
        holder.yellowBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BoostDetailsActivity.class);
                intent.putExtra("boost", boost);
                intent.putExtra("class", "BoostCardAdapter");
                context.startActivity(intent);
            }
        });

        if (System.currentTimeMillis() < BoostDetailsActivity.parseTimeMillis(boost.getStartTime())) {   // Only boosts which have not started yet can be selected
            // boost_alarms holds ids joined by commas, as built by scheduleReminder, e.g. "a,b"
            // splits to [a, b]; an empty entry, as from a leading comma, matches only an empty id.
            String alarms[] = SessionCache.getString("boost_alarms", context).split(",");
            List<String> alarmsList = Arrays.asList(alarms);

            if (alarmsList.contains(boost.getUniqueIdentifier())) { // checked with the stored boost ids
                holder.bellIcon.setVisibility(View.GONE);
                holder.checkedBellIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bellIcon.setVisibility(View.VISIBLE);
                holder.checkedBellIcon.setVisibility(View.GONE);

                // The listener captures this boost and holder and is set only while the open bell
                // is shown, so a tap schedules just this card's boost.
                holder.bellIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleReminder(boost, holder);
                    }
                });
            }
        } else {
            // A boost that has started gets no bell, and its listener is cleared so a recycled
            // holder that once showed a future boost cannot schedule this one.
            holder.bellIcon.setVisibility(View.GONE);
            holder.bellIcon.setOnClickListener(null);
        }
    }

    /*
     * Schedule reminder for selected boost; keep track of which boost has been reminded
     */
    private void scheduleReminder(Boost boost, BoostReminderViewHolder holder) {
        // reminder_time is read as a number of minutes; e.g. 30 moves the trigger 30*60*1000 =
        // 1,800,000 ms before the boost start.
        int reminderTime = BoostDetailsActivity.parseReminderTime(SessionCache.getString("reminder_time", context));
        Intent intent = new Intent(context, BoostReminder.class);   // BoostReminder is the broadcast receiver
        intent.putExtra("br_boost", boost);
        intent.putExtra("br_notification_title", String.format(context.getResources().getString(R.string.br_push_title), boost.getRegionName()));

        // Reminder time already reached: send right away
        if (System.currentTimeMillis() > BoostDetailsActivity.parseTimeMillis(boost.getStartTime()) - reminderTime*60*1000) {
            // Now is already later than start minus the lead time, so the receiver is broadcast at
            // once and the text shows the minutes left: a start 1,200,000 ms away gives
            // 1,200,000/60000 = 20, with integer division dropping leftover seconds.
            intent.putExtra("br_notification_description", String.format(context.getResources().getString(R.string.br_push_description), SessionCache.getString("driver_profile_name", context), boost.getCurrency(), boost.getValue(), boost.getName(), boost.getRegionName(), BoostDetailsActivity.formatMinutes(context, (BoostDetailsActivity.parseTimeMillis(boost.getStartTime())-System.currentTimeMillis())/(1000*60))));
            // In this branch no alarm is set, no id is added to boost_alarms, no banner appears
            // and no server call is made.
            context.sendBroadcast(intent);
        } else {
            // Here the description carries the fixed br_one_hour string instead of a computed
            // minute count.
            intent.putExtra("br_notification_description", String.format(context.getResources().getString(R.string.br_push_description), SessionCache.getString("driver_profile_name", context), boost.getCurrency(), boost.getValue(), boost.getName(), boost.getRegionName(), context.getResources().getString(R.string.br_one_hour)));
            PendingIntent pendingIntent;
            // Android 12 (API 31, S) and later require a mutability flag on a PendingIntent, so
            // FLAG_IMMUTABLE is added there; FLAG_CANCEL_CURRENT replaces any existing
            // PendingIntent that matches the same request code and intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code is the current time cut to int, so taps at different
                // milliseconds get separate PendingIntents and an earlier alarm is not replaced.
                pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else
                pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP fires at wall-clock time start minus lead time and wakes the device;
            // set() is not exact, so the system may deliver the alarm somewhat later.
            alarmManager.set(AlarmManager.RTC_WAKEUP, BoostDetailsActivity.parseTimeMillis(boost.getStartTime()) - reminderTime*60*1000, pendingIntent);

            // Storing the boost id
            String boostIds = SessionCache.getString("boost_alarms", context);
            // Appends with a leading comma, e.g. stored "a" becomes "a,b"; an id already present
            // is appended again, and binding only tests membership.
            boostIds = boostIds + "," + boost.getUniqueIdentifier();
            SessionCache.putString("boost_alarms", boostIds, context);

            showReminderSnackbar();     // Snackbar which is shown after setting the reminder

            // Runs only after the alarm is stored; it sends the boost through BoostService, and
            // logout happens only in the session-expired callback.
            logoutAndRestart(context, boost);
        }

        // Both branches end here, so the card shows the checked bell right after a tap; on a later
        // bind the bell state is read from boost_alarms again.
        holder.bellIcon.setVisibility(View.GONE);
        holder.checkedBellIcon.setVisibility(View.VISIBLE);
    }

    /*
     * Sends the boost to the server; on session expiry the driver is logged out and the app relaunched
     */
    private void logoutAndRestart(Context context, Boost boost) {
        BoostService boostService = new BoostService(context);
        boostService.sendBoost(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                // Each callback first returns if the Activity is destroyed, because the reply can
                // arrive after the screen has closed, and no Toast, activity start or finish
                // should then run for it.
                if (((Activity) context).isDestroyed()) { return; }

                // MQTT is disconnected and the whole session cache cleared before LaunchActivity
                // starts, so nothing stored remains for the new start; finish() then removes this
                // screen.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                context.startActivity(LaunchActivity.createIntent(context));
                ((Activity) context).finish();
            }

            @Override
            public void onSuccess(String response) {
                if (((Activity) context).isDestroyed()) { return; }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) { return; }

                // Errors appear as a short Toast with the text BoostService passes in.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) { return; }
            }
        }, boost);
    }

    /*
     * Snackbar shown after setting reminder
     */
    private void showReminderSnackbar() {
        // The banner is built on the host Activity; the custom layout is inflated with
        // sneaker.getView() as parent only for its layout params, not attached, and then handed to
        // sneakCustom.
        Sneaker sneaker = Sneaker.with((Activity) context);

        LayoutInflater inflater1 = LayoutInflater.from(context);
        View view = inflater1.inflate(R.layout.br_reminder_snackbar, sneaker.getView(), false);
        final ImageView close = view.findViewById(R.id.imgClose);

        // The close icon hides the banner early; otherwise autoHide removes it after the 3000 ms
        // duration set below.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });

        sneaker.setDuration(3000);
        sneaker.autoHide(true);

        sneaker.sneakCustom(view);
    }

    @Override
    public int getItemCount() {
        return boosts.size();
    }
}
