/*
 * Lists the driver's pre-booked jobs under one header per pickup date and reloads them every
 * minute while the screen is resumed. onCreateView binds the RecyclerView and makes the first
 * load; onResume starts a Handler loop in which each run calls loadJobs and posts the next run,
 * and onPause and onStop clear the queued runs. loadJobs shows a blocking progress dialog, fetches
 * the job board through JobBoardService with the session token and driver id, and on success
 * rebuilds the rows list and installs a new adapter. The session-ended, error and success
 * callbacks dismiss the dialog; onComplete and onFinish do nothing.
 */
package app.ui.jobboard;

import app.api.JobBoardService;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jobboardResp.Booking;
import com.melrara.driver.repository.api.response.jobboardResp.JobboardResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jobboard.BookingItem;
import jobboard.HeaderItem;
import jobboard.JobBoardAdapter;
import jobboard.JobBoardItem;

public class PreBookingFragment extends Fragment {

    private RecyclerView recyclerView;
    private JobBoardAdapter adapter;
    private JobboardResponse response;
    private Context context;
    ProgressDialog progressDialog;
    /**
     * Holds the last pre-booking list taken from a response; it starts empty and is only replaced
     * when the response has entries.
     */
    private List<Booking> preBookings = new ArrayList<>();
    /**
     * Shared flat list of header and booking rows; it is cleared and refilled on every successful
     * load and handed to each new adapter.
     */
    List<JobBoardItem> rows = new ArrayList<>();

    /**
     * Runs the refresh loop; removeMessages(0) in onPause and onStop drops the queued runnables
     * because posted runnables carry the what code 0.
     */
    private final Handler handler = new Handler();

    /**
     * Each run reloads and then posts itself again 60,000 ms (one minute) later, so the loop
     * continues until the handler's queue is cleared; the context it uses is the one passed from
     * onResume.
     */
    private void scheduleRefresh(Context context) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadJobs(context);
                scheduleRefresh(context);
            }
        }, 60 *1000);
    }

    /**
     * Keeps only the day part of a pickup time: the input is read with the pattern yyyy-MM-dd
     * hh:mm:ss and written back as yyyy-MM-dd. A null or unparsable input throws inside the try
     * and yields "", so such bookings share one header with an empty title, which sorts first.
     */
    private String formatDate(String date){
        String convertedDate = "";
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date oneWayTripDate = formatter.parse(date);
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            convertedDate = formatter.format(oneWayTripDate);
        } catch (Exception e) { }
        return convertedDate;
    }

    private void loadJobs(Context context) {
        // A new dialog is shown for every load, including each timed refresh.
        showProgress(context);
        Log.d("JOB_BOARD", "Calling getAvailableJobsList");
        // The token and driver id are read before the request starts; a driver id that is not an
        // integer string makes parseInt throw NumberFormatException and no request is made.
        new JobBoardService(context).fetchJobboard(new Callback() {

                                                       @Override
                                                       public void onSessionEnded() { hideProgress();
                                                       }

                                                       @Override
                                                       public void onError(String message) {
                                                           Toast.makeText(context, "Unable to retrieve jobs at this moment!", Toast.LENGTH_SHORT).show();
                                                           hideProgress();
                                                       }

                                                       @Override
                                                       public void onSuccess(Object value) {
                                                           response = (JobboardResponse) value;
                                                           // Each success rebuilds from scratch: the view is
                                                           // detached from its adapter and rows emptied before
                                                           // new rows are added, so entries from the previous
                                                           // load don't repeat.
                                                           recyclerView.removeAllViewsInLayout();
                                                           recyclerView.setAdapter(null);
                                                           response= null;
                                                           rows.clear();
                                                           response = (JobboardResponse) value;
                                                           // The pre-booking list must be non-null, because
                                                           // its size is read here.
                                                           if (response.getPreBooking().size()>0) {
                                                               //set adapter
                                                               preBookings = response.getPreBooking();
                                                               HashMap<String, List<Booking>> bookingHashMap = groupByDate(preBookings);
                                                               // Sections follow date order. Bookings inside a section keep their
                                                               // response order.
                                                               List<String> keys = new ArrayList<>(bookingHashMap.keySet());
                                                               // Plain string order is date order because every
                                                               // non-empty key is fixed-width, zero-padded
                                                               // year-month-day text.
                                                               Collections.sort(keys);
                                                               // Rows are laid out as a header followed by that
                                                               // day's bookings, so two days with 2 and 1 bookings
                                                               // give 5 rows.
                                                               for (String key : keys) {
                                                                   HeaderItem headerItem = new HeaderItem();
                                                                   headerItem.setTitle(key);
                                                                   rows.add(headerItem);
                                                                   for (Booking booking : bookingHashMap.get(key)) {
                                                                       BookingItem bookingItem = new BookingItem();
                                                                       bookingItem.setBooking(booking);
                                                                       rows.add(bookingItem);
                                                                   }
                                                               }
                                                               adapter = new JobBoardAdapter(context, rows);
                                                               LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                                               layoutManager.setOrientation(RecyclerView.VERTICAL);
                                                               recyclerView.setLayoutManager(layoutManager);
                                                               recyclerView.setAdapter(adapter);
                                                           } else {
                                                               // Rows were already cleared and the adapter removed
                                                               // above, so with no pre-bookings the list is shown
                                                               // empty along with the message.
                                                               Toast.makeText(context, context.getString(R.string.nodata), Toast.LENGTH_SHORT).show();

                                                           }
                                                           hideProgress();

                                                       }

                                                       @Override
                                                       public void onComplete() {
                                                       }

                                                       @Override
                                                       public void onFinish() {
                                                       }
                                                   }, SessionCache.getSecurityToken(context), Integer.parseInt(SessionCache.getDriverId(context))
        );

    }

    /**
     * Groups bookings by the formatted day of their pickup time, appending to each day's list in
     * input order; an empty input gives an empty map. For three bookings where two share a day,
     * the map has two keys, one list of two and one of one; HashMap key order is arbitrary, so
     * callers sort the keys.
     */
    private HashMap<String, List<Booking>> groupByDate(List<Booking> bookingList) {
        HashMap<String, List<Booking>> schedules = new HashMap<>();
        for (Booking b : bookingList) {
            String key = formatDate(b.getPickupTime());
            if (schedules.containsKey(key)) {
                schedules.get(key).add(b);
            } else {
                List<Booking> booking = new ArrayList<>();
                booking.add(b);
                schedules.put(key, booking);
            }
        }
        return schedules;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_job_board_pre_bookings, container, false);
        context = root.getContext();
        recyclerView = root.findViewById(R.id.prebookings_recyclerView);
        // Tells the RecyclerView its own size doesn't depend on the adapter's contents, so content
        // changes don't force the view to re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.removeAllViewsInLayout();
        // The first load runs at once; the refresh loop started in onResume adds the next one a
        // minute later.
        loadJobs(root.getContext());

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh loop while the screen is not in the foreground; onResume starts it
        // again.
        handler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(0);
    }

    /**
     * Clears the field whether or not a dialog was open, so each callback can call it even when no
     * dialog is showing.
     */
    void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    void showProgress(Context c) {
        // The dialog is shown as cancelable and then made non-cancelable, so neither back nor an
        // outside touch closes it; only hideProgress does. The window background is made
        // transparent so just the loading layout is drawn.
        progressDialog = ProgressDialog.show(c, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }
}
