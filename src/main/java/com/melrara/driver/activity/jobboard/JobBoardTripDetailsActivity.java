/*
 * Shows one job-board trip, passed in the launching intent, and lets the driver accept it.
 * onCreate binds the views and fills them from the JobboardDetails extra, hiding the note, fare
 * and distance rows when they are empty or zero. setupListeners then wires the close button and
 * the accept slider. Sliding or tapping the slider goes through confirmAccept, which refuses while
 * TripStateManager reports pending trips and otherwise asks for confirmation. Confirming calls
 * dispatchTrip, which sends a rides or a job dispatch request depending on the trip kind. Success
 * opens the splash screen after 3 seconds, an error returns to JobBoardActivity, and an expired
 * session goes to the launch screen.
 */
package com.melrara.driver.activity.jobboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.melrara.driver.repository.model.JobboardDetails;

import app.api.JobBoardService;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JobBoardTripDetailsActivity extends BaseActivity {

    /**
     * The trip on screen, read from the JOB_BOARD_DETAILS extra in onCreate. dispatchTrip builds
     * its request body from it.
     */
    private JobboardDetails details;
    /**
     * SystemClock.elapsedRealtime, in milliseconds, of the last single tap that was acted on. It
     * is used to ignore taps that come within one second of it.
     */
    private long lastTapTime = 0;

    @BindView(R.id.job_board_close_btn)
    ImageView job_board_close_btn;

    @BindView(R.id.job_board_trip_id_txt)
    TextView job_board_trip_id_txt;
    @BindView(R.id.job_board_trip_date_txt)
    TextView job_board_trip_date_txt;
    @BindView(R.id.job_board_trip_start_time_txt)
    TextView job_board_trip_start_time_txt;
    @BindView(R.id.job_board_pickup_txt)
    TextView job_board_pickup_txt;
    @BindView(R.id.job_board_drop_txt)
    TextView job_board_drop_txt;

    @BindView(R.id.job_board_full_fare_txt)
    TextView job_board_full_fare_txt;
    @BindView(R.id.job_board_note_txt)
    TextView job_board_note_txt;
    @BindView(R.id.job_board_package_type_txt)
    TextView job_board_package_type_txt;
    @BindView(R.id.job_board_min_distance_txt)
    TextView job_board_min_distance_txt;
    @BindView(R.id.job_board_package_name_txt)
    TextView job_board_package_name_txt;

    @BindView(R.id.job_board_accept_btn)
    SlideToActView job_board_accept_btn;


    @BindView(R.id.job_board_note_lay)
    LinearLayout job_board_note_lay;
    @BindView(R.id.job_board_min_distance_lay)
    LinearLayout job_board_min_distance_lay;
    @BindView(R.id.job_board_full_fare_lay)
    LinearLayout job_board_full_fare_lay;
    @BindView(R.id.job_board_package_type_lay)
    LinearLayout job_board_package_type_lay;
    @BindView(R.id.job_board_package_name_lay)
    LinearLayout job_board_package_name_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_board_trip_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (intent != null) {
            // The extra must be a Serializable JobboardDetails stored under the key
            // JOB_BOARD_DETAILS.
            details = (JobboardDetails) intent.getSerializableExtra("JOB_BOARD_DETAILS");
            job_board_trip_id_txt.setText(details.getTrip_id());
            // Date and start time come from the same trip_date string, formatted two ways. If the
            // string cannot be parsed, both views get empty text.
            job_board_trip_date_txt.setText(formatDate(details.getTrip_date()));
            job_board_trip_start_time_txt.setText(formatTime(details.getTrip_date()));
            job_board_pickup_txt.setText(details.getPickpup_address());
            job_board_drop_txt.setText(details.getDrop_address());

            // equalsIgnoreCase("") matches only a zero-length note, so a note made only of spaces
            // still fills the text view.
            if (details.getNote().equalsIgnoreCase("")) {
                job_board_note_lay.setVisibility(View.GONE);
            } else {
                job_board_note_txt.setText("" + details.getNote());
            }

            // A value of zero means there is no fare, and the whole row is hidden. Any other value
            // makes the row visible and is shown through string concatenation, in Java's default
            // text form for its type.
            if (details.getFareInfo().getMinFare() == 0) {
                job_board_full_fare_lay.setVisibility(View.GONE);
            } else {
                job_board_full_fare_lay.setVisibility(View.VISIBLE);
                job_board_full_fare_txt.setText("" + details.getFareInfo().getMinFare());
            }

            // The minimum-distance row follows the same rule: zero hides it, and any other value
            // is shown.
            if (details.getFareInfo().getMinKm() == 0) {
                job_board_min_distance_lay.setVisibility(View.GONE);
            } else {
                job_board_min_distance_lay.setVisibility(View.VISIBLE);
                job_board_min_distance_txt.setText("" + details.getFareInfo().getMinKm());
            }
        }
        setupListeners();
    }

    // Sends the accept request and opens the splash screen 3 seconds after success.
    private void dispatchTrip() {
        // One indeterminate dialog is created and shown here, and both request branches share it.
        // Their error, finish, session-expired and delayed success paths dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(JobBoardTripDetailsActivity.this, "", "Loading...", true);
        // isRides chooses the endpoint. It calls dispatchRides with a DispatchRides body, or
        // otherwise dispatchJob with a DispatchJob body; both bodies get the same trip id, vehicle
        // type, ETA, selection type and pickup location.
        if(details.isRides()) {

            DispatchRides request = new DispatchRides();

            // parseInt throws NumberFormatException if trip_id is not a decimal integer, and by
            // then the loading dialog is already showing.
            request.setTripId(Integer.parseInt(details.getTrip_id()));
            request.setVehicleType(details.getService_id());
            request.setEta(0);
            request.setSelectionType(1);

            // Location is an inner class, so it is created through the request instance. It
            // carries the pickup address and coordinates.
            DispatchRides.Location location = request.new Location();
            location.setAddress(details.getPickpup_address());
            location.setLat(details.getPickpup_lat());
            location.setLon(details.getPickpup_lng());
            request.setLocation(location);

            new JobBoardService(this).dispatchRides(new Callback() {
                @Override
                public void onSessionExpired() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(JobBoardTripDetailsActivity.this);
                    SessionCache.clearAll(JobBoardTripDetailsActivity.this);
                    startActivity(LaunchActivity.createIntent(JobBoardTripDetailsActivity.this));
                    finish();

                }

                @Override
                public void onComplete() {
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String errorMessage) {
                    // The error message is toasted, then a fresh JobBoardActivity is started
                    // before this one finishes, so the driver lands on a reloaded board.
                    progressDialog.dismiss();
                    Log.d("JOB_BOARD","onError " + errorMessage);
                    Toast.makeText(JobBoardTripDetailsActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(JobBoardTripDetailsActivity.this, JobBoardActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSuccess(Object response) {
                    // The dialog stays up for 3000 ms after success, and only then does the splash
                    // screen open and this activity finish. The no-argument Handler posts to the
                    // Looper of the thread this callback runs on.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Log.d("JOB_BOARD","onSuccess");
                            startActivity(SplashActivity.createIntent(JobBoardTripDetailsActivity.this));
                            finish();
                        }
                    }, 3000);
                }
            }, SessionCache.getSecurityToken(this), Integer.parseInt(SessionCache.getDriverId(this)), request);
        } else {
            // This branch mirrors the rides branch field for field, but sends a DispatchJob to
            // dispatchJob. Its callbacks behave the same as the rides ones.
            DispatchJob dispatchJob = new DispatchJob();
            dispatchJob.setTripId(Integer.parseInt(details.getTrip_id()));
            dispatchJob.setVehicleType(details.getService_id());
            dispatchJob.setEta(0);
            dispatchJob.setSelectionType(1);

            DispatchJob.Location location = dispatchJob.new Location();
            location.setAddress(details.getPickpup_address());
            location.setLat(details.getPickpup_lat());
            location.setLon(details.getPickpup_lng());
            dispatchJob.setLocation(location);

            new JobBoardService(this).dispatchJob(new Callback() {
                @Override
                public void onSessionExpired() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(JobBoardTripDetailsActivity.this);
                    SessionCache.clearAll(JobBoardTripDetailsActivity.this);
                    startActivity(LaunchActivity.createIntent(JobBoardTripDetailsActivity.this));
                    finish();

                }

                @Override
                public void onComplete() {
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String errorMessage) {
                    progressDialog.dismiss();
                    Log.d("JOB_BOARD","onError " + errorMessage);
                    Toast.makeText(JobBoardTripDetailsActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(JobBoardTripDetailsActivity.this, JobBoardActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSuccess(Object response) {
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Log.d("JOB_BOARD","onSuccess");
                            startActivity(SplashActivity.createIntent(JobBoardTripDetailsActivity.this));
                            finish();
                        }
                    }, 3000);
                }
            }, SessionCache.getSecurityToken(this), Integer.parseInt(SessionCache.getDriverId(this)), dispatchJob);
        }
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss input and reformats it as the year, the short month name and
     * a two-digit day, in the default locale. Any exception, such as a parse failure or a null
     * input, leaves the result empty.
     */
    private String formatDate(String strDate) {
        String date = "";
        try {
            Log.i("MAYDAY", strDate);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date decodedDate = simpleDateFormat.parse(strDate);
            // applyPattern turns the same instance into the formatter by changing only its
            // pattern.
            simpleDateFormat.applyPattern("yyyy MMM dd");
            date = simpleDateFormat.format(decodedDate);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Parses like formatDate, but outputs 12-hour time with an AM/PM marker. Example: hour 14 and
     * minute 30 become 02:30 PM in an English locale.
     */
    private String formatTime(String strTime) {
        String date = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date decodedDate = simpleDateFormat.parse(strTime);
            simpleDateFormat.applyPattern("hh:mm aaa");
            date = simpleDateFormat.format(decodedDate);
        } catch (Exception e) {
        }
        return date;
    }

    private void setupListeners() {

        job_board_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Completing the slide opens the confirmation dialog and resets the slider at once, so it
        // is ready again if the driver cancels.
        job_board_accept_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {

                confirmAccept(JobBoardTripDetailsActivity.this);
                job_board_accept_btn.resetSlider();
            }

        });

        // A confirmed single tap also opens the confirmation. Taps less than 1000 ms after the
        // last accepted one are dropped. Example: a tap at 5000 ms is accepted; one at 5600 is
        // ignored because 600 < 1000; one at 6200 is accepted because 1200 ms have passed since
        // 5000.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if ((SystemClock.elapsedRealtime() - lastTapTime) < 1000) {
                    return true;
                }

                lastTapTime = SystemClock.elapsedRealtime();

                confirmAccept(JobBoardTripDetailsActivity.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });

        // Every touch on the slider is passed to the gesture detector, and the detector's result
        // is returned as this listener's result.
        job_board_accept_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void confirmAccept(Context context) {
        // A pending count above zero blocks acceptance with a toast, and no dialog is shown.
        if (TripStateManager.getInstance().getPendingCount() > 0) {
            Toast.makeText(context, "Cannot Accept While in Trip!", Toast.LENGTH_SHORT).show();
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // The positive button gets a null listener here and its real click handler in onShow, once
        // the button exists. The negative button, with its null listener, simply closes the
        // dialog.
        builder.setTitle(R.string.jobboard_confirm_accept)
                .setMessage(R.string.jobboard_confirm_accept_msg)
                .setPositiveButton(R.string.t_ok, null)
                .setNegativeButton(R.string.cancel, null);


        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dispatchTrip runs before dismiss, so its loading dialog is already
                        // showing when this dialog closes.
                        dispatchTrip();
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // With cancelable off, Back and outside touches do not close the dialog; only OK or Cancel
        // do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
