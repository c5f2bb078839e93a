/*
 * Lists the driver's rides under one header per pickup date, reloading every minute while the
 * screen is resumed. It calls fetchJobList, whose success value is the booking list itself, and
 * marks each booking with setRides(true) before wrapping it in a row. onCreateView binds the
 * RecyclerView and loads once, onResume starts a Handler loop that reloads and re-posts itself,
 * and onPause and onStop clear its queued runs. The session-ended, error and success callbacks
 * close the progress dialog.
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

public class RidesFragment extends Fragment {

    private RecyclerView recyclerView;
    private JobBoardAdapter adapter;
    ProgressDialog progressDialog;
    private List<Booking> rides = new ArrayList<>();
    List<JobBoardItem> rows = new ArrayList<>();

    private final Handler handler = new Handler();

    /**
     * One-minute (60 * 1000 ms) repost loop: each run reloads and schedules the next until
     * removeMessages(0) drops the posted runnables, whose what code is 0.
     */
    private void scheduleRefresh(Context context) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadRides(context);
                scheduleRefresh(context);
            }
        }, 60 *1000);
    }

    /**
     * Reduces a yyyy-MM-dd hh:mm:ss time to yyyy-MM-dd; null or unparsable input is caught and
     * yields "", grouping such rides under an empty header that sorts first.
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

    /**
     * Opens a new dialog on every call, timed refreshes included; the token and driver id are read
     * before the request, and a non-integer driver id makes parseInt throw NumberFormatException.
     */
    private void loadRides(Context context) {
        showProgress(context);
        Log.d("JOB_BOARD", "Calling getRidesList");
        new JobBoardService(context).fetchJobList(new Callback() {

                 @Override
                 public void onSessionEnded() {
                     hideProgress();
                 }

                 @Override
                 public void onError(String message) {
                     Toast.makeText(context, "Unable to retrieve jobs at this moment!", Toast.LENGTH_SHORT).show();
                     hideProgress();
                 }

                 @Override
                 public void onSuccess(Object value) {
                     recyclerView.removeAllViewsInLayout();
                     recyclerView.setAdapter(null);
                     rows.clear();
                     // The success value must be a List of Booking; the cast checks only that it
                     // is a List, so wrong elements fail later, when a Booking is read from it.
                     rides = (List<Booking>) value;
                     if (rides.size()>0) {
                         HashMap<String, List<Booking>> bookingHashMap = groupByDate(rides);
                         List<String> keys = new ArrayList<>(bookingHashMap.keySet());
                         // Zero-padded year-month-day keys sort as text into date order.
                         Collections.sort(keys);
                         for (String key : keys) {
                             HeaderItem headerItem = new HeaderItem();
                             headerItem.setTitle(key);
                             rows.add(headerItem);
                             for (Booking booking : bookingHashMap.get(key)) {
                                 BookingItem bookingItem = new BookingItem();
                                 // Flags each booking as a ride before it is wrapped, on the same
                                 // object the list holds.
                                 booking.setRides(true);
                                 bookingItem.setBooking(booking);
                                 rows.add(bookingItem);
                             }
                         }
                         // The count covers headers and bookings, so three rides over two days log
                         // size 5.
                         Log.d("JOB_BOARD", "size " + rows.size());
                         adapter = new JobBoardAdapter(context, rows);
                         LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                         layoutManager.setOrientation(RecyclerView.VERTICAL);
                         recyclerView.setLayoutManager(layoutManager);
                         recyclerView.setAdapter(adapter);
                     } else {
                         // Rows were cleared and the adapter removed above, so an empty result
                         // leaves an empty list under this message.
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
     * Buckets rides by formatted pickup day in input order; an empty list gives an empty map, and
     * HashMap's arbitrary key order is why the keys are sorted afterwards.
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
        View root = inflater.inflate(R.layout.fragment_job_board_rentals, container, false);
        Log.d("RENTAL_FRAG","onCreateView: ");
        recyclerView = root.findViewById(R.id.rentals_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(null);
        recyclerView.removeAllViewsInLayout();
        // The first load runs now; the loop from onResume adds the next one a minute later.
        loadRides(root.getContext());

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh loop while paused; onResume starts another.
        handler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RENTAL_FRAG","onResume: ");
        scheduleRefresh(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(0);
        Log.d("RENTAL_FRAG","onStop: ");
    }

    /**
     * The reference is cleared only after a dismiss, so repeated calls are no-ops.
     */
    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress(Context c) {
        // Made non-cancelable right after being shown, so only hideProgress closes it; the
        // transparent background leaves just the loading layout visible.
        progressDialog = ProgressDialog.show(c, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }
}
