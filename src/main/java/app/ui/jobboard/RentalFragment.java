/*
 * Lists the job board's rentals under one header per pickup date and refreshes them every minute
 * while the screen is resumed. onCreateView binds the RecyclerView and makes the first call to
 * loadRentals; onResume starts a Handler loop whose each run reloads and posts the next run, and
 * onPause and onStop remove the queued runs. loadRentals shows a blocking progress dialog,
 * requests the job board with the session token and driver id, then rebuilds the rows list from
 * the response's rental list and sets a fresh adapter. The session-ended, error and success
 * callbacks close the dialog.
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

public class RentalFragment extends Fragment {

    private RecyclerView recyclerView;
    private JobBoardAdapter adapter;
    private JobboardResponse response;
    ProgressDialog progressDialog;
    /**
     * Replaced by the response's rental list on every successful load, even when that list is
     * empty.
     */
    private List<Booking> rentals = new ArrayList<>();
    /**
     * Flat header-and-booking rows, cleared and refilled on each success and passed to each new
     * adapter.
     */
    List<JobBoardItem> rows = new ArrayList<>();

    /**
     * Queue for the refresh loop; removeMessages(0) clears it because posted runnables carry the
     * what code 0.
     */
    private final Handler handler = new Handler();

    /**
     * Posts a run 60 * 1000 ms (one minute) ahead; each run reloads and schedules the next, so one
     * call keeps the loop going until the queue is cleared.
     */
    private void scheduleRefresh(Context context) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadRentals(context);
                scheduleRefresh(context);
            }
        }, 60 *1000);
    }

    /**
     * Reads the input with the pattern yyyy-MM-dd hh:mm:ss and writes only yyyy-MM-dd. A null or
     * unparsable pickup time is caught and gives "", so those rentals share an empty-titled header
     * that sorts ahead of all dates.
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
     * Each call, including each timed refresh, opens a new dialog before the request; the context
     * used in every callback below is this parameter.
     */
    private void loadRentals(Context context) {
        showProgress(context);
        Log.d("JOB_BOARD", "Calling getAvailableJobsList");
        // The token and driver id are evaluated before the request is sent; a driver id that isn't
        // an integer string throws NumberFormatException from parseInt and no request happens.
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
                                                           // Detaching the adapter and clearing rows first
                                                           // means each success replaces, rather than extends,
                                                           // the previous list.
                                                           recyclerView.removeAllViewsInLayout();
                                                           recyclerView.setAdapter(null);
                                                           response = null;
                                                           rows.clear();
                                                           response = (JobboardResponse) value;
                                                           // The response must carry a non-null rental list,
                                                           // since getRental is read without checks.
                                                           rentals = response.getRental();
                                                           // The branch is taken when the rental list has entries,
                                                           // since only rentals are grouped below.
                                                           if (response.getRental().size()>0) {

                                                                    HashMap<String, List<Booking>> bookingHashMap = groupByDate(rentals);
                                                               List<String> keys = new ArrayList<>(bookingHashMap.keySet());
                                                               // Keys are zero-padded year-month-day strings, so
                                                               // sorting them as text orders the headers by date;
                                                               // within a header, rentals keep their response
                                                               // order.
                                                               Collections.sort(keys);
                                                               // Each key adds a header followed by its rentals, so
                                                               // three rentals over two days give five rows.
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
                                                               // The list was already emptied above, so the screen
                                                               // shows no rows alongside this message.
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
     * Buckets by formatted pickup day, adding each booking to its day's list in input order; an
     * empty list gives an empty map. Two rentals on one day and one on another give two keys with
     * lists of two and one. HashMap key order is arbitrary, which is why the keys are sorted
     * afterwards.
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
        // The RecyclerView's own size is declared independent of its contents, so adapter changes
        // don't make it re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(null);
        recyclerView.removeAllViewsInLayout();
        // Loads at once; the refresh loop from onResume adds the next load a minute later.
        loadRentals(root.getContext());

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the refresh loop while the fragment is paused; onResume posts a new one.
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
     * A call with no open dialog does nothing, so several callbacks may each call it.
     */
    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress(Context c) {
        // Shown cancelable, then made non-cancelable, so back and outside touches can't close it
        // and only hideProgress does; the transparent background leaves only the loading layout
        // visible.
        progressDialog = ProgressDialog.show(c, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }
}
