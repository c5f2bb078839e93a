/*
 * Shows the drop-off card of a running trip and drives the driver from the last leg to payment. It
 * shows the receiver, the drop address, a distance progress bar and a chat badge, and offers
 * navigation to the remaining stops. For multi-stop trips, showPitStop finds the next unreached
 * point and reachPitStop reports it, then redraws the card. Ending the trip runs in this order:
 * optional proof-of-delivery screen, confirmation dialog, heartbeat and location-age checks in
 * attemptEndTrip, submitPayment, a two-second wait, analytics in showTripEndedState, then
 * submitEndTrip, which opens the rating, payment or payment-failed screen. All steps share the
 * trip field and one progressDialog, and cast the host to MultihireActivity.
 */
package app.trip.drop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.Multihire.FlashProofActivity;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.chat.ChatActivity;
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

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.api.TripRepository;
import app.callback.Callback;
import app.imageupload.ProgressBarAnimation;
import app.location.LocationState;
import location.LocationStore;
import app.log.LogMetadataEntry;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import ru.nikartm.support.ImageBadgeView;

/**
 * The Drop Card Fragment is used in Drop trips to represent and end trips and drop off passengers.
 */

public class DropCardFragment extends SummaryCardFragment {

    /**
     * Kept from onCreateView so that showChatBadge and bindTrip can look up views later; both need
     * onCreateView to have run first.
     */
    View rootView;
    /**
     * The end-trip button. onCreateView and bindTrip both assign it, and it is passed into
     * showPitStop and reachPitStop so they can show it once the final stop is reached.
     */
    MaterialButton dropFunctionsButton;
    /**
     * The trip on the card. It comes from the fragment arguments, from the host activity as a
     * fallback, or from bindTrip, and it is changed in place: reached flags on drop points and
     * end-trip payment fields.
     */
    private TripDetailsSummaryResponse trip;
    /**
     * One dialog shared by every callback here. Each onComplete replaces it with a new loading
     * dialog, and the other callbacks dismiss whichever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;
    ProgressBar dropProgress;
    /**
     * Logs button presses. Like paymentStateStore it is created in onCreateView, so
     * showTripEndedState only works after the view exists.
     */
    private AnalyticsLogger stateStore;
    private CleverTapWrapper paymentStateStore;

    /**
     * The index, view and button of a stop whose proof-of-delivery screen is open. They are saved
     * before launch so onActivityResult can call reachPitStop for that same stop when the proof
     * screen returns OK.
     */
    private int pendingStopIndex;
    private View pendingStopView;
    private MaterialButton pendingStopButton;

    /**
     * On success, copies the end-trip response and its payment type and discount into the trip,
     * then asks the host activity to stop its meter and refresh. Any exception from that host
     * call, such as a host of another type, is ignored.
     */
    Callback<TripEndResponse> endTripCallback = new Callback<TripEndResponse>() {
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

            trip.setTripEndResponse(response);
            trip.setPaymentType(response.getPaymentType());
            trip.setDiscountAmount(response.getDiscountAmount());
            trip.setDiscountType(response.getDiscountType());
            try {
                ((MultihireActivity) getActivity()).stopMeterHandler();
                ((MultihireActivity) getActivity()).refreshView();
            } catch (Exception e) {
            }

        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(String errorMessage) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    };

    /**
     * Request codes for launched screens. pitStopRequestCode and podRequestCode tell the two
     * proof-of-delivery results apart in onActivityResult. moreDetailsRequestCode is passed to the
     * host activity's startActivityForResult, so its result goes to the activity rather than to
     * this fragment.
     */
    private int moreDetailsRequestCode = 10999;
    private int pitStopRequestCode = 11999;
    private int podRequestCode = 12999;
    private double pendingDistance=0.0;
    private double pendingFare=0.0;

