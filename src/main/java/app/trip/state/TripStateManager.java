/*
 * Holds the app's trip state in one lazily created, process-wide instance and turns trip events
 * into screen launches. setActivity must run before most other methods, because it stores the
 * activity and its application context, and those methods read them without a null check.
 * routeByTravelStatus picks a screen from a trip's travel status. For status 5 it fetches trip end
 * details and chooses a payment or failure screen from cached retry counts and QR payment method
 * ids. The trip id, fare type, current trip, trip list and busy flag are plain fields reached
 * through many alias accessors, and dropCancelledTrip resets the first three together.
 */
package app.trip.state;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.melrara.driver.activity.ApkDeprecatedActivity;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.GeneralServiceErrorActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.activity.qr.LankaQRActivity;
import com.melrara.driver.activity.shuttle.ShuttleMultihireActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.RoadPickupQRActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;

import app.api.TripRepository;
import app.callback.Callback;
import app.analytics.AppConstants;
import app.config.AppState;
import app.config.SnackbarHelper;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripStateManager {

    /**
     * Created on the first getInstance call and never reset in this class, so all callers share
     * the same field values for the life of the process.
     */
    private static TripStateManager instance;
    private Activity activity;
    private Context context;
    private Trip trip;
    private TripDetailsSummaryResponse tripDetailsSummary;

    /**
     * 0 means no current trip; dropCancelledTrip writes 0 back when the matching trip is
     * cancelled.
     */
    private int pendingCount = 0;
    /**
     * "F" is both the starting value and the value dropCancelledTrip restores.
     */
    private String fareType = "F";
    private int retryCount = 0;
    private String extraInfo = "";
    private boolean busy = false;
    /**
     * Starts as an empty list; setTrips swaps in the caller's list object, so a caller still
     * holding the old list sees no later changes.
     */
    private ArrayList<Trip> trips = new ArrayList<>();

    double pickupLat = 0, pickupLng = 0, dropLat = 0, dropLng = 0;
    long lastUpdateTime = 0;

    private TripStateManager() {
    }

    /**
     * synchronized only guards the first creation, so two threads calling at once still get one
     * instance; the fields themselves have no locking.
     */
    public static synchronized TripStateManager getInstance() {
        if (instance == null) {
            instance = new TripStateManager();
        }
        return instance;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setTripDetailsSummary(TripDetailsSummaryResponse tripDetailsSummary) {
        this.tripDetailsSummary = tripDetailsSummary;
    }

    /**
     * Needs setActivity to have run, since context is dereferenced in the log line before the
     * switch. Travel statuses other than 2, 3, 5 and 9 match no case and open nothing.
     */
    public void routeByTravelStatus(TripDetailsSummaryResponse tripDetailsSummary) {
        Log.d("trip_Status", "switchOnTravelStatus " + tripDetailsSummary.getTravelStatus() + " " + context.getClass().getSimpleName());
        // statuses 2, 3 and 9 open the hire screens (3 may open the road pickup QR), 5 loads the trip end payment
        switch (tripDetailsSummary.getTravelStatus()) {
            case 3:
                // Only status 3 with bookedBy 2 goes to the road pickup QR screen; any other
                // bookedBy falls through to the shuttle-or-multihire choice by service group.
                if (tripDetailsSummary.getBookedBy() == 2) {
                    Intent roadPickupIntent = RoadPickupQRActivity.createIntent(context, tripDetailsSummary);
                    // The stored context is an application context, so FLAG_ACTIVITY_NEW_TASK is
                    // required to start an activity from it; the same holds for every launch in
                    // this class.
                    roadPickupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    roadPickupIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                    context.startActivity(roadPickupIntent);

                } else {
                    if (tripDetailsSummary.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                        Intent shuttleMultihireIntent = ShuttleMultihireActivity.createIntent(context, tripDetailsSummary);
                        shuttleMultihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shuttleMultihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(shuttleMultihireIntent);
                    } else {
                        Intent multihireIntent = MultihireActivity.createIntent(context, tripDetailsSummary);
                        multihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        multihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(multihireIntent);
                    }
                }
                break;

            case 2:
                // For status 2 both bookedBy branches choose the screen the same way, so only the
                // service group decides between the shuttle and multihire screens.
                if (tripDetailsSummary.getBookedBy() == 2) {
                    if (tripDetailsSummary.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                        Intent shuttleMultihireIntent = ShuttleMultihireActivity.createIntent(context, tripDetailsSummary);
                        shuttleMultihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shuttleMultihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(shuttleMultihireIntent);
                    } else {
                        Intent multihireIntent = MultihireActivity.createIntent(context, tripDetailsSummary);
                        multihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        multihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(multihireIntent);
                    }
                } else {
                    if (tripDetailsSummary.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                        Intent shuttleMultihireIntent = ShuttleMultihireActivity.createIntent(context, tripDetailsSummary);
                        shuttleMultihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shuttleMultihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(shuttleMultihireIntent);
                    } else {
                        Intent multihireIntent = MultihireActivity.createIntent(context, tripDetailsSummary);
                        multihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        multihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(multihireIntent);
                    }
                }
                break;

            // Status 9 skips the bookedBy check entirely and chooses only by service group.
            case 9:
                if (tripDetailsSummary.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                    Intent shuttleMultihireIntent = ShuttleMultihireActivity.createIntent(context, tripDetailsSummary);
                    shuttleMultihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shuttleMultihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                    context.startActivity(shuttleMultihireIntent);
                } else {
                    Intent multihireIntent = MultihireActivity.createIntent(context, tripDetailsSummary);
                    multihireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    multihireIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                    context.startActivity(multihireIntent);
                }
                break;

            case 5:
                Log.d("trip_Status", "" + tripDetailsSummary.getTravelStatus());
                TripRepository repository = new TripRepository(context);
                // Only onSuccess acts; on error, session end or completion nothing is opened, so a
                // failed fetch leaves the driver on the current screen.
                repository.fetchTripEndDetails(new Callback<TripEndResponse>() {
                    @Override
                    public void onSessionEnded() {

                    }
                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void  onSuccess(TripEndResponse data) {
                        Log.d("METER_INIT_STATE", "status code == 200 " + data.getPaymentType());
                        // The end details are copied into the summary before a screen is chosen,
                        // because the summary is what travels as the TRIP_REQ_DETAILS extra.
                        tripDetailsSummary.setTripEndResponse(data);
                        tripDetailsSummary.setPaymentType(data.getPaymentType());
                        tripDetailsSummary.setDiscountAmount(data.getDiscountAmount());
                        tripDetailsSummary.setDiscountType(data.getDiscountType());

                        // Both start at 0, and a limit of 0 disables the failure shortcut below,
                        // so with no cached retry data the payment type alone decides.
                        int usedRetryCountQR = 0;
                        int retryCountQR = 0;
                        try {
                            int usedPaymentMethod;

                            // Expects a JSON array of objects with used_payment_method and
                            // used_retry_count. The loop does not stop on a match, so if several
                            // entries share the payment type, the last one wins.
                            String usedRetryCountPref = SessionCache.getString("used_retry_counts", context);
                            if (usedRetryCountPref != null && !usedRetryCountPref.isEmpty()) {
                                JSONArray usedArray = new JSONArray(usedRetryCountPref);
                                for (int i = 0; i < usedArray.length(); i++) {
                                    JSONObject paymentMethodObject = usedArray.getJSONObject(i);
                                    System.out.println("used Payment Method: " + data.getPaymentType());
                                    if (data.getPaymentType() == (paymentMethodObject.getInt("used_payment_method"))) {
                                        usedPaymentMethod = paymentMethodObject.getInt("used_payment_method");
                                        usedRetryCountQR = paymentMethodObject.getInt("used_retry_count");
                                        Log.i("ActivityManager", "usedRetryCountQR: " + usedRetryCountQR + " retryCountLimit: " + retryCountQR + " paymentMethod: " + usedPaymentMethod);
                                    }
                                }
                                Log.i("ActivityManager", "usedRetryCountQR: " + usedRetryCountQR + " retryCountLimit: " + retryCountQR);
                            }

                            int paymentMethod;

                            // Same scan over retry_counts, reading payment_method and retry_count,
                            // which gives the retry limit for this payment type.
                            String retryCountPref = SessionCache.getString("retry_counts", context);
                            if (retryCountPref != null && !retryCountPref.isEmpty()) {
                                JSONArray array = new JSONArray(retryCountPref);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject paymentMethodObject = array.getJSONObject(i);
                                    System.out.println("Payment Method: " + data.getPaymentType());
                                    if (data.getPaymentType() == (paymentMethodObject.getInt("payment_method"))) {
                                        paymentMethod = paymentMethodObject.getInt("payment_method");
                                        retryCountQR = paymentMethodObject.getInt("retry_count");
                                        Log.i("ActivityManager", "retryCountQR: " + usedRetryCountQR + " retryCountLimit: " + retryCountQR + " paymentMethod: " + paymentMethod);
                                    }
                                }
                            }
                            Log.i("ActivityManager", "retryCountQR: " + usedRetryCountQR + " retryCountLimit: " + retryCountQR);
                        } catch (Exception e) {
                            usedRetryCountQR = 0;
                            retryCountQR = 0;
                        }

                        Intent startIntent;
                        // Example: retry_counts [{"payment_method":4,"retry_count":3}] and
                        // used_retry_counts [{"used_payment_method":4,"used_retry_count":3}] with
                        // payment type 4 give 3 == 3, so the failure screen opens. With a used
                        // count of 2, type 4 reaches the default branch.
                        if (retryCountQR != 0 && usedRetryCountQR == retryCountQR) {
                            startIntent = PaymentFailedActivity.getStartIntent(context);
                        } else {
                            switch (data.getPaymentType()) {
                                // Payment types 2 and 3 always lead to the failure screen when the
                                // retry limit has not been reached.
                                case 2:
                                case 3:
                                    startIntent = PaymentFailedActivity.getStartIntent(context);
                                    break;

                                default:
                                    // isQrPaymentMethod runs outside the try block, so a
                                    // NumberFormatException from a non-numeric cached id escapes
                                    // from onSuccess.
                                    if (isQrPaymentMethod(context, data.getPaymentType())) {
                                        startIntent = LankaQRActivity.createIntent(context);
                                    } else {
                                        startIntent = PaymentActivity.resolvePaymentIntent(context, tripDetailsSummary);
                                    }
                            }

                        }
                        // Every branch above assigns startIntent, so the shared flag, extra and
                        // launch are applied once here.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummary);
                        context.startActivity(startIntent);

                    }
                    @Override
                    public void onError(String errMsg) {
                    }
                    @Override
                    public void onFinish() {
                    }
                }, SessionCache.getSecurityToken(context), tripDetailsSummary.getTripId());
        }

    }
    /**
     * Needs setActivity first, because it uses the stored activity's window. The window flags let
     * the activity show over the lock screen and turn the screen on. The wake lock's
     * ACQUIRE_CAUSES_WAKEUP wakes the device when the lock is acquired.
     */
    public void keepScreenAwake() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wakeLock.acquire();
        // release wake lock after 1 second
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's Looper, so this method must be called from
        // a thread that has one, such as the main thread. The lock is released after 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wakeLock.release();
            }
        }, 1000);
    }

    /**
     * Stores the application context alongside the activity, so launches made through context need
     * FLAG_ACTIVITY_NEW_TASK, while window and system service lookups use the activity.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public Trip getTrip() {
        return trip;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Returns a new list, so changes to the result leave the stored list unchanged. Example: trips
     * [A, B] with current trip C gives [A, B, C]; with no current trip it gives [A, B].
     */
    public ArrayList<Trip> getTripsWithCurrent() {
        ArrayList<Trip> trips = new ArrayList<>(getTrips());
        if(trip != null)
            trips.add(trip);
        return trips;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Uses the caller's context, not the stored one, so it works before setActivity.
     */
    public int getShiftStatus(Context context) {
        return ShiftStatusCache.getInstance(context).getShiftStatus();
    }

    public String getFareType() {
        return fareType;
    }

    /**
     * Fills the caller's MemoryInfo object in place; it needs the stored activity, so setActivity
     * must have run.
     */
    public void readMemoryInfo(ActivityManager.MemoryInfo mi) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this
     * manager's state directly.
     */
    public ArrayList<Trip> getTrips() {
        return trips;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the passed context should be an Activity; Android
     * rejects this launch from a non-Activity context.
     */
    public void openLaunchScreen(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing before setActivity has stored an activity.
     */
    public void showGpsError() {
        if (activity != null)
            SnackbarHelper.showNoInternetSnackbar(activity, activity.getResources().getString(R.string.data_err_title), activity.getResources().getString(R.string.err_gps_1), "Settings", "0001");
    }

    /**
     * Returns false when both cached ids are null or empty; otherwise each non-empty id is parsed
     * and an absent one stays -1. Example: new "7" and old null give true for 7 and false for 5. A
     * non-numeric cached value throws NumberFormatException.
     */
    public boolean isQrPaymentMethod(Context context, int paymentMethod) {
        String newMobilePaymentMethod = SessionCache.getString("new_qr_payment_method", context);
        String oldMobilePaymentMethod = SessionCache.getString("old_qr_payment_method", context);
        boolean qrPayment = false;
        if (!((newMobilePaymentMethod == null || newMobilePaymentMethod.isEmpty()) && (oldMobilePaymentMethod == null || oldMobilePaymentMethod.isEmpty()))) {
            int newMobilePaymentMethodInt = -1, oldMobilePaymentMethodInt = -1;
            if (newMobilePaymentMethod != null && !newMobilePaymentMethod.isEmpty())
                newMobilePaymentMethodInt = Integer.parseInt(newMobilePaymentMethod);
            if (oldMobilePaymentMethod != null && !oldMobilePaymentMethod.isEmpty())
                oldMobilePaymentMethodInt = Integer.parseInt(oldMobilePaymentMethod);
            qrPayment = (paymentMethod == newMobilePaymentMethodInt || paymentMethod == oldMobilePaymentMethodInt);
        }

        return qrPayment;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * The summary is stored first so that later readers of getTripDetails see the new request,
     * then the screen is woken. Finishing the running activity ignores any exception, including a
     * failed cast when AppState.appContext is not an Activity.
     */
    public void handleTripRequest(TripDetailsSummaryResponse tripDetailsSummary) {
        Log.i("REQ", "TRIP CAME DUDE");

        setTripDetailsSummary(tripDetailsSummary);
        keepScreenAwake();

        try {
            if (AppState.isRunning) {
                ((Activity) AppState.appContext).finish();
            }
        } catch (Exception e) {
        }

        Intent intent = TripRequestingActivity.newIntent(context, tripDetailsSummary);
        intent.setAction(Intent.ACTION_MAIN);
        // SINGLE_TOP reuses the request screen if it is already on top instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same steps as handleTripRequest, but the scanner screen opens only when the bidding options
     * screen is not visible. The summary is still stored and the screen still woken either way.
     */
    public void handleTripRequestWithScanner(TripDetailsSummaryResponse tripDetailsSummary) {
        Log.i("REQ", "TRIP CAME DUDE");

        setTripDetailsSummary(tripDetailsSummary);
        keepScreenAwake();

        try {
            if (AppState.isRunning) {
                ((Activity) AppState.appContext).finish();
            }
        } catch (Exception e) {
        }
        if (!TripBiddingOptionsActivity.isActivityVisible) {
            Intent intent = TripScannerActivity.createLaunchIntent(context);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Slide-up enter and exit animations are passed as launch options.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_up, R.anim.slide_out_up);
            context.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Opens the cancel notice with the cancellation type, and sets AppState.isRunning so the next
     * trip request finishes the activity held in AppState.appContext. It also removes the
     * multi-drop cache entry keyed by the trip id as a string and broadcasts a stop request to the
     * widget. The current trip fields are left unchanged.
     */
    public void cancelTripByPassenger(int tripId, String cancelType) {
        Intent it = new Intent();
        it.setClass(context, PassengerTripCancelDialog.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("cancellation_type", cancelType);
        context.startActivity(it);
        AppState.isRunning = true;
        MultiDropCache.remove(tripId + "", context);
        Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
        intent.putExtra("stopwidget", true);
        context.sendBroadcast(intent);
    }

    public void openApkDeprecated() {
        Intent intent = new Intent(context, ApkDeprecatedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openServiceError() {
        Intent intent = new Intent(context, GeneralServiceErrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFareType(String fareType) {
        this.fareType = fareType;
    }

    /**
     * Stores the given list object as is, with no copy, so later changes made by the caller show
     * up here.
     */
    public void setTrips(ArrayList<Trip> trips) {
        this.trips = trips;
    }

    // The callers' names for the fields above: the trip id state is pendingCount, the phase/payment flag is fareType,
    // the current trip is trip, the pending list is trips, the arrived/awaiting flag is busy (it also pauses auto navigation).
    public int getTripId() { return pendingCount; }
    public int getCurrentTripId() { return pendingCount; }
    public int getActiveTripId() { return pendingCount; }
    public void setTripId(int id) { setPendingCount(id); }
    public void setCurrentTripId(int id) { setPendingCount(id); }
    public void setActiveTripId(int id) { setPendingCount(id); }
    public void saveCurrentTripId(int id) { setPendingCount(id); }
    public void trackTrip(int id) { setPendingCount(id); }
    /**
     * The int and String overloads share names but write different fields: setTripState(3) sets
     * pendingCount, while setTripState("F") sets fareType. The argument's static type picks the
     * overload.
     */
    public void setTripState(int state) { setPendingCount(state); }
    public void setTripStatus(int state) { setPendingCount(state); }
    public void setStatus(int state) { setPendingCount(state); }
    public void setTripStep(int state) { setPendingCount(state); }
    public void setTripState(String state) { setFareType(state); }
    public void setTripStatus(String state) { setFareType(state); }
    public void setTripPhase(String state) { setFareType(state); }
    public void setPaymentState(String state) { setFareType(state); }
    public void setTripStatusFlag(String state) { setFareType(state); }
    public Trip getCurrentTrip() { return trip; }
    public void setCurrentTrip(Trip trip) { setTrip(trip); }
    public void setActiveTrip(Trip trip) { setTrip(trip); }
    public void saveCurrentTrip(Trip trip) { setTrip(trip); }
    /**
     * Replaces the single current trip; it does not append to the trips list.
     */
    public void addTrip(Trip trip) { setTrip(trip); }
    public ArrayList<Trip> getPendingTrips() { return trips; }
    public ArrayList<Trip> getTripList() { return trips; }
    public ArrayList<Trip> getAllTrips() { return trips; }
    public ArrayList<Trip> getActiveTrips() { return trips; }
    public void setPendingTrips(ArrayList<Trip> trips) { setTrips(trips); }
    public void saveTrips(ArrayList<Trip> trips) { setTrips(trips); }
    public void setTripList(ArrayList<Trip> trips) { setTrips(trips); }
    public TripDetailsSummaryResponse getTripDetails() { return tripDetailsSummary; }
    public void setTripDetails(TripDetailsSummaryResponse details) { setTripDetailsSummary(details); }
    public void setArrived(boolean arrived) { setBusy(arrived); }
    public void setAwaitingStart(boolean awaiting) { setBusy(awaiting); }
    public boolean isNavigationOff() { return busy; }
    public boolean isAutoNavigationDisabled() { return busy; }
    // The screens' record of a passenger cancel: DriverMqttService has already opened the notice
    // (cancelTripByPassenger), and TripAcceptArriveActivity opens its own; here the trip stops being current.
    public void cancelTrip(int tripId, String type) { dropCancelledTrip(tripId); }
    public void removeTrip(int tripId, String type) { dropCancelledTrip(tripId); }
    public void handleTripCancelled(int tripId, String type) { dropCancelledTrip(tripId); }
    public void notifyTripCancelled(int tripId, String type) { dropCancelledTrip(tripId); }

    /**
     * Clears state only when the cancelled id matches the current one, restoring the initial
     * values 0, null and "F". Example: with pendingCount 812, cancelling 812 resets all three,
     * while cancelling 900 changes nothing.
     */
    private void dropCancelledTrip(int tripId) {
        if (pendingCount == tripId) {
            setPendingCount(0);
            setTrip(null);
            setFareType("F");
        }
    }
}
