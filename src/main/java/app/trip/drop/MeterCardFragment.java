/*
 * Shows the live fare card during a trip and drives the driver's end-of-trip flow; the host
 * activity is always cast to MultihireActivity. The trip summary and backend meter come from the
 * fragment arguments, and the host can replace them through updateTripData, which also re-decides
 * whether the waiting view or a fare is shown. Tapping end trip opens a confirmation, then
 * requestTripEnd checks the heartbeat counter and the age of the location before calling
 * submitPayment with stringCallback. That callback leads to endTrip, which takes a card path
 * (submitCardPayment) or sends the end-trip request whose tripEndCallback opens the payment
 * screen. Each network callback shares the single progressDialog field, and tripDetails is changed
 * in place before it is passed on to the next screen.
 */
package app.trip.drop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.TripPassengerRatingActivity;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;
import com.melrara.driver.repository.model.MultiDrop;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.CleverTapWrapper;
import app.api.TripRepository;
import app.callback.Callback;
import app.imageupload.ProgressBarAnimation;
import app.location.LocationState;
import app.prefs.SessionCache;
import location.LocationStore;
import app.tracking.AnalyticsLogger;
import gpslog.AppLogger;

public class MeterCardFragment extends SummaryCardFragment {

    /**
     * Set from the arguments or by updateTripData; its upfront and estimation_exceeded flags
     * choose which fare text is visible.
     */
    private BackendMeterResponse backendMeter;
    /**
     * Passed to every following screen under the "TRIP_REQ_DETAILS" extra; tripEndCallback and
     * submitCardPayment write response fields into it before passing it on.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Shared by every callback: each onComplete replaces it with a new dialog, and the other
     * callbacks dismiss whichever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Used with the host activity's startActivityForResult, so the result goes to the activity and
     * not to this fragment.
     */
    private int tripDetailsRequestCode = 10999;
    private double dropLat = 0, dropLng = 0;

    // views
    ProgressBar dropProgressBar;
    TextView currentFareText, fullAmountText, upfrontText, waitingText;
    ImageView navigationButton;
    MaterialButton endTripDetailsButton, endTripButton, goBackButton;
    View rootView;
    private AnalyticsLogger analyticsLogger;
    private CleverTapWrapper eventTracker;