    /**
     * Used by attemptEndTrip. On success it waits two seconds behind a loading dialog and then
     * ends the trip. On error it dismisses the dialog and goes straight to showTripEndedState, so
     * the end-trip request is sent in both cases.
     */
    Callback<String> pitStopCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            progressDialog.dismiss();
        }

        @Override
        public void onComplete() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        }

        @Override
        public void onSuccess(String response) {
            progressDialog.dismiss();
            showLoadingThenTripEnded();

        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();

        }

        @Override
        public void onError(String errorMessage) {
            progressDialog.dismiss();
            showTripEndedState();
        }
    };

    /**
     * The body is empty, so the calls in onCreateView and bindTrip that pass
     * MultihireActivity.isDropPhase have no further effect in this class.
     */
    public void applyForceTripEnd(boolean forceTripEnd) {
        // do nothing
    }

    /**
     * Logs the trip ended state and sends the end trip request.
     */
    private void showTripEndedState() {
        // Builds the analytics properties, logs the state under both loggers, then sends the
        // end-trip request. PAYMENT_TYPE is "C" only when discount type is 1 and the amount is
        // exactly 100; otherwise it is the numeric payment type as text, for example "2".
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        int payment = trip.getPaymentType();


        if (trip.getDiscountType() == 1 && trip.getDiscountAmount() == 100) {
            parameters.put("PAYMENT_TYPE", "C");
        } else {
            parameters.put("PAYMENT_TYPE", String.valueOf(payment));
        }
        stateStore.logButtonPress("TRIP_ENDED_STATE");
        paymentStateStore.pushEventWithProperties("TRIP_ENDED_STATE", parameters);
        // Sending comes last, so the state is logged even if no valid location is available and
        // sendEndTripRequest then sends nothing.
        sendEndTripRequest(trip);
    }

    /**
     * Ends the trip only when more than two heartbeats were recorded and a location fix with
     * positive latitude and longitude exists. If heartbeats are too few, it reports the case and
     * shows the host's location-timeout dialog. If heartbeats are enough but there is no such fix,
     * nothing happens and the driver gets no message.
     */
    private void attemptEndTrip() {

        if (hasHeartbeats()) {
            LocationState lastLocation = LocationStore.getLastLocation(getActivity());
            if (lastLocation != null && lastLocation.latitude > 0.0 && lastLocation.longitude > 0.0) {

                long sys = System.currentTimeMillis();

                Log.i("LOCATION_TIMESTAMP Sys",Long.valueOf(sys).toString());
                Log.i("LOCATION_TIMESTAMP Loc",lastLocation.timeMillis + "");

                int age;

                // The maximum fix age in seconds comes from the session key timestamp_age. An
                // empty value means 60, and a non-numeric value makes parseInt throw
                // NumberFormatException.
                if (SessionCache.getString("timestamp_age",getActivity()).equals("")) {

                    age = 60;
                } else {

                    age = Integer.parseInt(SessionCache.getString("timestamp_age", getActivity()));

                }

                // An age of 0 turns the freshness check off, so the fix is submitted however old
                // it is.
                if (age == 0) {
                    new TripRepository(getActivity()).submitPayment(pitStopCallback, SessionCache.getSecurityToken(getActivity()),
                            SessionCache.getDriverId(getActivity()), trip.getTripId(), lastLocation);
                }else {
                    // Compares the fix age in milliseconds with the limit. With age 60 the limit
                    // is 60000 ms: a fix taken 75000 ms ago shows the warning toast and submits
                    // nothing, while one taken 45000 ms ago is submitted.
                    if (sys - lastLocation.timeMillis > age * 1000) {

                        String text = getResources().getString(R.string.houston_we_have_a_problem);
                        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        new TripRepository(getActivity()).submitPayment(pitStopCallback, SessionCache.getSecurityToken(getActivity()),
                                SessionCache.getDriverId(getActivity()), trip.getTripId(), lastLocation);
                    }
                }
            }
        } else {
            // The report to the host runs inside a try, so a failure there does not stop the
            // location-timeout dialog below from showing.
            try {
                ArrayList<LogMetadataEntry> metadata = new ArrayList<>();
                metadata.add(new LogMetadataEntry("Cannot end","Because of no heartbeats recorded"));
                ((MultihireActivity) getActivity()).reportRuntimeException(getActivity(), trip.getTripId(), "CANNOT END TRIP",metadata);
            } catch (Exception e) {
            }
            ((MultihireActivity) getActivity()).showLocationTimeoutDialog((getActivity()));
        }
    }

    /**
     * Asks the host to update the distance to the drop point, then asks the driver to confirm.
     * Only the positive button continues, to attemptEndTrip; the negative button just closes the
     * dialog.
     */
    private void showEndTripConfirmation() {
        Log.i("DISTANCE_TO_DROP", "MultihireActivity.need_button_Change_Trip_End " + MultihireActivity.isPickupNavigated);
        Log.i("DISTANCE_TO_DROP", "MultihireActivity.force_Trip_End " + MultihireActivity.isDropPhase);

        try {
            ((MultihireActivity) getActivity()).updateDistanceToDrop();
        } catch (Exception e) {
        }

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.btn_yes_no_confirm_end))
                    .setMessage(getString(R.string.specific_end_trip))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            attemptEndTrip();
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    })
                    .show();

            // AlertDialog creates its buttons when the dialog is shown, so getButton returns
            // usable views only after show(). That is why the styling happens here and not in the
            // builder.
            alertDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 20, 0);
            alertDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
            alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));
    }

    /**
     * The response must be a TripEndResponse, or the cast throws ClassCastException. It copies the
     * payment fields into the trip, opens the payment screen with the trip as an extra, and
     * finishes the host activity so the driver cannot return to the live trip.
     */
    private void openPaymentScreen(Object response) {
        TripEndResponse endTripData = (TripEndResponse) response;
        trip.setTripEndResponse(endTripData);
        trip.setPaymentType(endTripData.getPaymentType());
        trip.setDiscountAmount(endTripData.getDiscountAmount());
        trip.setDiscountType(endTripData.getDiscountType());

        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", trip);
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Unlike openPaymentScreen, this copies only the end response and not the payment type or
     * discount fields, before opening the payment-failed screen and finishing the host.
     */
    private void openPaymentFailedScreen(Object response) {
        TripEndResponse endTripData = (TripEndResponse) response;
        trip.setTripEndResponse(endTripData);

        Intent intent = PaymentFailedActivity.getStartIntent(getActivity());
        intent.putExtra("TRIP_REQ_DETAILS", trip);
        startActivity(intent);
        getActivity().finish();
    }


    /*checks whether more than two heartbeats have been recorded*/
    private boolean hasHeartbeats() {
        // True only when the stored counter parses to 3 or more: "2" gives false, "3" gives true.
        // An empty counter gives false, and a non-numeric one throws NumberFormatException.
        final String heartbeatCounter = SessionCache.getString("heartbeat_counter_for_trip",getActivity());
        return !heartbeatCounter.equals("")  && Integer.parseInt(heartbeatCounter) > 2;
    }

    /*sets the receiver's details into the EndTrip view*/
    private void setReceiverDetails(View view, String name, String address) {
        // An empty address is shown as "Not Provided" in the bg_color colour. A null address would
        // throw, and the only caller, showPitStop, catches that.
        TextView receiverName = (TextView) view.findViewById(R.id.end_trip_specific_name);
        receiverName.setText(name);
        TextView dropAddress = (TextView) view.findViewById(R.id.end_trip_normal_address);
        if (address.equals("")) {
            dropAddress.setText("Not Provided");
            dropAddress.setTextColor(getResources().getColor(R.color.bg_color));
        } else {
            dropAddress.setText(address);
        }
    }

    /**
     * Instantiates a new instance of the Drop Card Fragment:
     *
     * @param trip - Trip Details Summary Response: response with summary information about a user's current trip.
     * @return Drop Card Fragment
     */
    public static DropCardFragment newInstance(TripDetailsSummaryResponse trip) {
        // Stores the trip under the key "details", which onCreateView reads back. The trip is
        // Serializable, so the fragment can be rebuilt from its arguments.
        Bundle args = new Bundle();
        args.putSerializable("details", trip);
        DropCardFragment fragment = new DropCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the next stop as one past the last drop point marked reached. For example, flags
     * [true, false, false] give index 1, shown as the 2nd stop, and [true, false, true] give index
     * 3. When index equals the number of points, every point is reached and the card shows the
     * final drop with the end-trip button.
     */
    private void showPitStop(View view,MaterialButton dropFunctionsButton,MaterialButton pitStopButton){
        int index=0;
        for(int i=0;i<trip.getPassengerDropPoints().size();i++){
            Log.i("PITSTOP","STOP "+i+" "+trip.getPassengerDropPoints().get(i).isReached());
            if(trip.getPassengerDropPoints().get(i).isReached()){
                index=i+1;
            }
        }
        //Setting receiver details
        try {
            // Receiver details come from the proof-of-delivery parcel metadata at the same index.
            // Trips without that data, or with shorter lists, throw here and keep their current
            // text.
            setReceiverDetails(view, trip.getPod().getParcel().getMetaData().get(index).getReachableName(),
                    trip.getPod().getLocation().getDrop().get(index).getAddress());
        }catch (Exception e){
        }
        // An intermediate stop shows the stop button and hides the end-trip button. The case where
        // this stop is the last point is switched back to the final-drop view further below.
        if(index<trip.getPassengerDropPoints().size()){
            TextView dropAddress = (TextView) view.findViewById(R.id.end_trip_normal_address);
            dropAddress.setText(trip.getPassengerDropPoints().get(index).getAddress());
            dropFunctionsButton.setVisibility(View.GONE);
            pitStopButton.setVisibility(View.VISIBLE);
            TextView headingText1 = (TextView) view.findViewById(R.id.end_trip_title);
            Log.i("PITSTOP index", index + "");
            // Labels depend on the stored locale. English and the fallback branch give the same
            // ordinal text, so "hi" and any other value get English labels.
            if (getLocale(getActivity()).equals("en")){
                if ((index+1) == 1) {
                    pitStopButton.setText("End 1st Stop");
                    headingText1.setText("1st Stop");
                } else if ((index+1) == 2) {
                    pitStopButton.setText("End 2nd Stop");
                    headingText1.setText("2nd Stop");

                } else if ((index+1) == 3) {
                    pitStopButton.setText("End 3rd Stop");
                    headingText1.setText("3rd Stop");
                } else {
                    pitStopButton.setText("End " + (index+1) + "th Stop");
                    headingText1.setText((index+1) + "th Stop");
                }
            }else if (getLocale(getActivity()).equals("si")){
                // Sinhala labels: the 1-based stop number followed by fixed localized text.
                if ((index+1)== 1) {
                    pitStopButton.setText("1 නැවතුම අවසන්");
                    headingText1.setText("1 නැවතුම");
                } else if ((index+1) == 2) {
                    pitStopButton.setText("2 නැවතුම අවසන්");
                    headingText1.setText("2 නැවතුම");

                } else if ((index+1) == 3) {
                    pitStopButton.setText("3 නැවතුම අවසන්");
                    headingText1.setText("3 නැවතුම");
                } else {
                    pitStopButton.setText((index+1) + " නැවතුම අවසන්");
                    headingText1.setText((index+1) + " නැවතුම");
                }
            }else if (getLocale(getActivity()).equals("ta")){
                // Tamil labels use the same text for both the button and the heading.
                if ((index+1)== 1) {
                    pitStopButton.setText("முடிவு-1 நிறைவு");
                    headingText1.setText("முடிவு-1 நிறைவு");
                } else if ((index+1)== 2) {
                    pitStopButton.setText("முடிவு-2 நிறைவு");
                    headingText1.setText("முடிவு-2 நிறைவு");

                } else if ((index+1) == 3) {
                    pitStopButton.setText("முடிவு-3 நிறைவு");
                    headingText1.setText("முடிவு-3 நிறைவு");
                } else {
                    pitStopButton.setText("முடிவு-" + (index+1) + " நிறைவு");
                    headingText1.setText("முடிவு-" + (index+1) + " நிறைவு");
                }
            }else {
                if ((index+1)== 1) {
                    pitStopButton.setText("End 1st Stop");
                    headingText1.setText("1st Stop");
                } else if ((index + 1) == 2) {
                    pitStopButton.setText("End 2nd Stop");
                    headingText1.setText("2nd Stop");

                } else if ((index+1) == 3) {
                    pitStopButton.setText("End 3rd Stop");
                    headingText1.setText("3rd Stop");
                } else {
                    pitStopButton.setText("End " + (index + 1) + "th Stop");
                    headingText1.setText((index + 1) + "th Stop");
                }
            }
            // An unchanging copy of index for the click listener, so each click targets the stop
            // shown when this method last ran.
            int dropIndex=index;
            pitStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proof of delivery is required only for the flash service group when the
                    // parcel metadata for this stop is flagged. Any missing data or an
                    // out-of-range index counts as no proof needed.
                    boolean pod = false;
                    try {
                        if(trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                            if (trip.getPod() != null) {
                                if (trip.getPod().getParcel().getMetaData().get(dropIndex).isProofOfDelivery()) {
                                    pod = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        pod = false;
                    }

                    if(pod) {
                        // Saves the stop so onActivityResult can report it after the proof screen
                        // returns OK.
                        pendingStopIndex=dropIndex;
                        pendingStopView=view;
                        pendingStopButton=pitStopButton;
                        Intent intent=new Intent(getContext(), FlashProofActivity.class);
                        intent.putExtra("TRIP_REQ_DETAILS", trip);
                        // INDEX is 1-based, so dropIndex 0 is sent as 1.
                        intent.putExtra("INDEX",dropIndex+1);
                        startActivityForResult(intent,pitStopRequestCode);
                    } else {
                        // get last location
                        LocationState lastLocation = LocationStore.getLastLocation(getActivity());
                        if (lastLocation != null && lastLocation.latitude > 0.0 && lastLocation.longitude > 0.0) {
                            // Reports the stop right away. Without a fix that has positive
                            // latitude and longitude, the click does nothing.
                            reachPitStop(dropIndex,trip.getTripId(),lastLocation,view,pitStopButton,dropFunctionsButton);
                        }
                    }
                }
            });
            // When the next stop is the last drop point, it is the final drop. Its address and the
            // offline-drop heading replace the stop labels, and the end-trip button replaces the
            // stop button. With 3 points this happens at index 2.
            if((index+1)==trip.getPassengerDropPoints().size()){
                dropAddress.setText(trip.getPassengerDropPoints().get(trip.getPassengerDropPoints().size()-1).getAddress());
                headingText1.setText(getResources().getString(R.string.glo_offline_drop));
                dropFunctionsButton.setVisibility(View.VISIBLE);
                pitStopButton.setVisibility(View.GONE);
            }
        }else {
            // Every point is reached, so the card shows the last point as the final drop.
            TextView dropAddress = (TextView) view.findViewById(R.id.end_trip_normal_address);
            dropAddress.setText(trip.getPassengerDropPoints().get(trip.getPassengerDropPoints().size() - 1).getAddress());
            TextView headingText = (TextView) view.findViewById(R.id.end_trip_title);
            headingText.setText(getResources().getString(R.string.glo_offline_drop));
            dropFunctionsButton.setVisibility(View.VISIBLE);
            pitStopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stop report with the security token, current locale, 0-based index, trip id and
     * location. On success it shows the server's text, marks the point reached in the local trip
     * and calls showPitStop again to move to the next stop. On error it only shows the message, so
     * the point stays unreached and the button still targets it.
     */
    private void reachPitStop(int index,int tripId,LocationState lastLocation,View view,MaterialButton pitStopButton,MaterialButton dropFunctionsButton){
       new TripRepository(getActivity()).submitTripMessage(new Callback<String>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String response) {
                Toast.makeText(getActivity(),
                        response, Toast.LENGTH_SHORT).show();
                trip.getPassengerDropPoints().get(index).setReached(true);
                showPitStop(view,dropFunctionsButton,pitStopButton);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                Log.i("PITSTOP",errorMessage);
                Toast.makeText(getActivity(),
                        errorMessage, Toast.LENGTH_SHORT).show();
            }
        },SessionCache.getSecurityToken(getActivity()),getLocale(getActivity()),index,tripId,lastLocation);
    }

    /**
     * Reads the stored language, defaulting to "en". It returns one of en, si, ta or hi, and maps
     * any other value to "en". The value is also sent with stop reports.
     */
    public String getLocale(Context c) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        String language = preferences.getString("MelraRa_Locale", "en");
        if (language.equals("en")){
            return "en";
        }else if (language.equals("si")){
            return "si";
        }else if (language.equals("ta")){
            return "ta";
        }else if (language.equals("hi")){
            return "hi";
        }else{
            return "en";
        }
    }

    /**
     * pitStopRequestCode with RESULT_OK continues the saved stop through reachPitStop, as long as
     * a fix with positive latitude and longitude exists. podRequestCode with RESULT_OK opens the
     * end-trip confirmation. Cancelled or other results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("BRAVOOO","BRAVOOO");
        if (requestCode == pitStopRequestCode) {

            if (resultCode == Activity.RESULT_OK) {
                Log.i("BRAVOOO","OK");
                LocationState lastLocation = LocationStore.getLastLocation(getActivity());
                if (lastLocation != null && lastLocation.latitude > 0.0 && lastLocation.longitude > 0.0) {
                    reachPitStop(pendingStopIndex,trip.getTripId(),lastLocation,pendingStopView,pendingStopButton,dropFunctionsButton);
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("BRAVOOO","CANCELLED");
            }
        }else if(requestCode == podRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                Log.i("BRAVOOO","OK");
                showEndTripConfirmation();
            }
        }
    }

    private void showLoadingThenTripEnded(){
        // Created without a looper argument, the Handler posts to the calling thread, here the UI
        // thread. After 2000 ms it closes the dialog and continues with showTripEndedState.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showTripEndedState();
            }
        }, 2000);
    }

    /**
     * Loads the trip from the arguments or, failing that, from the host activity. It fills the
     * receiver and address, sets up the multi-stop view when there are several drop points, and
     * wires the details, end-trip and navigation buttons. The card reference and its elevation are
     * set last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout and adds the end card GUI elements.
        View view = inflater.inflate(R.layout.drop_card_fragment, container, false);
        // Get back arguments
        Bundle args = getArguments();
        if (args != null) {
            trip = (TripDetailsSummaryResponse) args.getSerializable("details");
        }

        rootView = view;
        dropProgress=view.findViewById(R.id.dropcard_drop_progress);
        stateStore=  new AnalyticsLogger(view.getContext());
        paymentStateStore = new CleverTapWrapper(view.getContext());

        // Falls back to the host's trip when no arguments were given. A host of another type is
        // ignored here, leaving trip null.
        if (trip == null) {

            try {
                trip=((MultihireActivity)getActivity()).getTrip();
            } catch (Exception ex) {

            }
        }

        // Delivery trips show the name and a single drop address, with no stop handling.
        if(trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)){

            TextView receiverName = (TextView) view.findViewById(R.id.end_trip_specific_name);
            receiverName.setText(trip.getPassengerNameSpacial());
            TextView dropAddress = (TextView) view.findViewById(R.id.end_trip_normal_address);
            dropAddress.setText(trip.getDropAddress());

        }else {
            TextView receiverName = (TextView) view.findViewById(R.id.end_trip_specific_name);
            receiverName.setText(trip.getPassengerNameSpacial());
            TextView dropAddress = (TextView) view.findViewById(R.id.end_trip_normal_address);
            if (trip.getPassengerDropPoints() != null) {
                dropFunctionsButton = (MaterialButton) view.findViewById(R.id.end_trip_btn_trip_drop_fuctions);

                // When a service group configuration is stored, the drop is known by address or
                // latitude, and the host's location radius for this service group code is
                // positive, the shared static flag isPickupNavigated is set to true.
                if (!SessionCache.getString("service_group_configuration",getActivity()).equals("")) {

                    if ((!trip.getDropAddress().equals("") || trip.getDropLat() != 0.0) && ((MultihireActivity) getActivity()).getLocationRadius(getActivity(), trip.getServiceGroupCode(), 2) > 0) {
                        MultihireActivity.isPickupNavigated = true;
                        applyForceTripEnd(MultihireActivity.isDropPhase);
                    }
                }

                MaterialButton pitStopButton=(MaterialButton) view.findViewById(R.id.btn_pitStops);
                // More than one drop point switches the card to stop-by-stop mode. Otherwise the
                // trip's single drop address is shown.
                if (trip.getPassengerDropPoints().size() > 1) {
                    showPitStop(view,dropFunctionsButton,pitStopButton);
                } else {
                    dropAddress.setText(trip.getDropAddress());
                }
            }
        }

        MaterialButton btnTripDetails = (MaterialButton) view.findViewById(R.id.end_trip_btn_drop_details);
        btnTripDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen opens for every passenger id except "716", compared ignoring
                // case.
                if (!trip.getPassengerId().equalsIgnoreCase("716")) {
                    Intent intent = MoreTripDetailsActivity.newIntent(getActivity(), trip);
                    intent.putExtra("TRIP_REQ_DETAILS", trip);
                    // Started through the host activity, so the result reaches the activity and
                    // not this fragment's onActivityResult.
                    getActivity().startActivityForResult(intent, moreDetailsRequestCode);
                }
            }
        });

        // Looked up again because the earlier lookup only runs for non-delivery trips with drop
        // points. The configuration check below repeats the one in that branch.
        dropFunctionsButton = (MaterialButton) view.findViewById(R.id.end_trip_btn_trip_drop_fuctions);
        if (!SessionCache.getString("service_group_configuration",getActivity()).equals("")) {

            if ((!trip.getDropAddress().equals("") || trip.getDropLat() != 0.0) && ((MultihireActivity) getActivity()).getLocationRadius(getActivity(), trip.getServiceGroupCode(), 2) > 0) {
                MultihireActivity.isPickupNavigated = true;
                applyForceTripEnd(MultihireActivity.isDropPhase);

            }
        }

        dropFunctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Final-drop proof is decided by the last metadata entry. With 3 entries, entry 2
                // is checked and INDEX is sent as 3, the 1-based position of the last stop. Any
                // exception while checking means no proof is needed.
                boolean pod = false;
                try {
                    if(trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                        if (trip.getPod() != null) {
                            if (trip.getPod().getParcel().getMetaData().get(trip.getPod().getParcel().getMetaData().size() - 1).isProofOfDelivery()) {
                                pod = true;
                            }
                        }
                    }
                } catch (Exception e) {
                   Log.i("POD", "" + e.toString());
                   pod = false;
                }


                if(pod) {
                    Log.i("POD", trip.getParcelId()+"");
                    Log.i("POD", trip.getPod().getParcel().getMetaData().get(trip.getPod().getParcel().getMetaData().size()-1).isProofOfDelivery()+"");
                    Intent intent=new Intent(getContext(), FlashProofActivity.class);
                    intent.putExtra("TRIP_REQ_DETAILS", trip);
                    intent.putExtra("INDEX",trip.getPod().getParcel().getMetaData().size());
                    // Started from the fragment, so onActivityResult receives podRequestCode and
                    // opens the end-trip confirmation after proof is given.
                    startActivityForResult(intent,podRequestCode);
                } else {
                    showEndTripConfirmation();
                }


            }
        });

        ImageView navigateButton= (ImageView) view.findViewById(R.id.end_trip_navigation);

        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("NAVIGT", "checkAndStartNavigation");
                // Several drop points use the multi-stop route. A single point, or no list at all,
                // uses the host's single-destination navigation with the trip's drop coordinates.
                if (trip.getPassengerDropPoints() != null) {
                    if (trip.getPassengerDropPoints().size() > 1) {
                        //Multi Stop navigation
                        Log.d("MULTI_DROP", "nav 893 - size > 1");
                        startNavigation();
                    } else {
                        //Single stop navigation
                        Log.d("MULTI_DROP", "nav 899 - size = 1");
                        ((MultihireActivity) getActivity()).startDriveNavigation(trip.getDropLat(),trip.getDropLng());
                    }
                } else {
                    Log.d("MULTI_DROP","nav 899 - size = 1");
                    ((MultihireActivity) getActivity()).startDriveNavigation(trip.getDropLat(),trip.getDropLng());
                }
            }
        });

        CardView cardView = (CardView) view.findViewById(R.id.card_end_trip);
        // Assigns the inherited card field to this card, then lets the maximum elevation reach
        // eight times the current one; for example, elevation 4 allows up to 32.
        card = cardView;
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8);

        return view;

    }

    /**
     * start navigation for multiple stops
     */
    public void startNavigation() {
        // Parsed before anything else, so an empty or non-numeric driver_service_id throws
        // NumberFormatException.
        int driver_service_id = Integer.parseInt(SessionCache.getString("driver_service_id",getActivity()));
        ArrayList<MultiDrop> passengerPickupDropPoints = trip.getPassengerDropPoints();
        ArrayList<MultiDrop> remainingDropPoints = new ArrayList<>();

        String drop_URI;
        String all_drop_URI;

        if (trip.getPassengerDropPoints() != null) {
            for (int i = 0; i <= passengerPickupDropPoints.size() - 1; i++) {
                Log.d("MULTI_ORDER ALL", passengerPickupDropPoints.get(i).getAddress());
                Log.d("MULTI_ORDER ALL R ", passengerPickupDropPoints.get(i).isReached() + "");
                // Only unreached points are routed, in list order.
                if (!passengerPickupDropPoints.get(i).isReached()) {
                    remainingDropPoints.add(passengerPickupDropPoints.get(i));
                }
            }

            // When every point is reached, the route goes to the last drop point only.
            if (remainingDropPoints.size() == 0) {

                LatLng dropLatLng = new LatLng(passengerPickupDropPoints.get(passengerPickupDropPoints.size() - 1).getLat(), passengerPickupDropPoints.get(passengerPickupDropPoints.size() - 1).getLng());

                //Plot the route between the points
                drop_URI = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", dropLatLng.latitude, dropLatLng.longitude);

                all_drop_URI = drop_URI;
            } else {
                // The first remaining point becomes the daddr destination, formatted with
                // Locale.US so the decimal separator is always a dot.
                LatLng dropLatLng = new LatLng(remainingDropPoints.get(0).getLat(), remainingDropPoints.get(0).getLng());

                //Plot the route between the points
                drop_URI = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", dropLatLng.latitude, dropLatLng.longitude);

                all_drop_URI = drop_URI;

                // Each further remaining point adds "+to:lat,lng". For remaining points A, B and
                // C, the URI ends with A's coordinates, then "+to:" B, then "+to:" C. These values
                // use Java's default double-to-text conversion rather than the formatted form used
                // for A.
                for (int i = 1; i <= remainingDropPoints.size() - 1; i++) {
                    drop_URI = "";
                    drop_URI = drop_URI + "+to:";
                    drop_URI = drop_URI + remainingDropPoints.get(i).getLat();
                    drop_URI += ",";
                    drop_URI = drop_URI + remainingDropPoints.get(i).getLng();
                    all_drop_URI = all_drop_URI + drop_URI;
                }
            }

            // Adds an avoid parameter only for driver service id 1.
            if (driver_service_id == 1) {
                all_drop_URI += "&avoid=h,t";
            }

            Log.d("MULTI_DROP", "nav uri : " + all_drop_URI);
            Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(all_drop_URI));
            // Opens the maps app as a fresh task kept out of recents. Naming the maps activity
            // explicitly makes startActivity throw ActivityNotFoundException if that app is not
            // installed.
            navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(navigationIntent);
            // Starts the floating view service so a floating view is available while the maps app
            // is in front.
            getActivity().startService(new Intent(getActivity(), MelraRaFloatingViewService.class));
        }
    }

    /**
     * Submits the end-trip request. On success it asks the host to stop the meter and refresh,
     * then picks the next screen from two session flags, each false when missing or not "true".
     * Status true and retry false opens rating. Status false and retry false opens payment. Status
     * false and retry true opens payment-failed. Status true and retry true opens no screen.
     */
    private void submitEndTrip(EndTripRequest request, LocationState lastLocation,int tripId) {
        Log.d("trip_payment","FARE "+request.getTotal_fare() + " distance : "+request.getDistance_travelled());
        new TripRepository(getActivity()).makePayment(new Callback() {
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
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),
                        errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();

                try {
                    // Throws early when the fragment is detached, so the catch skips the host
                    // calls instead of failing on a null cast.
                    Objects.requireNonNull(getActivity());
                    ((MultihireActivity)getActivity()).stopMeterHandler();
                    ((MultihireActivity) getActivity()).refreshView();
                } catch (Exception ex) {

                }
                /**
                 * check for the auto payment status and opens the rating screen if the status is true
                 */
                boolean paymentStatus=Boolean.parseBoolean(SessionCache.getString("auto_payment_status", getActivity()));
                boolean retry=Boolean.parseBoolean(SessionCache.getString("auto_payment_retry", getActivity()));

                Log.i("Tripsatatus","Status: "+paymentStatus+" Retry: "+retry);
                if(paymentStatus&&!retry){
                    openTripRating();
                }else if(!paymentStatus&&!retry){
                    openPaymentScreen(response);
                }else if(!paymentStatus&&retry){
                    openPaymentFailedScreen(response);
                }
            }
        }, request,lastLocation,SessionCache.getSecurityToken(getActivity()),SessionCache.getDriverId(getActivity()), tripId);
    }


    /**
     * Fare, distance, waiting time, waiting cost and night fare are all sent as zero, and only the
     * drop coordinates come from the device. Without a fix that has positive latitude and
     * longitude, no request is sent and no message is shown. The parameter hides the field of the
     * same name.
     */
    private void sendEndTripRequest(final TripDetailsSummaryResponse trip) {
        EndTripRequest request = new EndTripRequest();
        request.setDistance_travelled(0.0);
        request.setTotal_fare(0.0);
        request.setWaiting_time(0L);
        request.setWaiting_cost(0.0);
        request.setNight_fare(0.0);


        LocationState lastLocation = LocationStore.getLastLocation(getActivity());
        if (lastLocation != null && lastLocation.latitude > 0.0 && lastLocation.longitude > 0.0) {
            double lat = lastLocation.latitude;
            double lng = lastLocation.longitude;
            request.setDrop_lat(lat);
            request.setDrop_lon(lng);
            submitEndTrip(request,lastLocation,trip.getTripId());
        }
    }

    /**
     * Opens the passenger rating screen with the trip and finishes the host activity, as the
     * payment screens do.
     */
    private void openTripRating() {
        Intent intent = new Intent(getActivity(), TripPassengerRatingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", trip);
        startActivity(intent);
        getActivity().finish();
    }

    public void animateProgress(int distance){
        Log.i("DISTANCE_TO_DROP %","DROP "+distance);
        // Animates the bar over one second from its current progress to the given value, which is
        // used directly as a progress value.
        ProgressBarAnimation anim = new ProgressBarAnimation(dropProgress,dropProgress.getProgress(), distance);
        anim.setDuration(1000);
        dropProgress.startAnimation(anim);
    }

    public void showChatBadge(int count){
        // Shows the chat icon with the unread count and re-binds its click, which opens the chat
        // for the current trip field. Needs rootView, so onCreateView must have run.
        ImageBadgeView chatIcon = rootView.findViewById(R.id.chat_alert_end_trip);
        chatIcon.setVisibility(View.VISIBLE);
        chatIcon
                .setBadgeValue(count)
                .setBadgeOvalAfterFirst(true)
                .setBadgeTextSize(16)
                .setBadgeValue(count)
                .setBadgeColor(Color.parseColor("#f92020"))
                .setBadgePosition(0)
                .setBadgeTextStyle(0)
                .setShowCounter(true)
                .setBadgePadding(4);

        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ChatActivity.createIntent(getActivity(), trip));
            }
        });
    }

    /**
     * Rebinds the existing view to new trip details and replaces the trip field. Its listeners
     * capture details directly, but startNavigation and the confirmation flow still read the
     * field. Unlike onCreateView it never calls showPitStop: multi-drop trips just show the last
     * point's address.
     */
    public void bindTrip(final TripDetailsSummaryResponse details, BackendMeterResponse backendMeter){
            trip = details;
        Log.i("JORDAN", ""+details.getParcelCurrency());
        if (details.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {

            TextView receiverName = (TextView) rootView.findViewById(R.id.end_trip_specific_name);
            receiverName.setText(details.getPassengerNameSpacial());
            TextView dropAddress = (TextView) rootView.findViewById(R.id.end_trip_normal_address);
            dropAddress.setText(details.getDropAddress());

        } else if (details.getServiceGroup().equals(AppConstants.flashCategoryKey)) {

            // Flash trips show the parcel receiver's name instead of the passenger name, with "Not
            // Provided" for an empty address.
            TextView receiverName = (TextView) rootView.findViewById(R.id.end_trip_specific_name);
            receiverName.setText(details.getParcelReceiverName());
            TextView dropAddress = (TextView) rootView.findViewById(R.id.end_trip_normal_address);
            if (details.getDropAddress().equals("")) {
                dropAddress.setText("Not Provided");
                dropAddress.setTextColor(getResources().getColor(R.color.bg_color));
            } else {
                dropAddress.setText(details.getDropAddress());
            }

        } else {
            TextView receiverName = (TextView) rootView.findViewById(R.id.end_trip_specific_name);
            receiverName.setText(details.getPassengerNameSpacial());
            TextView dropAddress = (TextView) rootView.findViewById(R.id.end_trip_normal_address);
            if (details.getDropAddress().equals("")) {
                dropAddress.setText("Not Provided");
                dropAddress.setTextColor(getResources().getColor(R.color.bg_color));
            } else {
                // With more than one drop point, the last point's address replaces the trip's drop
                // address.
                if (details.getPassengerDropPoints() != null && details.getPassengerDropPoints().size() > 1) {
                    dropAddress.setText(details.getPassengerDropPoints().get(details.getPassengerDropPoints().size() - 1).getAddress());
                } else {
                    dropAddress.setText(details.getDropAddress());
                }
            }
        }
        MaterialButton btnTripDetails = (MaterialButton) rootView.findViewById(R.id.end_trip_btn_drop_details);
            btnTripDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!details.getPassengerId().equalsIgnoreCase("716")) {
                        Intent intent = MoreTripDetailsActivity.newIntent(getActivity(), details);
                        intent.putExtra("TRIP_REQ_DETAILS", details);
                        getActivity().startActivityForResult(intent, moreDetailsRequestCode);
                    }
                }
            });

        dropFunctionsButton = (MaterialButton) rootView.findViewById(R.id.end_trip_btn_trip_drop_fuctions);
        if (!SessionCache.getString("service_group_configuration",getActivity()).equals("")) {

            // Same rule as in onCreateView: a stored configuration, a known drop and a positive
            // location radius set isPickupNavigated.
            if ((!details.getDropAddress().equals("") || details.getDropLat() != 0.0) && ((MultihireActivity) getActivity()).getLocationRadius(getActivity(), details.getServiceGroupCode(), 2) > 0) {
                MultihireActivity.isPickupNavigated = true;
                applyForceTripEnd(MultihireActivity.isDropPhase);

            }
        }

        dropFunctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same final-drop proof check as in onCreateView, but it reads the details passed
                // to this method.
                boolean pod = false;
                try {
                    if(details.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                        if (details.getPod() != null) {
                            if (details.getPod().getParcel().getMetaData().get(details.getPod().getParcel().getMetaData().size() - 1).isProofOfDelivery()) {
                                pod = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i("POD", "" + e.toString());
                    pod = false;
                }


                if(pod) {
                    Log.i("POD", details.getParcelId()+"");
                    Log.i("POD", details.getPod().getParcel().getMetaData().get(details.getPod().getParcel().getMetaData().size()-1).isProofOfDelivery()+"");
                    Intent intent=new Intent(getContext(), FlashProofActivity.class);
                    intent.putExtra("TRIP_REQ_DETAILS", details);
                    intent.putExtra("INDEX",details.getPod().getParcel().getMetaData().size());
                    startActivityForResult(intent,podRequestCode);
                } else {
                    showEndTripConfirmation();
                }


            }
        });

            ImageView navigateButton= (ImageView) rootView.findViewById(R.id.end_trip_navigation);

            // Same navigation choice as in onCreateView, using details. The multi-stop route built
            // by startNavigation reads the trip field, which this method has already set to
            // details.
            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("NAVIGT", "checkAndStartNavigation");
                    if (details.getPassengerDropPoints() != null) {
                        if (details.getPassengerDropPoints().size() > 1) {
                            //Multi Stop navigation
                            Log.d("MULTI_DROP", "nav 893 - size > 1");
                            startNavigation();
                        } else {
                            //Single stop navigation
                            Log.d("MULTI_DROP", "nav 899 - size = 1");
                            ((MultihireActivity) getActivity()).startDriveNavigation(details.getDropLat(),details.getDropLng());
                        }
                    } else {
                        Log.d("MULTI_DROP","nav 899 - size = 1");
                        ((MultihireActivity) getActivity()).startDriveNavigation(details.getDropLat(),details.getDropLng());
                    }

                }
            });

    }
}
