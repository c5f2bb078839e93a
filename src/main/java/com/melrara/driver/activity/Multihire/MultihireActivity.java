/*
 * Runs the driver's screen for one job in progress through three phases: heading to pickup,
 * waiting at pickup, and the running trip with a live fare meter. The trip comes in as a
 * serialized extra in onCreate and is kept in the trip field. applyTravelStatus then sets the
 * visible cards, the navigation and the meter polling for each travel status. Server calls for
 * arrive, start, end, shift and road pickup report through Callback objects, and their success
 * paths move the trip to the next status or on to payment. A Runnable on the shared Handler
 * re-posts itself to poll the fare, and it must be removed when the screen pauses, is destroyed or
 * ends the trip.
 */
package com.melrara.driver.activity.Multihire;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.api.AuthDomain;
import app.api.DriverShiftRepository;
import app.api.BaseApiHandler;
import app.api.TripRemoteDataSource;
import app.api.TripRepository;
import app.callback.Callback;
import app.config.AppState;
import app.config.DrawerMenu;
import app.imageupload.ActionDialog;
import app.imageupload.FoodInstructionsSheet;
import app.imageupload.ProgressBarAnimation;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.trip.drop.DropCardFragment;
import app.trip.drop.MeterCardFragment;
import meter.PagerSyncListener;
import app.trip.drop.SummaryPagerAdapter;
import adapters.MultiHireTripAdapter;
import gpslog.AppLogger;
import location.LocationStore;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.activity.food.FoodOrderArrivedSplashActivity;
import com.melrara.driver.activity.food.FoodOrderStartedSplashActivity;
import com.melrara.driver.activity.profile.EmergencyContactsActivity;
import com.melrara.driver.activity.shuttle.ShuttleMultihireActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.RoadPickupQRActivity;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.sendbird.service.CallService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class MultihireActivity extends BaseActivity {
    /**
     * Assigned to this activity only at the end of onCreate, so other code can reach the live
     * screen through a static field.
     */
    public static MultihireActivity activeInstance;
    /**
     * Main-thread Handler shared by the meter poll and the click-lock runnables. onDestroy removes
     * both runnables and sets this field to null, which is why onPause and stopMeterHandler check
     * it for null before use.
     */
    Handler handler = new Handler();
    private ProgressDialog loadingDialog;
    private MaterialButton offlineButton;
    private MaterialButton onlineButton;
    private AnalyticsLogger eventLogger;
    private ProgressDialog endTripDialog;
    /**
     * Seconds between fare polls. meterPollRunnable multiplies this by 1000, so the default 10
     * gives a 10000 ms delay between requests.
     */
    int refreshIntervalSeconds = 10;
    /**
     * Request code that openMoreDetails passes to startActivityForResult and that onActivityResult
     * matches to recognise the return from the details screen.
     */
    private int moreDetailsRequestCode = 10999;
    private boolean isMeterRunning = false;
    private CleverTapWrapper analyticsLogger;
    /**
     * Public flag that resetClickLockRunnable sets back to false when it runs on the handler.
     */
    public boolean isClickLocked = false;
    private SummaryPagerAdapter meterPagerAdapter;
    /**
     * Number of unread passenger chat messages shown on the badges. Each single-message callback
     * adds one to it, while the V2 list callback replaces it with a fresh total.
     */
    private int unreadChatCount = 0;
    private ViewPager meterViewPager;
    private Ringtone ringtone;
    /**
     * The job this screen shows. It is read from the TRIP_REQ_DETAILS extra in onCreate and
     * changed in place as status, payment type, pickup and drop data change. It is then handed on
     * to the payment, chat and details screens.
     */
    private TripDetailsSummaryResponse trip;
    /**
     * Receives each fare poll result. It forwards the fare to the floating widget broadcast and to
     * the meter card, and asks for a token refresh when the request reports finish.
     */
    Callback<BackendMeterResponse> meterCallback = new Callback<BackendMeterResponse>() {
        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(BackendMeterResponse response) {
            // Broadcast read by the floating widget. The Amount extra carries either a formatted
            // fare or the word Upfront.
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            Log.i("FLOAT MTR", "" + response.getTotal_fare());
            // An upfront fare shows the text Upfront until the estimate is exceeded, and from then
            // on the live fare is shown as for a metered trip. The two-decimal format turns a fare
            // of 123.456 into 123.46.
            if (response.isUpfront()) {
                if (response.isEstimation_exceeded()) {
                    intent.putExtra("Amount", String.format("%.2f", Double.valueOf(response.getTotal_fare())));
                    MultihireActivity.this.sendBroadcast(intent);
                } else {
                    intent.putExtra("Amount", "Upfront");
                    MultihireActivity.this.sendBroadcast(intent);
                }
            } else {
                intent.putExtra("Amount", String.format("%.2f", Double.valueOf(response.getTotal_fare())));
                MultihireActivity.this.sendBroadcast(intent);
            }
            // The meter card is expected at pager position 1. The instanceof check and the
            // swallowed exception stop a missing or different fragment from breaking the poll
            // callback.
            try {
                if (MultihireActivity.this.meterPagerAdapter.getItem(1) instanceof MeterCardFragment) {
                    Log.i("MORGAN", "In MeterCardFragment position 1");
                    ((MeterCardFragment) MultihireActivity.this.meterPagerAdapter.getItem(1)).updateTripData(MultihireActivity.this.trip, response);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onFinish() {
            // When the meter request reports finish, a token refresh is sent with the stored
            // device id, the current Firebase token and device type 1. Every outcome of that
            // refresh is ignored.
            TokenRefreshModel tokenRefreshmodel = new TokenRefreshModel();
            tokenRefreshmodel.setDevice(SessionCache.getString("DeviceId", MultihireActivity.this));
            tokenRefreshmodel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshmodel.setDevice_type("1");
            new AuthDomain(MultihireActivity.this).refreshToken(new Callback<Object>() {
                @Override
                public void onSessionExpired() {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(String errorMsg) {
                }
            }, tokenRefreshmodel, SessionCache.getSecurityToken(MultihireActivity.this), BaseApiHandler.getAppVersion(MultihireActivity.this));
        }
    };
    /**
     * Clears isClickLocked when run. onDestroy removes any pending post of it, so it cannot fire
     * after the screen is gone.
     */
    private final Runnable resetClickLockRunnable = new Runnable() {
        @Override
        public void run() {
            MultihireActivity.this.isClickLocked = false;
        }
    };
    /**
     * Fare poll loop: fetches the meter fare for the current trip with the stored token, then
     * re-posts itself after refreshIntervalSeconds. It runs until removeCallbacks is called on the
     * handler, which happens on pause, destroy, status change, successful trip end and
     * stopMeterHandler. Posting it twice without removing it first would start two loops, so each
     * start removes it before posting.
     */
    private final Runnable meterPollRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("RAINSPCL", "GOING IN");
            TripRepository tripRepository = new TripRepository(MultihireActivity.this);
            String token = SessionCache.getSecurityToken(MultihireActivity.this);
            tripRepository.fetchMeterFare(MultihireActivity.this.meterCallback, token, MultihireActivity.this.trip.getTripId());
            MultihireActivity.this.handler.postDelayed(this, MultihireActivity.this.refreshIntervalSeconds * 1000);
        }
    };
    /**
     * Handles shift IN/OUT requests. onComplete opens the loading dialog, success stores the shift
     * status in ShiftStatusCache and swaps the two buttons, and session expiry signs the driver
     * out.
     */
    private Callback<String> shiftCallback = new Callback<String>() {
        @Override
        public void onSessionExpired() {
            // Session expiry disconnects MQTT, wipes the session cache and opens the launch
            // screen. This activity is finished so Back cannot return to a signed-out trip.
            MultihireActivity.this.loadingDialog.dismiss();
            MultihireActivity.this.showToast("SessionExpired", 2);
            MqttManager.disconnect(MultihireActivity.this);
            SessionCache.clearAll(MultihireActivity.this);
            MultihireActivity.this.startActivity(LaunchActivity.createIntent(MultihireActivity.this));
            MultihireActivity.this.finish();
        }

        @Override
        public void onComplete() {
            MultihireActivity.this.loadingDialog = ProgressDialog.show(MultihireActivity.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String response) {
            MultihireActivity.this.loadingDialog.dismiss();
            // A response of IN stores status 1 and shows the go-offline button. Any other string
            // stores 2 and shows the go-online button, which matches what updateShiftButtons reads
            // back.
            if ("IN".equals(response)) {
                ShiftStatusCache.getInstance(MultihireActivity.this).updateShiftStatus(1);
                MultihireActivity.this.offlineButton.setVisibility(View.VISIBLE);
                MultihireActivity.this.onlineButton.setVisibility(View.GONE);
                return;
            }
            ShiftStatusCache.getInstance(MultihireActivity.this).updateShiftStatus(2);
            MultihireActivity.this.offlineButton.setVisibility(View.GONE);
            MultihireActivity.this.onlineButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            MultihireActivity.this.loadingDialog.dismiss();
        }

        @Override
        public void onError(String errorMsg) {
            MultihireActivity.this.loadingDialog.dismiss();
            MultihireActivity.this.showToast(errorMsg, 2);
        }
    };
    /**
     * Handles the end-trip result. Success moves the driver to payment, and an error offers a
     * manual retry.
     */
    Callback<TripEndResponse> tripEndCallback = new Callback<TripEndResponse>() {
        @Override
        public void onSessionExpired() {
            MultihireActivity.this.endTripDialog.dismiss();
        }

        @Override
        public void onComplete() {
            MultihireActivity.this.endTripDialog = ProgressDialog.show(MultihireActivity.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(TripEndResponse tripEndResponse) {
            MultihireActivity.this.endTripDialog.dismiss();
            // The end response and its payment type are stored on the trip before the trip is
            // passed to PaymentActivity.resolvePaymentIntent, which builds its intent from that
            // trip.
            MultihireActivity.this.trip.setTripEndResponse(tripEndResponse);
            MultihireActivity.this.trip.setPaymentType(tripEndResponse.getPaymentType());
            // Stops fare polling before leaving, so the meter does not keep requesting fares for a
            // trip that has ended.
            MultihireActivity.this.handler.removeCallbacks(MultihireActivity.this.meterPollRunnable);
            Intent paymentIntent = PaymentActivity.resolvePaymentIntent(MultihireActivity.this, MultihireActivity.this.trip);
            paymentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paymentIntent.putExtra("TRIP_REQ_DETAILS", MultihireActivity.this.trip);
            MultihireActivity.this.startActivity(paymentIntent);
            MultihireActivity.this.finish();
        }

        @Override
        public void onFinish() {
            MultihireActivity.this.endTripDialog.dismiss();
        }

        @Override
        public void onError(String errorMsg) {
            MultihireActivity.this.endTripDialog.dismiss();
            // Shows an error dialog whose retry button calls endTrip again. The retry re-runs its
            // heartbeat and location checks.
            final ActionDialog dialog = new ActionDialog(MultihireActivity.this);
            dialog.showMessage(MultihireActivity.this.getString(R.string.error_triggers_title), errorMsg);
            dialog.setButton1(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    MultihireActivity.this.endTrip();
                }
            });
        }
    };

    /**
     * Fetches the trip from the server and copies only its payment type onto the current trip.
     * Errors and all other returned fields are ignored. onTripRequestDetails calls this when the
     * current payment type is 2.
     */
    private void updatePaymentType(String token, String driverId, int tripId) {
        TripRemoteDataSource tripRemoteDataSource = new TripRemoteDataSource(this);
        tripRemoteDataSource.getTripDetails(new Callback<TripDetailsSummaryResponse>() {
            @Override
            public void onSessionExpired() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(TripDetailsSummaryResponse response) {
                Log.i("TRIP_CHANGE", "payment type changed to " + response.getPaymentType());
                MultihireActivity.this.trip.setPaymentType(response.getPaymentType());
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        }, token, driverId, tripId);
    }

    /**
     * Shows the go-offline button when the cached shift status is 1 and the go-online button for
     * any other value. It runs on create and on resume, so the buttons reflect shift changes made
     * while the screen was away.
     */
    private void updateShiftButtons() {
        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MultihireActivity", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
            this.offlineButton.setVisibility(View.VISIBLE);
            this.onlineButton.setVisibility(View.GONE);
            return;
        }
        this.offlineButton.setVisibility(View.GONE);
        this.onlineButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the header to the multi_now string, a dash and a phrase chosen by status and service
     * group. Status 9 uses the go-to-pickup phrases, status 3 the pickup phrases, and for delivery
     * both split food from other service group codes. Status 2 uses the go-to-drop phrase for
     * every listed group. Any other status or an unlisted group leaves the header unchanged.
     */
    private void updateTitleForStatus(int status) {
        TextView location = (TextView) findViewById(R.id.now_title_all_trips);
        if (status == 9) {
            if (this.trip.getServiceGroup().equals(AppConstants.rideCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            } else if (this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                if (this.trip.getServiceGroupCode().equals(AppConstants.foodServiceGroupCode)) {
                    location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup_food));
                } else {
                    location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup_market_place));
                }
            } else if (this.trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            } else if (this.trip.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            }
        } else if (status == 3) {
            if (this.trip.getServiceGroup().equals(AppConstants.rideCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger));
            } else if (this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                if (this.trip.getServiceGroupCode().equals(AppConstants.foodServiceGroupCode)) {
                    location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_food));
                } else {
                    location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_food_items));
                }
            } else if (this.trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_pickup_passenger_trucks));
            } else if (this.trip.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_pickup));
            }
        } else if (status == 2) {
            if (this.trip.getServiceGroup().equals(AppConstants.rideCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));
            } else if (this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));
            } else if (this.trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));
            } else if (this.trip.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                location.setText(getResources().getString(R.string.multi_now) + " - " + getResources().getString(R.string.specific_goto_drop));
            }
        }
    }

    /**
     * Reports arrival at pickup to the server, passing the static isArrivedPhase flag, and on
     * success moves the trip to status 3. A loading dialog covers the call, and an error offers a
     * retry that calls this method again.
     */
    private void notifyDriverArrived() {
        this.eventLogger.logButtonPress("DRIVER_ARRIVED_STATE");
        this.analyticsLogger.pushEvent("DRIVER_ARRIVED_STATE");
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", true);
        new TripRemoteDataSource(this).forceArrivedEnabled(new Callback<Object>() {
            @Override
            public void onSessionExpired() {
                loading.dismiss();
            }

            @Override
            public void onComplete() {
                loading.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
                loading.dismiss();
                final ActionDialog dialog = new ActionDialog(MultihireActivity.this);
                dialog.showMessage(MultihireActivity.this.getString(R.string.error_triggers_title), errorMsg);
                dialog.setButton1(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        MultihireActivity.this.notifyDriverArrived();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                loading.dismiss();
                // Once arrival is accepted, the stored no-movement flag is cleared by writing an
                // empty string.
                SessionCache.putString("no_movement_flag", "", MultihireActivity.this);
                // Delivery jobs open the arrival splash first. The status change below still runs
                // behind that splash.
                if (MultihireActivity.this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                    Intent intent = FoodOrderArrivedSplashActivity.createIntent(MultihireActivity.this);
                    MultihireActivity.this.startActivity(intent);
                }
                // In the self parcel flow the status moves to 3 in both branches. Only payment
                // type 1 also opens the parcel details screen with the sender amount, currency and
                // trip id.
                if (MultihireActivity.this.trip.getParcelBookingFlow().equals(AppConstants.parcelFlowSelf)) {
                    if (MultihireActivity.this.trip.getPaymentType() != 1) {
                        MultihireActivity.this.applyTravelStatus(3);
                        return;
                    }
                    MultihireActivity.this.applyTravelStatus(3);
                    MultihireActivity.this.startActivity(ParcelDetailsActivity.createParcelIntent(MultihireActivity.this, MultihireActivity.this.trip.getParcelSenderAmount(), MultihireActivity.this.trip.getParcelCurrency(), MultihireActivity.this.trip.getTripId()));
                    return;
                }
                MultihireActivity.this.applyTravelStatus(3);
            }
        }, this.trip.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this), isArrivedPhase);
    }

    /**
     * Builds the message for the start confirmation dialog. Ride and shuttle share the plain text,
     * delivery splits food from other service codes, and flash uses the truck text. Any other
     * group yields an empty string.
     */
    private String getStartTripTitle() {
        if (this.trip.getServiceGroup().equals(AppConstants.rideCategoryKey)) {
            return getResources().getString(R.string.specific_start_trip);
        }
        if (this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
            if (this.trip.getServiceGroupCode().equals(AppConstants.foodServiceGroupCode)) {
                return getResources().getString(R.string.specific_start_trip_food);
            }
            return getResources().getString(R.string.specific_start_trip_market_place);
        } else if (this.trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
            return getResources().getString(R.string.specific_start_trip_truck);
        } else {
            if (this.trip.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                return getResources().getString(R.string.specific_start_trip);
            }
            return "";
        }
    }

    /**
     * Builds the launch intent with the trip serialized under TRIP_REQ_DETAILS, the key onCreate
     * reads. The NEW_TASK flag allows starting it from a context that is not an activity.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        Intent intent = new Intent(context, MultihireActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummaryResponse);
        return intent;
    }

    /**
     * Treats the heartbeat as healthy when the stored counter is greater than 2, so "3" passes and
     * "2" fails. An empty string fails without being parsed. A non-numeric value makes parseInt
     * throw NumberFormatException to the caller. endTrip and the countdown dialog both depend on
     * this result.
     */
    private boolean isHeartbeatHealthy() {
        String heartbeatCounterString = SessionCache.getString("heartbeat_counter_for_trip", this);
        return !heartbeatCounterString.equals("") && Integer.parseInt(heartbeatCounterString) > 2;
    }

    /**
     * Wires the two details buttons to open MoreTripDetailsActivity for the given trip. The
     * start-trip button skips this when the passenger id equals 716, ignoring case.
     */
    private void setupTripButtons(final TripDetailsSummaryResponse tripDetails) {
        ((MaterialButton) findViewById(R.id.i_have_arrived_btn_details)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.eventLogger.logButtonPress("I_HAVE_ARRIVED_DETAILS");
                MultihireActivity.this.openMoreDetails(tripDetails);
            }
        });
        ((MaterialButton) findViewById(R.id.start_trip_btn_details)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.eventLogger.logButtonPress("TRIP_STARTED_DETAILS");
                Log.d("PassengerID", "onClick: " + tripDetails.getPassengerId());
                if (!tripDetails.getPassengerId().equalsIgnoreCase("716")) {
                    MultihireActivity.this.openMoreDetails(tripDetails);
                }
            }
        });
    }

    /**
     * Both navigation icons send the driver to the pickup coordinates, whichever card is showing.
     */
    private void setupNavigationButtons() {
        ((ImageView) findViewById(R.id.i_have_arrived_navigation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.eventLogger.logButtonPress("I_HAVE_ARRIVED_NAVIGATION");
                startDriveNavigation(trip.getPickupLat(), trip.getPickupLng());
            }
        });
        ((ImageView) findViewById(R.id.start_trip_navigation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.eventLogger.logButtonPress("START_TRIP_NAVIGATION");
                startDriveNavigation(trip.getPickupLat(), trip.getPickupLng());
            }
        });
    }

    /**
     * Static, so the one-second tap guard is shared by every instance of this activity and keeps
     * its value when the activity is recreated.
     */
    private static long lastClickTime;

    /**
     * Wires the arrive, start, offline and online buttons. It uses offlineButton and onlineButton,
     * so onCreate must assign those fields before calling this.
     */
    private void setupTripFunctionButtons() {
        ((MaterialButton) this.findViewById(R.id.i_have_arrived_btn_trip_fuctions))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignore taps within a second of the previous one
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        // Measures the distance from the stored current location to pickup, so the
                        // arriving progress bar animates before arrival is reported to the server.
                        Location pickupLocation = new Location("");
                        double pickupLat = trip.getPickupLat();
                        double pickupLng = trip.getPickupLng();
                        pickupLocation.setLatitude(pickupLat);
                        pickupLocation.setLongitude(pickupLng);

                        double distance = LocationStore.distanceTo(MultihireActivity.this, pickupLocation);
                        MultihireActivity.this.onTripDistanceUpdate(distance);
                        notifyDriverArrived();
                    }
                });

        ((MaterialButton) this.findViewById(R.id.start_trip_btn_trip_fuctions))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmStartTrip();
                    }
                });

        // One request object with force_offline set is shared by both shift buttons; only the
        // IN/OUT argument differs between them.
        final DriverShiftRequest shiftRequest = new DriverShiftRequest();
        shiftRequest.setForce_offline(true);

        // The offline button sends OUT and the online button sends IN. shiftCallback then swaps
        // which of the two buttons is visible.
        this.offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.playOnlineSound();
                new DriverShiftRepository(MultihireActivity.this).updateDriverShift(MultihireActivity.this.shiftCallback, shiftRequest, "OUT");
            }
        });
        this.onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultihireActivity.this.playOfflineSound();
                new DriverShiftRepository(MultihireActivity.this).updateDriverShift(MultihireActivity.this.shiftCallback, shiftRequest, "IN");
            }
        });
    }

    /**
     * Shows the delivery instruction sheet of the given type. Any sheet already held is dismissed
     * first, so only one stays on screen.
     */
    private void showHailSheet(int type) {
        if (hailSheet == null) {
            hailSheet = new FoodInstructionsSheet(type);
            hailSheet.show(getSupportFragmentManager(), hailSheet.getTag());
            return;
        }
        hailSheet.dismiss();
        hailSheet = new FoodInstructionsSheet(type);
        hailSheet.show(getSupportFragmentManager(), hailSheet.getTag());
    }

    /**
     * Builds a new pager adapter around the trip and meter response each time it is called. It
     * attaches the tab indicator and uses PagerSyncListener as the page transformer. The rest of
     * the class expects the drop card at position 0 and the meter card at position 1. The
     * page-change listener reacts to nothing.
     */
    private void setupMeterPager(TripDetailsSummaryResponse tripDetails, BackendMeterResponse backendMeter) {
        this.meterViewPager = (ViewPager) findViewById(R.id.meter_viewpager);
        this.meterPagerAdapter = new SummaryPagerAdapter(getSupportFragmentManager(), ShuttleMultihireActivity.dpToPx(2, this), tripDetails, backendMeter);
        PagerSyncListener pagerListener = new PagerSyncListener(this.meterViewPager, this.meterPagerAdapter);
        this.meterViewPager.setAdapter(this.meterPagerAdapter);
        this.meterViewPager.setPageTransformer(false, pagerListener);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.meter_pager_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(this.meterViewPager, true);
        this.meterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int page) {
            }

            @Override
            public void onPageSelected(int page) {
            }
        });
    }

    /**
     * Runs on the UI thread so it can be called from any thread. It shows the count on both chat
     * badges and on the drop card. Tapping the meter-card badge logs a Click_Chat event with path
     * Trip Screen and then opens chat. The arrival badge logs an event named for travel status 2,
     * 3 or 9, and logs nothing for any other status.
     */
    private void updateChatBadges(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageBadgeView chatPicMeterCard = (ImageBadgeView) MultihireActivity.this.findViewById(R.id.chat_alert_start_trip);
                chatPicMeterCard.setVisibility(View.VISIBLE);
                // Caps the displayed value at 999. The arrival-card badge below sets no cap.
                chatPicMeterCard.setBadgeValue(count).setBadgeOvalAfterFirst(true).setBadgeTextSize(16.0f).setMaxBadgeValue(999).setBadgeValue(count).setBadgeColor(Color.parseColor("#f92020")).setBadgePosition(0).setBadgeTextStyle(0).setShowCounter(true).setBadgePadding(4);
                chatPicMeterCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CleverTapWrapper analyticsLogger = new CleverTapWrapper(MultihireActivity.this);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("Path", "Trip Screen");
                            analyticsLogger.pushEventWithProperties("Click_Chat", map);
                        } catch (Exception e) {
                        }
                        MultihireActivity.this.startActivity(ChatActivity.createIntent(MultihireActivity.this, MultihireActivity.this.trip));
                    }
                });
                ImageBadgeView chatPicStartTrip = (ImageBadgeView) MultihireActivity.this.findViewById(R.id.chat_alert_i_have_arrived);
                chatPicStartTrip.setVisibility(View.VISIBLE);
                chatPicStartTrip.setBadgeValue(count).setBadgeOvalAfterFirst(true).setBadgeTextSize(16.0f).setBadgeValue(count).setBadgeColor(Color.parseColor("#f92020")).setBadgePosition(0).setBadgeTextStyle(0).setShowCounter(true).setBadgePadding(4);
                chatPicStartTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (MultihireActivity.this.trip.getTravelStatus()) {
                            case 2:
                                MultihireActivity.this.eventLogger.logButtonPress("METER_CARD_CHAT_AT_STARTED");
                                break;
                            case 3:
                                MultihireActivity.this.eventLogger.logButtonPress("METER_CARD_CHAT_AT_IHA");
                                break;
                            case 9:
                                MultihireActivity.this.eventLogger.logButtonPress("METER_CARD_CHAT_AT_ACCEPTED");
                                break;
                        }
                        MultihireActivity.this.startActivity(ChatActivity.createIntent(MultihireActivity.this, MultihireActivity.this.trip));
                    }
                });
                // The swallowed exception covers a pager adapter that does not exist yet.
                // setupMeterPager creates it only when status 2 is applied.
                try {
                    if (MultihireActivity.this.meterPagerAdapter.getItem(0) instanceof DropCardFragment) {
                        ((DropCardFragment) MultihireActivity.this.meterPagerAdapter.getItem(0)).showChatBadge(count);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Opens the details screen for a result. onActivityResult switches the meter pager to page 1
     * when it returns RESULT_OK.
     */
    private void openMoreDetails(TripDetailsSummaryResponse trip2) {
        this.analyticsLogger.pushEvent("Driver_Trip_In_Progress_Details");
        Intent intent = MoreTripDetailsActivity.newIntent(this, trip2);
        intent.putExtra("TRIP_REQ_DETAILS", trip2);
        startActivityForResult(intent, this.moreDetailsRequestCode);
    }

    /**
     * Plays the notification ringtone according to the ringer mode. The Ringtone is built once and
     * reused, and any sound already playing is stopped before replaying so two do not overlap. In
     * silent mode it plays only below Android M or when notification-policy access is granted.
     * Vibrate and normal modes play as well. Exceptions are printed and swallowed.
     */
    private void playNotificationSound() {
        try {
            AudioManager audio = (AudioManager) getSystemService("audio");
            switch (audio.getRingerMode()) {
                case 0:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager nManager = (NotificationManager) getSystemService("notification");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || nManager.isNotificationPolicyAccessGranted()) {
                        if (this.ringtone == null) {
                            Uri notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                            // Sets the ring stream to its own current volume with no flags, before
                            // the ringtone is created.
                            audio.setStreamVolume(2, audio.getStreamVolume(2), 0);
                            this.ringtone = RingtoneManager.getRingtone(this, notification);
                        }
                        stopRingtone();
                        this.ringtone.play();
                        return;
                    }
                    return;
                case 1:
                    Log.i("MyApp", "Vibrate mode");
                    if (this.ringtone == null) {
                        Uri notification2 = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        audio.setStreamVolume(2, audio.getStreamVolume(2), 0);
                        this.ringtone = RingtoneManager.getRingtone(this, notification2);
                    }
                    stopRingtone();
                    this.ringtone.play();
                    return;
                case 2:
                    Log.i("MyApp", "Normal mode");
                    if (this.ringtone == null) {
                        Uri notification3 = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        audio.setStreamVolume(2, audio.getStreamVolume(2), 0);
                        this.ringtone = RingtoneManager.getRingtone(this, notification3);
                    }
                    stopRingtone();
                    this.ringtone.play();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog shown when endTrip finds the heartbeat unhealthy. The OK listener is
     * replaced when the dialog shows, so the button only dismisses it.
     */
    private void showHeartbeatFailedDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.mqtt_heartbeat_failed_title));
        builder.setMessage(getResources().getString(R.string.mqtt_heartbeat_failed_desc));
        builder.setPositiveButton(getResources().getString(R.string.t_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public boolean hasLocationPermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    /**
     * Scans every running service that ActivityManager reports and matches on the fully qualified
     * class name.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the location service when fine location is granted. Otherwise it requests that
     * permission with request code 1.
     */
    private void ensureLocationService() {
        if (hasLocationPermission()) {
            startLocationService();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
        }
    }

    /**
     * Vibrates for 500 ms. Any exception is logged and ignored.
     */
    private void vibrateDevice(Context context) {
        try {
            ((Vibrator) context.getSystemService("vibrator")).vibrate(500L);
        } catch (Exception e) {
            Log.d("\u00cbRR", e.getMessage());
        }
    }

    /**
     * Starts a road pickup at the driver's current location. With no stored location it only shows
     * a toast and sends nothing. On success the returned value becomes the new trip id, the trip
     * is marked booked-by 2, and the QR screen opens for it. Session expiry signs the driver out.
     */
    private void addRoadPickup() {
        RpLocationInfo rpLocationInfo = new RpLocationInfo();
        RpLocationInfo.PickupLocation location = new RpLocationInfo.PickupLocation();
        // This pickup place is only a fallback. It is overwritten with the current address
        // whenever a location exists, and that is the only path that sends the request.
        if (this.trip.getPickupAddress() != null) {
            location.setPickupPlace(this.trip.getPickupAddress());
            Log.d("RPP_LOG", "tripDetailsSummaryResponse empty");
        } else {
            location.setPickupPlace("");
        }
        if (LocationStore.getCurrentLocation(this) != null) {
            LatLng pickupLocation = new LatLng(LocationStore.getCurrentLocation(this).latitude, LocationStore.getCurrentLocation(this).longitude);
            location.setPickupPlace(LocationStore.getCurrentAddress(this));
            location.setLatitude(LocationStore.getCurrentLocation(this).latitude);
            location.setLongitude(LocationStore.getCurrentLocation(this).longitude);
            rpLocationInfo.setLocation(location);
            rpLocationInfo.setPhone("");
            Log.d("RPP_LOG", "location details " + location.getPickupPlace() + " " + location.getLatitude() + " " + location.getLongitude());
            final Dialog loading = ProgressDialog.show(this, "", "Loading...", true);
            new TripRemoteDataSource(this).startRoadPickup(new Callback<Object>() {
                @Override
                public void onSessionExpired() {
                    Dialog dialog = loading;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    MqttManager.disconnect(MultihireActivity.this);
                    SessionCache.clearAll(MultihireActivity.this);
                    MultihireActivity.this.startActivity(LaunchActivity.createIntent(MultihireActivity.this));
                    MultihireActivity.this.finish();
                }

                @Override
                public void onComplete() {
                    loading.show();
                }

                @Override
                public void onSuccess(Object result) {
                    Dialog dialog = loading;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Log.d("roadPickupStarted : ", result.toString());
                    MultihireActivity.this.trip.setBookedBy(2);
                    // Integer.parseInt throws if the server result is not a whole number.
                    MultihireActivity.this.trip.setTripId(Integer.parseInt(result.toString()));
                    MultihireActivity.this.startActivity(RoadPickupQRActivity.createIntent(MultihireActivity.this, MultihireActivity.this.trip));
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(String errorMsg) {
                    Dialog dialog = loading;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Log.wtf("rp : ", errorMsg);
                }
            }, rpLocationInfo, SessionCache.getDriverId(this), "Bearer " + SessionCache.getString("Security_token", this));
            return;
        }
        Toast.makeText(this, "Unable to get location!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the cached ringtone only if it exists and is playing; a null or idle ringtone is left
     * alone.
     */
    private void stopRingtone() {
        Ringtone ringtone2 = this.ringtone;
        if (ringtone2 != null && ringtone2.isPlaying()) {
            this.ringtone.stop();
        }
    }

    /**
     * Static phase flags shared across instances. isArrivedPhase is sent with the arrival request
     * and cleared on status 9. isDropPhase and isPickupNavigated are cleared on status 2.
     */
    public static boolean isPickupNavigated;
    public static boolean isArrivedPhase;
    public static boolean isDropPhase;

    /**
     * Central state switch. It stores the status on the trip and in CallService, updates the
     * header, stops fare polling, then shows the card set for that status. Status 9 shows the
     * arrival card, status 3 the start-trip card, and status 2 the meter pager, which also
     * restarts polling. Any other value only hides the multi-drop button. Delivery jobs get
     * instruction sheet types 1, 2 and 3 for these statuses.
     */
    private void applyTravelStatus(final int status) {
        this.trip.setTravelStatus(status);
        CallService.travelStatus = status;
        updateTitleForStatus(status);
        // Polling is stopped for every status, so leaving status 2 ends it. Case 2 below starts it
        // again.
        handler.removeCallbacks(this.meterPollRunnable);
        TextView iHaveArrived = findViewById(R.id.i_have_arrived_title);
        final CardView iHaveArrivedCard = findViewById(R.id.card_i_have_arrived);
        CardView startTripCard = findViewById(R.id.card_start_trip);
        LinearLayout meterPagerLay = findViewById(R.id.lay_meter_pager);
        MaterialButton multiDropBtn = findViewById(R.id.btn_multi_drop_tag);

        multiDropBtn.setVisibility(View.GONE);
        switch (status) {
            case 9:
                // The multi-drop tag appears only when there is more than one drop point; a null
                // list keeps it hidden.
                if (trip.getPassengerDropPoints() != null) {
                    if (trip.getPassengerDropPoints().size() > 1) {
                        multiDropBtn.setVisibility(View.VISIBLE);
                    }
                }
                if (trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey))
                    showHailSheet(1);
                tripInfo.setTripPhase("B");
                iHaveArrivedCard.setVisibility(View.VISIBLE);
                // Long-pressing the arrival card slides the shine image across the card's width
                // over 550 ms. Returning false leaves the long press unconsumed.
                iHaveArrivedCard.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final ImageView shineImageView = (ImageView) MultihireActivity.this.findViewById(R.id.shine);
                        TranslateAnimation a = new TranslateAnimation(0, iHaveArrivedCard.getWidth() + shineImageView.getWidth(), 0, 0);
                        a.setDuration(550);
                        a.setFillAfter(false);
                        a.setInterpolator(new AccelerateDecelerateInterpolator());
                        shineImageView.startAnimation(a);
                        Log.i("ANIMATION", "ANIMATION");
                        return false;
                    }
                });
                startTripCard.setVisibility(View.GONE);
                meterPagerLay.setVisibility(View.GONE);
                iHaveArrived.setText(getString(R.string.glo_offline_pickup));

                // The note dialog is skipped when the notes are a dash or empty.
                if (!trip.getNotes().equalsIgnoreCase("-") && !trip.getNotes().equalsIgnoreCase("")) {
                    showPassengerNote(this, trip.getNotes());
                }

                // Auto navigation to pickup runs unless tripInfo disables it or the trip is
                // booked-by 2, the value addRoadPickup assigns.
                if (!tripInfo.isAutoNavigationDisabled()) {
                    if (trip.getBookedBy() != 2) {
                        checkAndStartTripNavigation(trip.getPickupLat(), trip.getPickupLng());
                    }
                }
                isArrivedPhase = false;
                isMeterRunning = false;
                resetTripState();
                break;
            case 3:
                if (trip.getPassengerDropPoints() != null) {
                    if (trip.getPassengerDropPoints().size() > 1) {
                        multiDropBtn.setVisibility(View.VISIBLE);
                    }
                }
                if (trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey))
                    showHailSheet(2);
                tripInfo.setTripPhase("B");
                iHaveArrivedCard.setVisibility(View.GONE);
                startTripCard.setVisibility(View.VISIBLE);
                meterPagerLay.setVisibility(View.GONE);
                iHaveArrived.setText(getString(R.string.glo_offline_pickup));

                if (!tripInfo.isAutoNavigationDisabled()) {
                    this.trip.getBookedBy();
                }
                break;
            case 2:
                isDropPhase = false;
                isPickupNavigated = false;

                if (trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey))
                    showHailSheet(3);
                tripInfo.setTripPhase("A");
                iHaveArrivedCard.setVisibility(View.GONE);
                startTripCard.setVisibility(View.GONE);
                meterPagerLay.setVisibility(View.VISIBLE);
                // Removed again just before posting, so a repeated call cannot start a parallel
                // poll loop.
                this.handler.removeCallbacks(this.meterPollRunnable);
                Log.i("RAINSPCL", "CALLED TO START");

                this.handler.post(this.meterPollRunnable);
                // The pager starts with a zero fare, and meterCallback replaces it after the first
                // poll.
                BackendMeterResponse meterResponse = new BackendMeterResponse();
                meterResponse.setTotal_fare(0.0d);
                setupMeterPager(this.trip, meterResponse);
                iHaveArrived.setText(getString(R.string.glo_offline_drop));
                // Auto navigation goes through every drop in Google Maps when there are several
                // drops, or to the single drop otherwise. A null drop list, booked-by 2 or
                // disabled auto navigation skips it.
                if (!tripInfo.isAutoNavigationDisabled()) {
                    if (this.trip.getBookedBy() != 2)
                        if (this.trip.getPassengerDropPoints() != null) {
                            if (this.trip.getPassengerDropPoints().size() > 1) {
                                Log.d("MULTI_DROP", "nav 893 - size > 1");
                                openNavigationToDrops();
                            } else {
                                Log.d("MULTI_DROP", "nav 899 - size = 1");
                                checkAndStartTripNavigation(this.trip.getDropLat(), this.trip.getDropLng());
                            }
                        }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the trip only when the heartbeat is healthy, otherwise showing a dialog, and only when
     * a current location exists, otherwise showing a toast. Latitude and longitude must both be
     * above zero; if not, it returns with no request and no message. Distance, fare, waiting and
     * night values are sent as zero with the current position as the drop point, and the result
     * goes to tripEndCallback.
     */
    private void endTrip() {
        this.eventLogger.logButtonPress("TRIP_ENDED_STATE");
        this.analyticsLogger.pushEvent("TRIP_ENDED_STATE");
        if (isHeartbeatHealthy()) {
            Log.d("meterapilog", "END TRIP SLIDED");
            LocationState locationState = LocationStore.getCurrentLocation(this);
            if (locationState != null) {
                if (locationState.latitude > 0.0d && locationState.longitude > 0.0d) {
                    EndTripRequest endTripRequest = new EndTripRequest();
                    endTripRequest.setDistance_travelled(0.0d);
                    endTripRequest.setTotal_fare(0.0d);
                    endTripRequest.setWaiting_time(0L);
                    endTripRequest.setWaiting_cost(0.0d);
                    endTripRequest.setNight_fare(0.0d);
                    endTripRequest.setDrop_lat(locationState.latitude);
                    endTripRequest.setDrop_lon(locationState.longitude);
                    Log.d("meterapilog", "END TRIP LOCATION : " + endTripRequest.getDrop_lat() + " " + endTripRequest.getDrop_lon());
                    // The version string is versionName and versionCode joined by an underscore.
                    // It stays empty if the package lookup fails.
                    String version = "";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        version = pInfo.versionName + "_" + pInfo.versionCode;
                        AppLogger.d("PasswordLoginActivity", " versionName : " + version);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    new TripRepository(this).endTrip(this.tripEndCallback, SessionCache.getSecurityToken(this), SessionCache.getDriverId(this), this.trip.getTripId(), endTripRequest, version);
                }
                return;
            }
            Log.d("meterapilog", "end trip location null");
            showToast("Invalid Location", 1);
            return;
        }
        showHeartbeatFailedDialog(this);
    }

    /**
     * Sends the start-trip request with the trip id, driver id, bearer token and model id. On
     * success, delivery jobs open their splash first, then trip phase becomes A, awaitingStart is
     * cleared, and MultiJobSplashActivity opens. The local travel status is not changed here. An
     * error offers a retry that calls this method again.
     */
    private void startTrip() {
        this.eventLogger.logButtonPress("TRIP_STARTED_STATE");
        this.analyticsLogger.pushEvent("TRIP_STARTED_STATE");
        final Dialog loading = ProgressDialog.show(this, "", "Loading...", true);
        new TripRemoteDataSource(this).startTrip(new Callback<Object>() {
            @Override
            public void onSessionExpired() {
                loading.dismiss();
            }

            @Override
            public void onComplete() {
                loading.show();
            }

            @Override
            public void onFinish() {
                loading.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                loading.dismiss();
                final ActionDialog dialog = new ActionDialog(MultihireActivity.this);
                dialog.showMessage(MultihireActivity.this.getString(R.string.error_triggers_title), errorMsg);
                dialog.setButton1(MultihireActivity.this.getString(R.string.manual_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        MultihireActivity.this.startTrip();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                loading.dismiss();
                if (MultihireActivity.this.trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                    Intent intent = FoodOrderStartedSplashActivity.createIntent(MultihireActivity.this);
                    MultihireActivity.this.startActivity(intent);
                }
                Toast.makeText(MultihireActivity.this, "You Have Started the Trip!", Toast.LENGTH_SHORT).show();
                MultihireActivity.this.tripInfo.setTripPhase("A");
                MultihireActivity.this.tripInfo.setAwaitingStart(false);
                MultihireActivity.this.startActivity(MultiJobSplashActivity.createIntent(MultihireActivity.this));
            }
        }, this.trip.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this), this.trip.getModel_Id());
    }

    /**
     * Caches the trip's drop points under its trip id converted to a string, so trip 812 is stored
     * under the key "812".
     */
    private void notifyMultiDrop() {
        ArrayList<MultiDrop> multiDrop = this.trip.getPassengerDropPoints();
        MultiDropCache.saveList(this.trip.getTripId() + "", multiDrop, this);
    }

    /**
     * Converts the distance into a percentage of a 2000-unit scale: 500 gives 75, 0 gives 100,
     * 2500 gives -25, and the int cast drops fractions. It animates both pager cards. The
     * swallowed exception covers a pager that has not been built or that holds other fragments.
     */
    @Override
    public void onPickupDistanceUpdate(double newDistance) {
        Log.i("DISTANCE_TO_DROP", newDistance + "");
        int per = (int) (((2000.0d - newDistance) / 2000.0d) * 100.0d);
        Log.i("DISTANCE_TO_DROP %", per + "");
        try {
            ((MeterCardFragment) this.meterPagerAdapter.getItem(1)).animateDropProgress(per);
            ((DropCardFragment) this.meterPagerAdapter.getItem(0)).animateProgress(per);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation with getStartTripTitle as the message, and only Yes calls startTrip.
     * After the dialog shows, both buttons get black text on grey, and the negative button gets
     * new layout params with a 20 px right margin.
     */
    public void confirmStartTrip() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.btn_yes_no_confirm_start).setMessage(getStartTripTitle()).setCancelable(true).setPositiveButton(R.string.btn_yes_no_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                MultihireActivity.this.startTrip();
            }
        }).setNegativeButton(R.string.btn_yes_no_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 20, 0);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(p);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.md_grey_200));
    }

    /**
     * Uses the same 2000-unit percentage as onPickupDistanceUpdate and animates the arriving
     * progress bar from its current value to the new one over 1000 ms.
     */
    @Override
    public void onTripDistanceUpdate(double newDistance) {
        Log.i("DISTANCE_TO_PICKUP", newDistance + "");
        int per = (int) (((2000.0d - newDistance) / 2000.0d) * 100.0d);
        Log.i("DISTANCE_TO_PICKUP %", per + "");
        ProgressBar arrivingProgress = findViewById(R.id.multihire_arriving_progress);
        ProgressBarAnimation anim = new ProgressBarAnimation(arrivingProgress, arrivingProgress.getProgress(), per);
        anim.setDuration(1000);
        arrivingProgress.startAnimation(anim);
    }

    @Override
    public void onChatNotEnabled(String message) {
        Log.i("CHAT", message);
    }

    @Override
    public void onDropoffDistanceUpdate(double newDistance) {
        Log.i("DISTANCE_AFTER_STARTING", newDistance + "");
    }

    /**
     * Once chat is enabled, starts the chat session for this trip with the stored driver id and
     * the passenger id. The size log reads getData().getChatMessages() first.
     */
    @Override
    public void onChatEnabled(ChatConfigurationResponse chatConfigurationResponse) {
        String driverId = SessionCache.getString("Id", this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", chatConfigurationResponse.getData().getChatMessages().size() + "");
        startChatSession(this.trip.getTripId() + "", driverId, this.trip.getPassengerId(), false);
    }

    /**
     * Reads the location radius for a service group from the cached service_group_configuration
     * JSON. Status 1 reads arrived, status 2 reads end and status 3 reads trip_started. An empty
     * config, any other status or any JSON error returns 0. Example: a group whose
     * arrived.location_radius is 150 returns 150.0 for status 1.
     */
    public double getLocationRadius(Context context, String serviceGroup, int status) {
        try {
            String jsonObject1 = SessionCache.getString("service_group_configuration", context);
            if (jsonObject1.equals("")) {
                return 0;
            }
            JSONObject jsonObject = (new JSONObject(jsonObject1)).getJSONObject(serviceGroup);
            if (status == 1) {
                return jsonObject.getJSONObject("arrived").getDouble("location_radius");
            } else if (status == 2) {
                return jsonObject.getJSONObject("end").getDouble("location_radius");
            } else if (status == 3) {
                return jsonObject.getJSONObject("trip_started").getDouble("location_radius");
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Counts only passenger messages. It plays the sound, shows the count plus one, and sends the
     * text and a sender title to the widget. The counter is incremented last, so the badge and the
     * field end up equal.
     */
    @Override
    public void onChatMessageReceived(ChatUserMessage chatUserMessage) {
        Log.i("CHAT", "Got One " + chatUserMessage.getMessage());
        if (chatUserMessage.getUserType().equals("passenger")) {
            playNotificationSound();
            updateChatBadges(this.unreadChatCount + 1);
            Intent i = new Intent("com.melrara.driver.UPDATE_WIDGET");
            i.putExtra("message", chatUserMessage.getMessage());
            i.putExtra("title", getResources().getString(R.string.more_chat) + " From " + chatUserMessage.getUsername());
            sendBroadcast(i);
            this.unreadChatCount++;
        }
    }

    /**
     * Works like the v1 handler, but also sends the new count to the widget as chat_count.
     */
    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 chatUserMessageV2) {
        Log.i("CHAT", "Got One " + chatUserMessageV2.getMessage());
        if (chatUserMessageV2.getUserType().equals("passenger")) {
            playNotificationSound();
            updateChatBadges(this.unreadChatCount + 1);
            Intent i = new Intent("com.melrara.driver.UPDATE_WIDGET");
            i.putExtra("chat_count", this.unreadChatCount + 1);
            i.putExtra("message", chatUserMessageV2.getMessage());
            i.putExtra("title", getResources().getString(R.string.more_chat) + " From " + chatUserMessageV2.getUsername());
            sendBroadcast(i);
            this.unreadChatCount++;
        }
    }

    public TripDetailsSummaryResponse getTrip() {
        return this.trip;
    }

    /**
     * Opens Google Maps navigation through all drop points in list order. Two drops give
     * ?daddr=lat0,lng0+to:lat1,lng1&dir_action=navigate. When driver_service_id parses to 1, the
     * avoid=h,t parameter is appended. An empty drop list or a non-numeric driver_service_id
     * throws. The floating view service starts after Maps is launched.
     */
    public void openNavigationToDrops() {
        ArrayList<MultiDrop> dropPoints;
        String multiPointsCordinates;
        int isPermitted = Integer.parseInt(SessionCache.getString("driver_service_id", this));
        dropPoints = this.trip.getPassengerDropPoints();

        LatLng locationTo = new LatLng(dropPoints.get(0).getLat(), dropPoints.get(0).getLng());
        // The first point is formatted with Locale.US so its decimals use a dot. Later points are
        // appended through plain string concatenation of the doubles.
        multiPointsCordinates = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", locationTo.latitude, locationTo.longitude);
        for (int i = 1; i <= dropPoints.size() - 1; i++) {
            Log.d("MULTI_ORDER", dropPoints.get(i).getAddress());
            multiPointsCordinates = multiPointsCordinates + "+to:";
            multiPointsCordinates = ((multiPointsCordinates + dropPoints.get(i).getLat()) + ",") + dropPoints.get(i).getLng();
        }

        multiPointsCordinates = multiPointsCordinates + "&dir_action=navigate";

        if (isPermitted == 1) {
            multiPointsCordinates = multiPointsCordinates + "&avoid=h,t";
        }
        Log.d("MULTI_DROP", "nav uri : " + multiPointsCordinates);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(multiPointsCordinates));
        // CLEAR_TASK together with NEW_TASK clears any task the Maps activity already has before
        // launching it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
        startService(new Intent(this, MelraRaFloatingViewService.class));
    }

    /**
     * Shows a 15-second notice that counts down in both the message and the button label. On each
     * 100 ms tick it dismisses itself once isHeartbeatHealthy is true; otherwise it shows the
     * remaining whole seconds plus one, so 14950 ms left shows 15 and 900 ms shows 1. When the
     * timer ends it dismisses the dialog if it is still showing.
     */
    public void showLocationTimeoutDialog(Activity activity) {
        String msg = String.format(getResources().getString(R.string.mqtt_fifteen_sec_thing_des), 15);
        String title = getResources().getString(R.string.mqtt_fifteen_sec_thing_title);

        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null && ((androidx.appcompat.app.AlertDialog) dialog).isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setNegativeButton(android.R.string.ok, cancelListener).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final Button btn1 = ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);

                final CharSequence buttonText = btn1.getText();
                final androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;

                new CountDownTimer(15000L, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isHeartbeatHealthy()) {
                            if (dialog != null && ((androidx.appcompat.app.AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            String msg1 = getResources().getString(R.string.mqtt_fifteen_sec_thing_des);
                            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                            alertDialog.setMessage(String.format(msg1, timeUnit.toSeconds(millisUntilFinished) + 1));
                            btn1.setText(String.format(Locale.getDefault(), "%s (%d)", buttonText, timeUnit.toSeconds(millisUntilFinished) + 1));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (dialog != null && ((androidx.appcompat.app.AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }.start();
            }
        });
        dialog.show();
    }

    /**
     * Vibrates, then plays the online sound only in normal ringer mode and releases the player
     * when playback completes. Vibrate mode and other modes release the player at once without
     * playing.
     */
    void playOnlineSound() {
        vibrateDevice(this);
        MediaPlayer mp1 = MediaPlayer.create(this, R.raw.online);
        AudioManager audio = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case 1:
                Log.i("MyApp", "Vibrate mode");
                if (mp1 != null) mp1.release();
                break;
            case 2:
                try {
                    // MediaPlayer.create can return null, in which case this call throws and the
                    // catch below prints it. A new player that already reports playing is stopped,
                    // released and recreated.
                    if (mp1.isPlaying()) {
                        mp1.stop();
                        mp1.release();
                        mp1 = MediaPlayer.create(this, R.raw.online);
                    }
                    mp1.setOnCompletionListener(MediaPlayer::release);
                    mp1.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (mp1 != null) mp1.release();
                break;
        }
    }

    /**
     * Mirrors playOnlineSound, but plays the offline sound.
     */
    void playOfflineSound() {
        vibrateDevice(this);
        MediaPlayer mp1 = MediaPlayer.create(this, R.raw.offline);
        AudioManager audio = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case 1:
                Log.i("MyApp", "Vibrate mode");
                if (mp1 != null) mp1.release();
                break;
            case 2:
                try {
                    if (mp1.isPlaying()) {
                        mp1.stop();
                        mp1.release();
                        mp1 = MediaPlayer.create(this, R.raw.offline);
                    }
                    mp1.setOnCompletionListener(MediaPlayer::release);
                    mp1.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (mp1 != null) mp1.release();
                break;
        }
    }

    /**
     * Handles a cancelled trip. It calls restartToSplash, onStartTrip and startChatService, marks
     * the trip cancelled in tripInfo, and then rebuilds the queue: the cancelled id is removed,
     * the first remaining trip becomes current, and the rest become pending. For active trips [A,
     * B, C] with B cancelled, A becomes current and [C] pending. Finally this screen finishes and
     * the widget is told to stop.
     */
    @Override
    public void onTripCancelled(int tripId, String passengerType) {
        restartToSplash();
        onStartTrip();
        startChatService();
        tripInfo.cancelTrip(tripId, passengerType);
        ArrayList<Trip> listOfTrips = new ArrayList<>();
        listOfTrips = tripInfo.getActiveTrips();
        if (listOfTrips.size() > 0) {
            Iterator<Trip> tripLooper = listOfTrips.iterator();
            while (tripLooper.hasNext()) {
                Trip entry = tripLooper.next();
                if (tripId == entry.getTripId()) {
                    // Only the first entry with the cancelled id is removed, because the loop
                    // breaks after one match.
                    tripLooper.remove();
                    break;
                }
            }

            if (listOfTrips.size() > 0) {
                Trip firstInList = listOfTrips.get(0);

                tripInfo.setCurrentTripId(firstInList.getTripId());
                tripInfo.setCurrentTrip(firstInList);

                tripLooper = listOfTrips.iterator();
                while (tripLooper.hasNext()) {
                    Trip entry = tripLooper.next();
                    if (firstInList.getTripId() == entry.getTripId()) {
                        tripLooper.remove();
                        break;
                    }
                }

                // Pending trips are written only when some remain, so a lone survivor leaves the
                // existing pending list as it was.
                if (listOfTrips.size() > 0) {
                    tripInfo.setPendingTrips(listOfTrips);
                }
            }
        }

        this.finish();
        Intent i = new Intent("com.melrara.driver.UPDATE_WIDGET");
        i.putExtra("stopwidget", true);
        sendBroadcast(i);
    }

    /**
     * Non-cancelable dialog that shows the note text. OK is rewired when the dialog shows so it
     * only dismisses.
     */
    public void showPassengerNote(Context context, String notes) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.more_passenger_note));
        builder.setMessage("" + notes);
        builder.setPositiveButton(getResources().getString(R.string.roadPick_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Applies a trip change pushed for the current trip. If the floating service is running and
     * the change type is restart, it stops the service and starts SplashActivity through
     * createNewTaskIntent. Pickup fields are copied every time. More than one drop point replaces
     * the drop list and caches it; otherwise the single drop fields are copied. Both address
     * labels then show the new pickup address, and the drop card is rebound with a zero fare.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse response) {
        playNotificationSound();

        if (isServiceRunning(MelraRaFloatingViewService.class)) {
            Log.i("TRIP_CHANGE_FLOATING", "" + response.getTripId());
            if (response.getTripChangeType() == AppConstants.tripChangeTypeRestart) {
                onStartTrip();
                this.stopService(new Intent(this, MelraRaFloatingViewService.class));
                playNotificationSound();
                startActivity(SplashActivity.createNewTaskIntent(this, true));
            }
        }

        Log.i("TRIP_CHANGE", "" + response.getTripId());
        Log.i("TRIP_CHANGE", "" + response.getDropAddress());
        Log.i("TRIP_CHANGE", "payment type " + this.trip.getPaymentType());

        // Payment type 2 triggers a server fetch of the current type. The value here stays as it
        // is until that reply arrives.
        if (this.trip.getPaymentType() == 2) {
            updatePaymentType(SessionCache.getSecurityToken(this), SessionCache.getDriverId(this), this.trip.getTripId());
        }
        this.trip.setPickupLat(response.getPickupLat());
        this.trip.setPickupLng(response.getPickupLng());
        this.trip.setPickupAddress(response.getPickupAddress());
        if (response.getPassengerDropPoints().size() > 1) {
            this.trip.setPassengerDropPoints(response.getPassengerDropPoints());
            notifyMultiDrop();
        } else {
            this.trip.setDropLat(response.getDropLat());
            this.trip.setDropLng(response.getDropLng());
            this.trip.setDropAddress(response.getDropAddress());
            TextView arrivedAddressView = (TextView) findViewById(R.id.i_have_arrived_normal_address);
            TextView startTripAddressView = (TextView) findViewById(R.id.start_trip_normal_address);
        }
        ((TextView) findViewById(R.id.i_have_arrived_normal_address)).setText(response.getPickupAddress());
        ((TextView) findViewById(R.id.start_trip_normal_address)).setText(response.getPickupAddress());
        BackendMeterResponse meterResponse = new BackendMeterResponse();
        meterResponse.setTotal_fare(0.0d);
        try {
            if (this.meterPagerAdapter.getItem(0) instanceof DropCardFragment) {
                ((DropCardFragment) this.meterPagerAdapter.getItem(0)).bindTrip(this.trip, meterResponse);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the screen in order: location service, drawer, shift buttons, then all trip-dependent
     * setup, then the pending list, and finally activeInstance. The offline and online buttons are
     * assigned before setupTripFunctionButtons attaches listeners to them. applyTravelStatus runs
     * after all the button wiring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multihire);
        ensureLocationService();
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);
        ImageView iHaveArrivedLoge = (ImageView) findViewById(R.id.i_have_arrived_trip_logo);
        ImageView startTripLoge = (ImageView) findViewById(R.id.start_trip_logo);
        this.offlineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_offline_button);
        this.onlineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_online_button);
        this.eventLogger = new AnalyticsLogger(this);
        this.analyticsLogger = new CleverTapWrapper(this);
        updateShiftButtons();
        if (intent != null) {
            // Reads the extra written by createIntent; the trip-dependent code below reads this
            // field.
            this.trip = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            if (this.trip.getPassengerDropPoints() != null && !this.trip.getPassengerDropPoints().isEmpty()) {
            }
            setupToolbarMenu(this, toolbar, this.trip.getServiceGroup(), getString(R.string.trip_in_progress), this.trip);
            ((ImageButton) findViewById(R.id.btn_sos)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening emergency contacts also finishes this screen.
                    MultihireActivity.this.startActivity(EmergencyContactsActivity.newIntent(MultihireActivity.this));
                    MultihireActivity.this.finish();
                }
            });
            ((ImageButton) findViewById(R.id.btn_add_roadpickup)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultihireActivity.this.addRoadPickup();
                }
            });
            setupTripFunctionButtons();
            setupTripButtons(this.trip);
            setupNavigationButtons();
            applyTravelStatus(this.trip.getTravelStatus());

            // Looks up the icon for the trip's service group code. The last matching group wins,
            // and an unmatched code loads an empty URL into both logos.
            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + this.trip.getModel_Id());

                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
                requestOptions.centerCrop();
                String url_serviceGroup = trip.getServiceGroupCode();
                String img_url = "";
                for (ServiceIconsModel.ServiceGroup serviceGroup : AppState.serviceIcons.getServiceGroups()) {
                    if (serviceGroup.getName().equals(url_serviceGroup)) {
                        img_url = serviceGroup.getImageUrl();
                        Log.d("RDRD", "URL : " + img_url);
                    }
                }
                com.bumptech.glide.Glide.with(MultihireActivity.this).load(img_url).apply(requestOptions).into(iHaveArrivedLoge);
                com.bumptech.glide.Glide.with(MultihireActivity.this).load(img_url).apply(requestOptions).into(startTripLoge);
            } else {
                Log.d("RDRD", "IMG URL NULL");
            }
            if (this.trip.getPassengerId().equalsIgnoreCase("716")) {
            }
            // Delivery jobs read the cached DeliveryJobDetailResp JSON from the DeliveryCache
            // preferences. If nothing is cached, the labels keep their layout defaults.
            if (trip.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                String FOODTRIP_PERFRENCE_NAME = "DeliveryCache";
                SharedPreferences sharedPreferences = getSharedPreferences(FOODTRIP_PERFRENCE_NAME, MODE_PRIVATE);
                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                String foodObject = sharedPreferences.getString("FoodObject", "");
                if (!foodObject.equals("")) {
                    DeliveryJobDetailResp deliveryJobDetailResp = jsonParser.fromJson(foodObject, DeliveryJobDetailResp.class);
                    String jobId = deliveryJobDetailResp.jobId + "";
                    String lastfour;
                    String hiddenOrderId;
                    // Job ids longer than four characters get a space before the last four
                    // characters, which are shown in bold: 1234567 becomes 123 4567 with 4567
                    // bold. Shorter ids keep the plain titles.
                    if (jobId.length() > 4) {
                        lastfour = jobId.substring(jobId.length() - 4, jobId.length());
                        hiddenOrderId = jobId.substring(0, jobId.length() - 4);
                        hiddenOrderId = hiddenOrderId + " " + lastfour;
                        SpannableStringBuilder str = new SpannableStringBuilder(hiddenOrderId);
                        str.setSpan(new StyleSpan(Typeface.BOLD), hiddenOrderId.length() - 4, hiddenOrderId.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        TextView tvTripTitle = (TextView) findViewById(R.id.i_have_arrived_title);
                        TextView tvOrderIdDecoy = (TextView) findViewById(R.id.end_trip_order_id_decoy_arrived);
                        TextView tvLastFourDecoy = (TextView) findViewById(R.id.end_trip_title_decoy_arrived);

                        tvTripTitle.setVisibility(View.GONE);
                        tvOrderIdDecoy.setVisibility(View.VISIBLE);
                        tvLastFourDecoy.setVisibility(View.VISIBLE);
                        tvLastFourDecoy.setText(str);

                        TextView iHaveArrivedTitle = (TextView) findViewById(R.id.start_trip_title);
                        TextView startTripOrderIdDecoy = (TextView) findViewById(R.id.end_trip_order_id_decoy);
                        TextView startTripTitleDecoy = (TextView) findViewById(R.id.end_trip_title_decoy);

                        iHaveArrivedTitle.setVisibility(View.GONE);
                        startTripOrderIdDecoy.setVisibility(View.VISIBLE);
                        startTripTitleDecoy.setVisibility(View.VISIBLE);
                        startTripTitleDecoy.setText(str);
                    }

                    ((TextView) findViewById(R.id.i_have_arrived_specific_name)).setText(deliveryJobDetailResp.getReturant_Name());
                    ((TextView) findViewById(R.id.start_trip_specific_name)).setText(deliveryJobDetailResp.getReturant_Name());
                    ((TextView) findViewById(R.id.i_have_arrived_normal_address)).setText(deliveryJobDetailResp.getReturant_address());
                    ((TextView) findViewById(R.id.start_trip_normal_address)).setText(deliveryJobDetailResp.getReturant_address());
                }

            } else if (trip.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                ((TextView) findViewById(R.id.i_have_arrived_specific_name)).setText(trip.getParcelSenderName());
                ((TextView) findViewById(R.id.start_trip_specific_name)).setText(trip.getParcelReceiverName());
                ((TextView) findViewById(R.id.i_have_arrived_normal_address)).setText(trip.getPickupAddress());
                ((TextView) findViewById(R.id.start_trip_normal_address)).setText(trip.getPickupAddress());
            } else {
                ((TextView) findViewById(R.id.i_have_arrived_specific_name)).setText(trip.getPassengerNameSpacial());
                ((TextView) findViewById(R.id.start_trip_specific_name)).setText(trip.getPassengerNameSpacial());
                ((TextView) findViewById(R.id.i_have_arrived_normal_address)).setText(trip.getPickupAddress());
                ((TextView) findViewById(R.id.start_trip_normal_address)).setText(trip.getPickupAddress());
            }

        }

        // Pending trips fill the recycler list; an empty list shows the no-pending layout instead.
        ArrayList<Trip> pendingTrips = this.tripInfo.getPendingTrips();

        if (pendingTrips.size() > 0) {
            Log.i("MultihireActivity", "MultihireActivity pending count " + pendingTrips.size());
            MultiHireTripAdapter adapter = new MultiHireTripAdapter(this, R.layout.pending_trip_row_item, pendingTrips);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_pending_jobs);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.recycler_pending_jobs);
            linearLayout2.setVisibility(View.VISIBLE);
            recyclerView1.setVisibility(View.GONE);
        }
        activeInstance = this;
    }

    /**
     * Stops the ringtone and removes both runnables before nulling the handler, so no poll runs
     * after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        Log.i("RRTRIP", "onDestroy");
        handler.removeCallbacks(resetClickLockRunnable);
        handler.removeCallbacks(meterPollRunnable);
        handler = null;
        super.onDestroy();
    }

    /**
     * Stops fare polling while the screen is not in the foreground; onResume restarts it for
     * status 2.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.handler != null) {
            handler.removeCallbacks(meterPollRunnable);
        }
    }

    /**
     * Refreshes the shift buttons and restarts polling for status 2, removing it first so a second
     * loop cannot start. It fetches the chat configuration, starts the location service if it is
     * not running, and checks location freshness.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateShiftButtons();
        if (this.trip.getTravelStatus() == 2) {
            this.handler.removeCallbacks(this.meterPollRunnable);
            this.handler.post(this.meterPollRunnable);
        }
        if (this.trip != null) {
            fetchChatConfiguration(this.trip.getTripId() + "");
        }
        try {
            if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
                startService(new Intent(this, LocationService.class));
            }
        } catch (Exception e) {
        }
        checkLocationFreshness(this);
    }

    /**
     * Returns the meter pager to the drop card at page 0. It does nothing before the pager exists.
     */
    public void resetMeterPage() {
        if (this.meterViewPager != null) {
            try {
                this.meterViewPager.setCurrentItem(0);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops the poll and also drops any queued handler messages whose what value is 0.
     */
    public void stopMeterHandler() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.meterPollRunnable);
            this.handler.removeMessages(0);
        }
    }

    /**
     * On Android 13 and later without notification permission it returns without starting
     * anything. From Android O it starts the service as a foreground service, and below that with
     * startService.
     */
    public void startLocationService() {
        if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.core.content.ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
            } else {
                this.startService(new Intent(this, LocationService.class));
            }
        }
    }

    public void resetTripState() {
    }

    public void refreshView() {
        startChatService();
    }

    /**
     * Counts passenger messages whose read_status is 0 and sends that count to the widget. An
     * empty list sends nothing, and the badges are not changed here.
     */
    @Override
    public void onChatMessagesReceived(List<ChatUserMessage> messages) {
        Log.i("CHAT", "Called " + messages.size());
        if (messages.size() > 0) {
            List<ChatUserMessage> sortedOut = new ArrayList<>();
            for (ChatUserMessage message : messages) {
                if (message.getUserType().equals("passenger") && message.getRead_status() == 0) {
                    sortedOut.add(message);
                }
            }
            Intent i = new Intent("com.melrara.driver.UPDATE_WIDGET");
            i.putExtra("chat_count", sortedOut.size());
            sendBroadcast(i);
        }
    }

    /**
     * Recounts passenger messages whose status is not SEEN, replaces unreadChatCount with that
     * total, and updates the badges and the widget. An empty list changes nothing.
     */
    @Override
    public void onChatMessagesV2Received(List<ChatUserMessageV2> messages) {
        Log.i("CHAT", "Called " + messages.size());
        Log.i("CHATNEWNEW", "Multi " + messages.size());
        if (messages.size() > 0) {
            List<ChatUserMessageV2> sortedOut = new ArrayList<>();
            for (ChatUserMessageV2 message : messages) {
                Log.i("CHATNEWNEW", "message.getStatus() " + message.getStatus());
                if (message.getUserType().equals("passenger") && !message.getStatus().equals("SEEN")) {
                    sortedOut.add(message);
                }
            }

            unreadChatCount = sortedOut.size();
            Log.i("CHATNEW", "chatCounter " + unreadChatCount);

            updateChatBadges(unreadChatCount);

            Intent i = new Intent("com.melrara.driver.UPDATE_WIDGET");
            i.putExtra("chat_count", sortedOut.size());
            sendBroadcast(i);
        }
    }

    /**
     * Skips when the drop address is empty. Otherwise it passes the distance from the current
     * location to the drop into onPickupDistanceUpdate, which animates both pager cards.
     */
    public void updateDistanceToDrop() {
        if (!this.trip.getDropAddress().equals("")) {
            Location dropLocation = new Location("");
            dropLocation.setLatitude(this.trip.getDropLat());
            dropLocation.setLongitude(this.trip.getDropLng());
            onPickupDistanceUpdate(LocationStore.distanceTo(this, dropLocation));
        }
    }

    /**
     * A RESULT_OK from the details screen switches the pager to the meter card at page 1. Other
     * results and request codes do nothing beyond the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.moreDetailsRequestCode) {
            Log.i("MORGAN", "BACK_FROM_MORE_DETAILS");
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                Log.i("MORGAN", "Activity.RESULT_OK");
                if (this.meterViewPager != null) {
                    try {
                        this.meterViewPager.setCurrentItem(1);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