    /**
     * Looks up the views, labels the fare with the trip currency, chooses between the waiting text
     * and a fare, and wires the buttons; tripDetails must be non-null here because it is
     * dereferenced without a check.
     */
    private void bindViews(View view) {
        dropProgressBar = view.findViewById(R.id.metercard_drop_progress);

        currentFareText = view.findViewById(R.id.curreny_meter);
        // The trip currency is appended in parentheses straight after the label text, with no
        // space before the opening bracket.
        currentFareText.setText(getResources().getString(R.string.meter_card_current_fare_txt) + "(" + tripDetails.getParcelCurrency() + ")");

        fullAmountText = view.findViewById(R.id.meter_full_amount);
        upfrontText = view.findViewById(R.id.meter_upfront);
        waitingText = view.findViewById(R.id.meter_waiting);

        // check for speed and show waiting view
        LocationState loc = LocationStore.getLocation(getActivity());

        // Only a location with both coordinates above zero counts as a fix; a null location or any
        // zero or negative coordinate falls through to the fare display.
        if (loc != null) {
            if (loc.latitude > 0 && loc.longitude > 0) {

                // Under 1 km/h counts as waiting: at 0.4 km/h the waiting text shows and both fare
                // views are hidden, while at 12 km/h updateFareDisplay picks the fare view.
                if(loc.speedKmh < 1) {

                    fullAmountText.setVisibility(View.GONE);
                    waitingText.setVisibility(View.VISIBLE);
                    upfrontText.setVisibility(View.GONE);

                    upfrontText.setVisibility(View.GONE);
                } else {
                    waitingText.setVisibility(View.GONE);

                    updateFareDisplay(view);

                }

            } else {
                waitingText.setVisibility(View.GONE);
                updateFareDisplay(view);
            }
        } else {
            waitingText.setVisibility(View.GONE);
            updateFareDisplay(view);
        }


        // End trip details button
        endTripDetailsButton = view.findViewById(R.id.end_trip_btn_meter_details);
        endTripDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen opens only when the passenger ID is not "716", compared
                // case-insensitively; for that ID the tap does nothing.
                if(!tripDetails.getPassengerId().equalsIgnoreCase("716")) {

                    Intent intent = MoreTripDetailsActivity.newIntent(getActivity(), tripDetails);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);

                    // Started through the host activity, so onActivityResult with this request
                    // code is delivered to the activity.
                    getActivity().startActivityForResult(intent, tripDetailsRequestCode);
                }

            }
        });

        // End trip button
        endTripButton = view.findViewById(R.id.end_trip_btn_meter);
        goBackButton = view.findViewById(R.id.btn_go_back);


        // The end button tint is set only when a service group configuration is stored and the
        // trip has a drop address or a non-zero drop latitude; otherwise it keeps its layout tint.
        if (!(SessionCache.getString("service_group_configuration", getActivity()).equals(""))) {
            if (!tripDetails.getDropAddress().equals("") || tripDetails.getDropLat() != 0) {

                // The host works out a radius from the service group code and the argument 2, and
                // only a positive radius leads to the highlight below.
                double dropNavRadius = ((MultihireActivity) getActivity()).getLocationRadius(getActivity(), tripDetails.getServiceGroupCode(), 2);

                if (dropNavRadius > 0) {

                    // This is a static field on the host class, so the value stays set for every
                    // later reader in the process.
                    MultihireActivity.isPickupNavigated = true;

                    // The static isDropPhase flag chooses the tint: pale red before the drop phase
                    // and the strong end-trip red during it.
                    if (!MultihireActivity.isDropPhase) {
                        // Pick-up phase
                        setEndButtonHighlight(false);
                    } else {
                        // Drop phase
                        setEndButtonHighlight(true);
                    }


                }

            }
        }


        // Going back is handed entirely to the host activity's resetMeterPage.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultihireActivity) getActivity()).resetMeterPage();
            }
        });

        // Ending always goes through the confirmation dialog; no request is sent from this tap.
        endTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTripConfirmation();
            }
        });

        navigationButton = view.findViewById(R.id.end_trip_navigation);

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for multi drops first
                if (tripDetails.getPassengerDropPoints() != null) {
                    // More than one drop point opens a multi-stop route through navigateToDrops; a
                    // single point, an empty list or a null list navigates to the trip's own drop
                    // coordinates through the host.
                    if (tripDetails.getPassengerDropPoints().size() > 1) {
                        // Multiple drops
                        Log.d("MULTI_DROP", "nav 893 - size > 1");
                        navigateToDrops();

                    } else {
                        // SINGLE DROP
                        Log.d("MULTI_DROP", "nav 899 - size = 1");
                        ((MultihireActivity) getActivity()).startDriveNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
                    }

                } else {
                    ////SINGLE DROP
                    Log.d("MULTI_DROP", "nav 899 - size = 1");
                    ((MultihireActivity) getActivity()).startDriveNavigation(tripDetails.getDropLat(),tripDetails.getDropLng());
                }
            }
        });
    }


    /**
     * Payment type 2 takes the card path. Any other type needs enough heartbeats and a fix with
     * both coordinates above zero, then sends the end-trip request with the current position as
     * the drop point; the reply goes to tripEndCallback.
     */
    private void endTrip() {


        if (tripDetails.getPaymentType() == 2) {

            analyticsLogger.logButtonPress("TRIP_ENDED_STATE_WITH_CARD");
            eventTracker.pushEvent("TRIP_ENDED_STATE_WITH_CARD");

            endTripWithCardPayment(tripDetails);

        } else {

            analyticsLogger.logButtonPress("TRIP_ENDED_STATE");
            eventTracker.pushEvent("TRIP_ENDED_STATE");

            // The heartbeat count is checked again here because this method can run two seconds
            // after requestTripEnd checked it, or straight from an error callback.
            if (hasEnoughHeartbeats()) {
                Log.d("meterapilog", "END TRIP SLIDED");

                LocationState loc = LocationStore.getLocation(getActivity());

                if (loc != null) {
                    // A non-null fix with a zero or negative coordinate sends nothing and shows no
                    // message, unlike the null case below.
                    if (loc.latitude > 0 && loc.longitude > 0) {

                        // Create new trip end request parameter object
                        EndTripRequest requestObj = new EndTripRequest();
                        // Distance, fare, waiting time, waiting cost and night fare are all sent
                        // as zero; only the drop point is filled from the device.
                        requestObj.setDistance_travelled(0);
                        requestObj.setTotal_fare(0);
                        requestObj.setWaiting_time(0);
                        requestObj.setWaiting_cost(0);
                        requestObj.setNight_fare(0);
                        // Add drop point
                        requestObj.setDrop_lat(loc.latitude);
                        requestObj.setDrop_lon(loc.longitude);



                        // Built as "<versionName>_<versionCode>"; it stays empty if the package
                        // lookup fails, and the request is still sent.
                        String app_version = "";

                        try {
                            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            app_version = pInfo.versionName + "_" + pInfo.versionCode;
                            AppLogger.d("PasswordLoginActivity", " versionName : " + app_version);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        TripRepository tripRepo = new TripRepository(getActivity());
                        // The security token and driver ID are read from the session cache at the
                        // moment of the call.
                        tripRepo.endTrip(tripEndCallback, SessionCache.getSecurityToken(getActivity()), SessionCache.getDriverId(getActivity()), tripDetails.getTripId(), requestObj, app_version);
                    }

                } else {
                    Toast toast = Toast.makeText(getActivity(), "End trip location null", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // Waiting for GPS alert
                String gpsAlertTxt = getResources().getString(R.string.heatbeat_publish_counter_not_set);

                Toast toast = Toast.makeText(getActivity(), gpsAlertTxt, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        }
    }

    /**
     * Shows a blocking loading dialog, then after 2000 ms dismisses it and calls endTrip; new
     * Handler() binds to the calling thread's looper, so the delayed step runs on that thread.
     */
    private void showLoadingThenEnd() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                endTrip();
            }
        }, 2000);

    }

    /**
     * Receives the submitPayment result. Success and error both go on to endTrip: an error calls
     * it at once, while success first shows the two-second loading dialog.
     */
    Callback<String> stringCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            progressDialog.dismiss();
        }

        @Override
        public void onComplete() {
            // This dialog is dismissed by onFinish, onError, onSuccess or onSessionEnded,
            // whichever the repository calls.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            // A failed submission does not block the trip end; the end-trip request is still
            // attempted.
            progressDialog.dismiss();
            // try anyway
            endTrip();
        }

        @Override
        public void onSuccess(String data) {
            progressDialog.dismiss();

            // The earlier dialog is dismissed before showLoadingThenEnd stores its own dialog in
            // the same field.
            showLoadingThenEnd();
        }
    };

    /**
     * Receives the end-trip result. On success it stores the response and copies its payment type
     * and discount fields into tripDetails, stops the host's meter handler, opens the payment
     * screen and closes the host; on error it shows the message.
     */
    Callback<TripEndResponse> tripEndCallback = new Callback<TripEndResponse>() {
        @Override
        public void onSessionEnded() {
            progressDialog.dismiss();
        }

        @Override
        public void onComplete() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        }

        @Override
        public void onSuccess(TripEndResponse response) {
            progressDialog.dismiss();

            // These setters run before resolvePaymentIntent, so both the intent lookup and the
            // extra receive tripDetails with the response values already applied.
            tripDetails.setTripEndResponse(response);
            tripDetails.setPaymentType(response.getPaymentType());
            tripDetails.setDiscountAmount(response.getDiscountAmount());
            tripDetails.setDiscountType(response.getDiscountType());

            ((MultihireActivity) getActivity()).stopMeterHandler();

            // open payment screen
            Intent intent = PaymentActivity.resolvePaymentIntent(getActivity(), tripDetails);
            // Started as a new task, and the host is finished next so that back does not return to
            // the meter.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            // The same message is shown as a toast both before and after the dialog is dismissed.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Needs more than two heartbeats and a fix with both coordinates above zero, then checks how
     * old the fix is before calling submitPayment; a fix that fails the coordinate check sends
     * nothing and shows nothing.
     */
    private void requestTripEnd() {
        if (hasEnoughHeartbeats()) {
            LocationState loc = LocationStore.getLocation(getActivity());
            if (loc != null) {
                if (loc.latitude > 0 && loc.longitude > 0) {

                    long now = System.currentTimeMillis();

                    Log.i("LOCATION_TIMESTAMP Sys", Long.valueOf(now).toString());
                    Log.i("LOCATION_TIMESTAMP Loc", "" + loc.timeMillis);

                    // Maximum fix age in seconds: 60 unless "timestamp_age" is stored, and a
                    // stored 0 turns the age check off.
                    int validTime = 60;
                    if (!(SessionCache.getString("timestamp_age", getActivity()).equals(""))) {
                        // Integer.parseInt throws NumberFormatException if the stored value is not
                        // a whole number.
                        validTime = Integer.parseInt(SessionCache.getString("timestamp_age", getActivity()));
                    }



                    if (validTime == 0) {
                        // No location age limit
                        TripRepository tripRepo = new TripRepository(getActivity());
                        tripRepo.submitPayment(stringCallback, SessionCache.getSecurityToken(getActivity()), SessionCache.getDriverId(getActivity()), tripDetails.getTripId(), loc);
                    } else {
                        // Compared in milliseconds: with validTime 60, a fix 75,000 ms old exceeds
                        // 60,000 and only a toast is shown, while a fix 30,000 ms old is
                        // submitted.
                        if ((now - loc.timeMillis) > (validTime * 1000)) {
                            // Location is too old
                            String houstonWeHaveAProblem = getResources().getString(R.string.houston_we_have_a_problem);

                            Toast toast = Toast.makeText(getActivity(), houstonWeHaveAProblem, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();
                        } else {
                            TripRepository tripRepo = new TripRepository(getActivity());
                            tripRepo.submitPayment(stringCallback, SessionCache.getSecurityToken(getActivity()), SessionCache.getDriverId(getActivity()), tripDetails.getTripId(), loc);
                        }
                    }
                }
            }
        } else {
            // Publish counter not reached
            // display message
            String gpsAlertTxt = getResources().getString(R.string.heatbeat_publish_counter_not_set);

            Toast toast = Toast.makeText(getActivity(), gpsAlertTxt, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
        }
    }

    /**
     * Asks the host to refresh the distance to drop, ignoring any exception it throws, including a
     * failed cast, then shows a yes/no dialog; yes leads to requestTripEnd.
     */
    private void showEndTripConfirmation() {

        try {
            ((MultihireActivity) getActivity()).updateDistanceToDrop();
        } catch (Exception e) {
            // Pass
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.btn_yes_no_confirm_end))
                .setMessage(getString(R.string.specific_end_trip))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Close and request trip end
                        requestTripEnd();
                    }
                })
                .setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Styling comes after show() because AlertDialog creates its buttons only when the dialog
        // is shown, and getButton returns null before that.
        AlertDialog alert = builder.show();

        Button no = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        no.setTextColor(Color.BLACK);
        no.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        // Margins in LayoutParams are in pixels, so the No button gets 20 px of space on its right
        // before the Yes button.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButtonLL.setMargins(0, 0, 20, 0);
        no.setLayoutParams(positiveButtonLL);

        Button yes = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        yes.setTextColor(Color.BLACK);
        yes.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
    }

    // check for min required heartbeats
    private boolean hasEnoughHeartbeats() {
        String heartbeats = SessionCache.getString("heartbeat_counter_for_trip", getActivity());

        if (heartbeats.equals("")) {
            return false;
        } else {
            int hb = Integer.parseInt(heartbeats);
            if (hb > 2) {
                // yes
                return true;
            } else {
                // not
                return false;
            }
        }
    }

    /**
     * Stores both objects as Serializable arguments under "details" and "backend_meter", which
     * onCreateView reads back.
     */
    public static MeterCardFragment newInstance(BackendMeterResponse responseObj, TripDetailsSummaryResponse summaryResponse) {
        Bundle args = new Bundle();
        args.putSerializable("details", summaryResponse);
        args.putSerializable("backend_meter", responseObj);

        MeterCardFragment fragment = new MeterCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Upfront trips within the estimate show the upfront text; an exceeded estimate or a
     * non-upfront trip shows the total fare to two decimals, e.g. 152.5 becomes "152.50". Any
     * exception, such as a null backendMeter, is swallowed and the views stay as they were.
     */
    private void updateFareDisplay(View view) {
        try {
            if (backendMeter.isUpfront()) {

                // upfront fare
                if (backendMeter.isEstimation_exceeded()) {
                    // exceeded upfront
                    fullAmountText.setVisibility(View.VISIBLE);
                    upfrontText.setVisibility(View.GONE);
                    // String.format without a Locale uses the device default, so the decimal
                    // separator can be a comma on some devices.
                    fullAmountText.setText(String.format("%.2f", backendMeter.getTotal_fare()));

                } else {
                    // within upfront estimate
                    fullAmountText.setVisibility(View.GONE);
                    upfrontText.setVisibility(View.VISIBLE);
                }

            } else {
                // not upfront
                fullAmountText.setVisibility(View.VISIBLE);
                upfrontText.setVisibility(View.GONE);
                fullAmountText.setText(String.format("%.2f", backendMeter.getTotal_fare()));
            }

        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Makes the same fare choice as updateFareDisplay but without a try/catch, so a null
     * backendMeter throws here; it then binds the three button listeners again.
     */
    private void showMeterLayout() {
        if (backendMeter.isUpfront()) {

            // upfront fare
            if (backendMeter.isEstimation_exceeded()) {
                // exceeded upfront
                fullAmountText.setVisibility(View.VISIBLE);
                upfrontText.setVisibility(View.GONE);
                fullAmountText.setText(String.format("%.2f", backendMeter.getTotal_fare()));

            } else {
                // within upfront estimate
                fullAmountText.setVisibility(View.GONE);
                upfrontText.setVisibility(View.VISIBLE);
            }

        } else {
            // not upfront
            fullAmountText.setVisibility(View.VISIBLE);
            upfrontText.setVisibility(View.GONE);
            fullAmountText.setText(String.format("%.2f", backendMeter.getTotal_fare()));
        }

        // End trip details button
        endTripDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MoreTripDetailsActivity.newIntent(getActivity(), tripDetails);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);

                getActivity().startActivityForResult(intent, tripDetailsRequestCode);
            }
        });

        // End trip button
        endTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTripConfirmation();
            }
        });

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for multi drops first
                if (tripDetails.getPassengerDropPoints() != null) {
                    if (tripDetails.getPassengerDropPoints().size() > 1) {
                        // Multiple drops
                        Log.d("MULTI_DROP", "nav 893 - size > 1");
                        navigateToDrops();

                    } else {
                        // SINGLE DROP
                        Log.d("MULTI_DROP", "nav 899 - size = 1");
                        ((MultihireActivity) getActivity()).startDriveNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
                    }

                } else {
                    ////SINGLE DROP
                    Log.d("MULTI_DROP", "nav 899 - size = 1");
                    ((MultihireActivity) getActivity()).startDriveNavigation(tripDetails.getDropLat(),tripDetails.getDropLng());
                }
            }
        });
    }

    /**
     * Sends the zero-fare request through makePayment. A String result means the card payment went
     * through and opens the rating screen; any other result is handled as a failed payment and
     * opens the failure screen. Both paths finish the host activity.
     */
    private void submitCardPayment(EndTripRequest requestObj, LocationState loc, int tripId) {
        // submit zero payment
        Log.d("trip_payment", "FARE " + requestObj.getTotal_fare() + " distance : " + requestObj.getDistance_travelled() + "");

        TripRepository tripRepo = new TripRepository(getActivity());
        tripRepo.makePayment(new Callback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // The runtime type of data alone decides between the success and failure screens.
                if (data instanceof String) {
                    // go to trip end summary
                    Intent intent = new Intent(getActivity(), TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    getActivity().finish();

                } else {

                    // Any non-String result is cast here, so a result of another type throws
                    // ClassCastException.
                    TripEndResponse res = (TripEndResponse) data;

                    // The failure response is stored on tripDetails before it is passed to the
                    // failure screen.
                    tripDetails.setTripEndResponse(res);

                    // card payment failed
                    // open payment failed screen
                    Intent intent = PaymentFailedActivity.getStartIntent(getActivity());
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }, requestObj, loc, SessionCache.getSecurityToken(getActivity()), SessionCache.getDriverId(getActivity()), tripId);
    }

    /**
     * Builds the same zero-fare request as endTrip and sends it only with a fix whose coordinates
     * are both above zero; otherwise nothing is sent. Only the trip ID is taken from details.
     */
    private void endTripWithCardPayment(TripDetailsSummaryResponse details) {
        Log.d("trip_payment", "PAYMENT TYPE - CARD");


        // Create new trip end request parameter object
        EndTripRequest requestObj = new EndTripRequest();
        requestObj.setDistance_travelled(0);
        requestObj.setTotal_fare(0);
        requestObj.setWaiting_time(0);
        requestObj.setWaiting_cost(0);
        requestObj.setNight_fare(0);

        LocationState loc = LocationStore.getLocation(getActivity());
        if (loc != null) {
            if (loc.latitude > 0 && loc.longitude > 0) {
                requestObj.setDrop_lat(loc.latitude);
                requestObj.setDrop_lon(loc.longitude);

                // submit end trip payment
                submitCardPayment(requestObj, loc, details.getTripId());
            }
        }
    }

    /**
     * Animates from the bar's current progress to the given value over 1000 ms, e.g. from 40 to
     * 75; the value is used directly as the target progress.
     */
    public void animateDropProgress(int angle) {
        Log.i("DISTANCE_TO_DROP %", "METER " + angle);
        ProgressBarAnimation anim = new ProgressBarAnimation(dropProgressBar, dropProgressBar.getProgress(), angle);
        anim.setDuration(1000);
        dropProgressBar.startAnimation(anim);
    }

    // Refreshes the card with new trip and meter data
    public void updateTripData(TripDetailsSummaryResponse details, BackendMeterResponse meter) {
        tripDetails = details;
        backendMeter = meter;

        // Unlike bindViews, a space is placed before the currency in parentheses.
        currentFareText.setText(getResources().getString(R.string.meter_card_current_fare_txt) + " (" + details.getParcelCurrency() + ")");

        // check for speed and show waiting view
        LocationState loc = LocationStore.getLocation(getActivity());
        if(loc != null) {
            if (loc.latitude > 0 && loc.longitude > 0) {

                if (loc.speedKmh < 1) {

                    // show waiting view
                    fullAmountText.setVisibility(View.GONE);
                    waitingText.setVisibility(View.VISIBLE);
                    upfrontText.setVisibility(View.GONE);

                    upfrontText.setVisibility(View.GONE);

                    // End trip details button
                    endTripDetailsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!details.getPassengerId().equalsIgnoreCase("716")) {
                                Intent intent = MoreTripDetailsActivity.newIntent(getActivity(), details);
                                intent.putExtra("TRIP_REQ_DETAILS", details);

                                getActivity().startActivityForResult(intent, tripDetailsRequestCode);
                            }
                        }
                    });

                    // End trip button
                    endTripButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEndTripConfirmation();
                        }
                    });

                    navigationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Check for multi drops first
                            if (details.getPassengerDropPoints() != null) {
                                if (details.getPassengerDropPoints().size() > 1) {
                                    // Multiple drops
                                    Log.d("MULTI_DROP", "nav 893 - size > 1");

                                    // navigateToDrops reads the tripDetails field, which was set
                                    // to details at the start of updateTripData.
                                    navigateToDrops();

                                } else {
                                    // SINGLE DROP
                                    Log.d("MULTI_DROP", "nav 899 - size = 1");
                                    ((MultihireActivity) getActivity()).startDriveNavigation(details.getDropLat(), details.getDropLng());
                                }

                            } else {
                                ////SINGLE DROP
                                Log.d("MULTI_DROP", "nav 899 - size = 1");
                                ((MultihireActivity) getActivity()).startDriveNavigation(details.getDropLat(),details.getDropLng());
                            }

                        }
                    });
                } else {
                    waitingText.setVisibility(View.GONE);
                    showMeterLayout();
                }
            } else {
                waitingText.setVisibility(View.GONE);
                showMeterLayout();
            }
        } else {
            waitingText.setVisibility(View.GONE);
            showMeterLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the card, loads the trip and meter from the arguments and binds the views.
        View view = inflater.inflate(R.layout.meter_card_fragment, container, false);

        // Get arguments
        Bundle args = getArguments();
        if (args != null) {
            tripDetails = (TripDetailsSummaryResponse) args.getSerializable("details");
            backendMeter = (BackendMeterResponse) args.getSerializable("backend_meter");
        }

        rootView = view;

        // If the arguments carry no trip, the host's trip is used; any exception there is
        // swallowed, leaving tripDetails null and making bindViews throw.
        if(tripDetails == null) {
            try {
                tripDetails = ((MultihireActivity) getActivity()).getTrip();
            } catch (Exception e) {
                // Ignored
            }
        }


        // Must run after tripDetails is set, since bindViews reads it immediately.
        bindViews(view);

        // The card field is not declared in this class. Its maximum elevation becomes eight times
        // its current elevation, e.g. 4 becomes 32.
        card = view.findViewById(R.id.card_end_trip);
        card.setMaxCardElevation(card.getCardElevation() * 8);

        // Created after bindViews; the listeners use them only when tapped, by which time they are
        // set.
        analyticsLogger = new AnalyticsLogger(view.getContext());
        eventTracker = new CleverTapWrapper(view.getContext());

        return view;
    }

    /**
     * Public so callers outside bindViews can change the tint: active uses the strong end-trip red
     * and inactive the pale red.
     */
    public void setEndButtonHighlight(boolean active) {
        if (active) {
            endTripButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.end_red)));
        } else {
            endTripButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_red_100)));
        }
    }

    /**
     * Builds a map route: if every stop is reached it goes to the last stop; otherwise the first
     * unreached stop is the destination and each further one is added as "+to:lat,lng". It then
     * opens the Maps activity directly and starts the floating view service.
     */
    public void navigateToDrops() {

        // Read and parsed before the null check below, so an empty or non-numeric stored value
        // throws even when there are no drop points.
        int serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", getActivity()));
        ArrayList<MultiDrop> stops = tripDetails.getPassengerDropPoints();
        ArrayList<MultiDrop> unreachedStops = new ArrayList<MultiDrop>();

        // With a null drop-point list nothing is launched and the floating service is not started.
        if (tripDetails.getPassengerDropPoints() != null) {
            for (int i = 0; i <= stops.size() - 1; i++) {

                Log.d("MULTI_ORDER ALL", stops.get(i).getAddress());
                Log.d("MULTI_ORDER ALL R ", stops.get(i).isReached() + "");

                if (!stops.get(i).isReached()) {
                    unreachedStops.add(stops.get(i));
                }
            }

            String urlStr = "";
            if (unreachedStops.size() == 0) {
                // NAVIGATE TO Last STOP
                LatLng list = (new LatLng(stops.get(stops.size()-1).getLat(), stops.get(stops.size()-1).getLng()));
                // The first coordinates use %f with Locale.US, giving six decimals with a dot,
                // e.g. 27.700000,85.300000.
                urlStr = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", list.latitude, list.longitude);
            } else {
                // NAVIGATE TO FIRST STOP
                LatLng list = (new LatLng(unreachedStops.get(0).getLat(), unreachedStops.get(0).getLng()));
                urlStr = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", list.latitude, list.longitude);

                // if more than one unreached stop
                for (int i = 1; i <= unreachedStops.size() - 1; i++) {
                    // Later stops use plain double concatenation, e.g. unreached A and B give
                    // "...daddr=27.700000,85.300000+to:27.6,85.4".
                    urlStr = urlStr + "+to:" + unreachedStops.get(i).getLat() + "," + unreachedStops.get(i).getLng();
                }
            }

            boolean carPool = false;
            // Service ID 1 counts as car pool, which adds "&avoid=h,t" to the route URL.
            if (serviceId == 1) {
                carPool = true;
            }

            if (carPool) {
                urlStr = urlStr + "&avoid=h,t";
            }


            Log.d("MULTI_DROP", "nav uri : " + urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlStr));
            // These flags start navigation as a new task that is left out of recents and clears
            // any task it joins.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Targets the Maps activity by explicit class name, so startActivity throws
            // ActivityNotFoundException when that app is not installed.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);

            // The floating view service starts right after navigation is launched and is not
            // reached if startActivity throws.
            getActivity().startService(new Intent(getActivity(), MelraRaFloatingViewService.class));
        }


    }
}
