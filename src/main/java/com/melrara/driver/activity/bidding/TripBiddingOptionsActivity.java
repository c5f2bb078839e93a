/*
 * Shows one incoming trip request to a driver, lets the driver accept it or offer a higher fare,
 * and then waits for the passenger's answer. onCreate reads the trip from the launching intent,
 * fills the pickup, drop and fare rows, starts the request timer and asks for the map; onMapReady
 * then adds the markers and routes. Three bottom sheets act as stages: options, waiting and
 * success. submitBid moves from options to waiting, where countdownRunnable closes the screen when
 * time runs out. onPassengerAccepted and tripUpdateReceiver end the waiting stage, and onDestroy
 * clears the three handlers and unregisters the receiver.
 */
package com.melrara.driver.activity.bidding;

import app.api.TripRemoteDataSource;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.ui.IconGenerator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.utility.Bidding;
import com.melrara.driver.utility.maps.Route;

import adapter.BidOptionsAdapter;
import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.config.AppState;
import app.config.BidIncrement;
import app.config.BidLocation;
import app.config.BiddingAcceptance;
import app.location.LocationState;
import location.LocationStore;
import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripBiddingOptionsActivity extends BaseActivity implements OnMapReadyCallback, BidOptionsAdapter.BidOptionsListener {
	/**
	 * True from onStart until onDestroy, which includes any time the screen is stopped but not yet
	 * destroyed; being static, it reflects whichever instance ran those callbacks last.
	 */
	public static boolean isActivityVisible = false;
	/**
	 * Read from the TRIP_REQ_DETAILS extra in onCreate. Most methods use it without a null check,
	 * so the activity must be started with that extra; only playNotificationRunnable and the
	 * distance and ETA getters allow for null.
	 */
	private TripDetailsSummaryResponse tripDetails;
	/**
	 * Created in onCreate so that showProgressDialog finds it non-null. showProgressDialog then
	 * swaps in the dialog returned by ProgressDialog.show, and dismissProgressDialog dismisses
	 * whichever instance is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * One behavior per stage sheet: options (accept or counter offer), waiting (for the passenger)
	 * and success. The receiver and the sheet callbacks read these states to tell which stage is
	 * on screen, and a sheet counts as shown when it is expanded, collapsed or half-expanded.
	 */
	private BottomSheetBehavior<View> behaviorOptions;
	private BottomSheetBehavior<View> behaviorWaiting;
	private BottomSheetBehavior<View> behaviorSuccess;
	private AnalyticsLogger bidPrefs;
	private CleverTapWrapper analyticsLogger;
	private CardView newTripCard;
	/**
	 * Its visibility doubles as a stage flag. It is VISIBLE during the options stage until a
	 * new-trip card appears, INVISIBLE once a bid has been placed, and GONE after showNewTripCard.
	 * The receiver checks it to choose between showing and shaking the card.
	 */
	ImageView backButton;
	/**
	 * Its top edge becomes the collapsed peek height of the options sheet whenever the waiting
	 * sheet is not on screen.
	 */
	private LinearLayout optionsPeekLayout;
	private GoogleMap googleMap;
	/**
	 * Set in onMapReady from the location store and read by fitMapBounds; it stays null until the
	 * map is ready and a location has been read.
	 */
	private LatLng currentLatLng;
	/**
	 * Filled by showWaitingDetails with the currency and the whole-number bid increment shown on
	 * the waiting sheet.
	 */
	private TextView currencyText;
	private TextView amountText;
	private long unusedTimeA = 0L;
	private long unusedTimeB = 0L;
	/**
	 * Runs the ProgressCountdown ticks of the request timer; emptied in onDestroy.
	 */
	private final Handler progressHandler = new Handler();
	/**
	 * Runs countdownRunnable for the waiting stage. onPassengerAccepted removes that runnable, so
	 * an answer from the passenger stops the countdown.
	 */
	private final Handler waitingHandler = new Handler();
	/**
	 * Set by the receiver when a CANCELLED or LOST event arrives during the waiting stage. The
	 * receiver has already played the fail tone by then, so this flag keeps countdownRunnable from
	 * playing it again when the count reaches zero.
	 */
	boolean tripCancelled = false;
	private ProgressBar activeProgress;
	private ProgressBar waitingProgress;
	/**
	 * Seconds left in the waiting stage. onCreate reads it from the bidding_waiting_time
	 * preference, and countdownRunnable lowers it by one on each tick.
	 */
	private int waitingSeconds;
	private Context context;

	// Notification
	private final Handler notificationHandler = new Handler();
	/**
	 * Created on the first playNotificationSound call and reused afterwards, so later calls
	 * restart the same ringtone rather than building a new one.
	 */
	private Ringtone notificationRingtone;
	/**
	 * Lifetime of the request in seconds, taken from the trip. Together with the scan time it
	 * gives the time left on the request timer.
	 */
	private int notificationTime;

	/**
	 * Posted to notificationHandler by the receiver when another trip is added; it plays nothing
	 * while no trip has been read.
	 */
	private Runnable playNotificationRunnable = new Runnable() {
		@Override
		public void run() {
			if (TripBiddingOptionsActivity.this.tripDetails != null) {
				TripBiddingOptionsActivity.this.playNotificationSound();
			}
		}
	};

	/**
	 * One tick of the waiting countdown: lower the count, animate the bar, then either schedule
	 * the next tick one second later or, at zero, play the fail tone and close the screen.
	 * showWaitingDetails posts the first tick without a delay, so it fires at once. With
	 * waitingSeconds at 30 the ticks show 29, 28 and so on, and the screen closes about 29 seconds
	 * after waiting starts.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			--waitingSeconds;

			Log.i("Waiting", "run 123: " + waitingSeconds);

			animateBar(waitingProgress, waitingSeconds);

			if (waitingSeconds > 0) {
				waitingHandler.postDelayed(this, 1000);
			} else {
				// tripCancelled is true when the receiver has already reported a cancel or loss
				// and played its own tone.
				if (tripCancelled == false) {
					playBiddingTone(false);
				}
				waitingHandler.removeCallbacks(this);
				// Running out of waiting time closes the screen without a passenger answer.
				finish();
			}
		}
	};

	/**
	 * Set when the user drags the sheet, and cleared only when that sheet next becomes hidden; at
	 * that point the callback brings the sheet back collapsed with a 100 px peek. A drag that
	 * ended in the expanded or collapsed state leaves the flag set, so the next hide of that
	 * sheet, even one made through setState, also brings it back.
	 */
	private boolean optionsDragged = false;
	private boolean waitingDragged = false;

	/**
	 * Handles trip update broadcasts on the main thread. Every ADD event announces a new trip on
	 * this screen, whichever trip it names. For events whose id matches the shown trip, it chooses
	 * between a missed or lost message and the success sheet, and closes the screen after
	 * DriverMqttService.tripRemovalDelay. Example: LOST for this trip while the waiting sheet is
	 * collapsed hides all sheets, raises the success sheet 300 ms later, sets the lost title, sets
	 * tripCancelled, plays the fail tone and closes after the delay.
	 */
	private BroadcastReceiver tripUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("ScannerExpiry", "onReceive type 123");

			// Starts at 0, so an intent with neither id extra matches only a trip whose id is 0.
			int scannerTripId = 0;

			if (intent.hasExtra("trip")) {
				scannerTripId = ((TripDetailsSummaryResponse) intent.getSerializableExtra("trip")).getTripId();
			}

			// The long tripId extra, narrowed to int, replaces the id taken from the trip object
			// unless that id is -1. CANCELLED and LOST act only when this extra is present.
			if (intent.hasExtra("tripId")) {
				long idx = intent.getLongExtra("tripId", -1);

				if (scannerTripId != -1) {
					scannerTripId = (int) idx;
				}
			}

			// The event type. When the options sheet is not shown, the check below calls equals on
			// it, so broadcasts about this trip need a type.
			String scannerType = intent.getStringExtra("type");

			Log.i("ScannerExpiry", "onReceive type 1236: " + scannerType);
			Log.i("ScannerExpiry", "onReceive type 1234: " + scannerTripId);
			Log.i("ScannerExpiry", "onReceive type 1235: " + tripDetails.getTripId());

			// A new trip shows the card while the back button is visible and shakes a card that is
			// already visible; the notification sound plays in every case.
			if ("ADD".equals(scannerType)) {
				if (backButton.getVisibility() == View.VISIBLE) {
					showNewTripCard();
				} else if (newTripCard.getVisibility() == View.VISIBLE) {
					shakeNewTripCard();
				}

				if (notificationHandler != null) {
					notificationHandler.removeMessages(0);
				}

				notificationHandler.post(playNotificationRunnable);
				playNotificationSound();
			}

			// Everything below applies only to events about the trip on screen; an ADD for another
			// trip ends here.
			if (scannerTripId == tripDetails.getTripId()) {
				boolean finishActivityAfterDelay = false;
				boolean isTripCancelled = false;

				// finishActivityAfterDelay starts true only when the options sheet is on screen.
				// The REMOVE branch below reads it to tell the options stage apart from the
				// others.
				if (behaviorOptions.getState() == BottomSheetBehavior.STATE_EXPANDED ||
						behaviorOptions.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
						behaviorOptions.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
					finishActivityAfterDelay = true;
				} else {
					// During the waiting stage, any event for this trip other than REMOVE swaps to
					// the success sheet, and the views set below then give that sheet its failure
					// look.
					if (!(scannerType.equals("REMOVE")) &&
							(behaviorWaiting.getState() == BottomSheetBehavior.STATE_EXPANDED ||
									behaviorWaiting.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
									behaviorWaiting.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED)) {

						Log.i("ScannerExpiry", "onReceive type 1236: " + scannerType);

						behaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
						behaviorWaiting.setState(BottomSheetBehavior.STATE_HIDDEN);
						behaviorSuccess.setState(BottomSheetBehavior.STATE_HIDDEN);

						// The sheets are hidden first and the success sheet expands 300 ms later,
						// after the others have begun hiding.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								behaviorSuccess.setPeekHeight(100);
								behaviorSuccess.setState(BottomSheetBehavior.STATE_EXPANDED);
							}

						}, 300);
					} else if ("CANCELLED".equals(scannerType)
							&& behaviorOptions.getState() == BottomSheetBehavior.STATE_HIDDEN
							&& behaviorWaiting.getState() == BottomSheetBehavior.STATE_HIDDEN
							&& behaviorSuccess.getState() == BottomSheetBehavior.STATE_HIDDEN) {

						// All three sheets hidden means no stage is showing; in that case the
						// CANCELLED branch shows the missed message on the shade card.
						isTripCancelled = true;
					}
				}

				// For every event about this trip, the success sheet gets the failure look: the
				// fare rows are hidden and the fail image is shown.
				CardView lay_shade_card = (CardView) findViewById(R.id.card_shade);
				LinearLayout lay_accepting_stuff = (LinearLayout) findViewById(R.id.lay_accepting_stuff);

				TextView txtAlreadyAccepted = (TextView) findViewById(R.id.txt_already_accepted);

				TextView tvPassengerAcceptedTitle = findViewById(R.id.tvPassengerAcceptedTitle);

				TextView tvTripValueTitleSuccess = findViewById(R.id.tvTripValueTitleSuccess);
				TextView tvTripValueUnitSuccess = findViewById(R.id.tvTripValueUnitSuccess);
				TextView tvTripValueAmountSuccess = findViewById(R.id.tvTripValueAmountSuccess);
				ImageView imPaymentSuccess = findViewById(R.id.imPaymentSuccess);
				ImageView imPaymentFail = findViewById(R.id.imPaymentFail);

				tvTripValueTitleSuccess.setVisibility(View.GONE);
				tvTripValueUnitSuccess.setVisibility(View.GONE);
				tvTripValueAmountSuccess.setVisibility(View.GONE);
				imPaymentSuccess.setVisibility(View.GONE);
				imPaymentFail.setVisibility(View.VISIBLE);

				Log.i("ScannerExpiry", "onReceive type 1236: " + finishActivityAfterDelay);

				// REMOVE with a trip extra during the options stage shows the missed message and
				// closes the screen; in any other stage it keeps the screen open. REMOVE without a
				// trip extra closes the screen in every stage. Of all events for this trip, only
				// the keep-open case avoids the delayed finish.
				if ("REMOVE".equals(scannerType)) {
					if (intent.hasExtra("trip")) {

						if (finishActivityAfterDelay) {
							lay_shade_card.setVisibility(View.VISIBLE);
							lay_accepting_stuff.setVisibility(View.GONE);
							txtAlreadyAccepted.setVisibility(View.VISIBLE);
							txtAlreadyAccepted.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
							finishActivityAfterDelay = false;
						} else {
							finishActivityAfterDelay = true;
						}
					} else {
						finishActivityAfterDelay = false;
					}

				} else {
					// CANCELLED shows the missed message on the shade card during the options
					// stage or when no sheet is showing. During the waiting stage it writes the
					// message into the success sheet's title instead, sets tripCancelled and plays
					// the fail tone.
					if ("CANCELLED".equals(scannerType)) {
						if (intent.hasExtra("tripId")) {

							if (finishActivityAfterDelay) {
								lay_shade_card.setVisibility(View.VISIBLE);
								lay_accepting_stuff.setVisibility(View.GONE);
								txtAlreadyAccepted.setVisibility(View.VISIBLE);
								txtAlreadyAccepted.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
							} else if (isTripCancelled) {
								lay_shade_card.setVisibility(View.VISIBLE);
								lay_accepting_stuff.setVisibility(View.GONE);
								txtAlreadyAccepted.setVisibility(View.VISIBLE);
								txtAlreadyAccepted.setText(getResources().getString(R.string.bid_accept_missed_by_driver));
							} else {

								tvPassengerAcceptedTitle.setText(getResources().getString(R.string.bid_accept_missed_by_driver));

								tripCancelled = true;

								playBiddingTone(false);
							}
						}

					} else if ("LOST".equals(scannerType)) {
						// LOST follows the same pattern with the different-driver message. The
						// difference is that the no-sheet case also takes the title-and-tone path.
						if (intent.hasExtra("tripId")) {

							if (finishActivityAfterDelay) {
								lay_shade_card.setVisibility(View.VISIBLE);
								lay_accepting_stuff.setVisibility(View.GONE);
								txtAlreadyAccepted.setVisibility(View.VISIBLE);
								txtAlreadyAccepted.setText(getResources().getString(R.string.bid_accept_different_driver));
							} else {

								tvPassengerAcceptedTitle.setText(getResources().getString(R.string.bid_accept_different_driver));

								tripCancelled = true;

								playBiddingTone(false);
							}
						}
					}

					// Every type other than REMOVE closes the screen once the delay has passed.
					finishActivityAfterDelay = false;
				}

				Log.i("ScannerExpiry", "onReceive type 1237: " + finishActivityAfterDelay);

				// Copied into a final local so that the delayed runnable can read it.
				final boolean activity = finishActivityAfterDelay;

				// The screen stays open only while the flag is still set
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!activity) {
							finish();
						}
					}
				}, DriverMqttService.tripRemovalDelay);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The theme is chosen before setContentView so the inflated views get night or day
		// styling; night mode is on when the preference equals "1".
		if (SessionCache.getString("night_mode", TripBiddingOptionsActivity.this).equals("1")) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.AppTheme);
		}

		setContentView(R.layout.trip_scanner_bidding_options_layout);
		context = this;

		progressDialog = new ProgressDialog(context);

		Window window = getWindow();
		// The window draws behind a transparent status bar, so the layout reaches up under it.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.TRANSPARENT);

		// Fonts for the spans and labels below. NotoSansRegular is loaded from the bold font file
		// and styles the labels, ETA and pickup distance; NotoSansLight styles the drop distance.
		Typeface NotoSansLight = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
		Typeface NotoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
		Typeface NotoSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");

		bidPrefs = new AnalyticsLogger(this);
		analyticsLogger = new CleverTapWrapper(this);

		backButton = findViewById(R.id.btn_back);

		// VISIBLE marks the options stage for tripUpdateReceiver.
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Hidden until the receiver reports a new trip. Tapping it returns RESULT_OK with an empty
		// intent to the caller and closes this screen.
		newTripCard = (CardView) findViewById(R.id.cvNewTripCard);

		newTripCard.setVisibility(View.GONE);

		newTripCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		// Optionsbottomsheet
		View constraintLayoutMainOptions = findViewById(R.id.constraintLayoutMainOptions);

		View constraintLayoutMainWaiting = findViewById(R.id.constraintLayoutMainWaiting);

		View constraintLayoutMainSuccess = findViewById(R.id.constraintLayoutMainSuccess);

		behaviorOptions = BottomSheetBehavior.from(constraintLayoutMainOptions);
		behaviorWaiting = BottomSheetBehavior.from(constraintLayoutMainWaiting);
		behaviorSuccess = BottomSheetBehavior.from(constraintLayoutMainSuccess);

		optionsPeekLayout = (LinearLayout) this.findViewById(R.id.linearLayout14);

		// Keeps the options sheet from being swiped away and sets its peek. The peek is 100 px
		// while the waiting sheet shares the screen; otherwise it reaches down to the top of
		// optionsPeekLayout.
		behaviorOptions.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
			}

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				switch (newState) {
					case BottomSheetBehavior.STATE_HIDDEN:
						Log.i("BottomSheetCallback", "behaviorOptions.STATE_HIDDEN " + optionsDragged);

						if (optionsDragged) {
							behaviorOptions.setPeekHeight(100);
							behaviorOptions.setState(BottomSheetBehavior.STATE_COLLAPSED);
							optionsDragged = false;
						}

						break;

					case BottomSheetBehavior.STATE_EXPANDED:
						Log.i("BottomSheetCallback", "behaviorOptions.STATE_EXPANDED");
						break;

					case BottomSheetBehavior.STATE_COLLAPSED:
						Log.i("BottomSheetCallback", "behaviorOptions.STATE_COLLAPSED");

						if (behaviorWaiting.getState() == BottomSheetBehavior.STATE_EXPANDED ||
								behaviorWaiting.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
								behaviorWaiting.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {

							behaviorOptions.setPeekHeight(100);
						} else {
							behaviorOptions.setPeekHeight(optionsPeekLayout.getTop());
						}
						break;

					case BottomSheetBehavior.STATE_DRAGGING:
						Log.i("BottomSheetCallback", "behaviorOptions.STATE_DRAGGING");
						optionsDragged = true;
						break;

					case BottomSheetBehavior.STATE_SETTLING:
						Log.i("BottomSheetCallback", "behaviorOptions.STATE_SETTLING");
						break;
				}
			}
		});

		waitingProgress = this.findViewById(R.id.new_request_activeProgress_waiting);

		// This state is replaced further down, once the intent decides which sheet starts.
		behaviorWaiting.setState(BottomSheetBehavior.STATE_COLLAPSED);

		// The same drag-to-hide guard as the options sheet. When collapsed, the peek ends at the
		// bottom edge of waitingProgress, measured in its parent's coordinates.
		behaviorWaiting.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
			}

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				switch (newState) {
					case BottomSheetBehavior.STATE_HIDDEN:
						Log.i("BottomSheetCallback", "behaviorWaiting.STATE_HIDDEN " + waitingDragged);
						if (waitingDragged) {
							behaviorWaiting.setPeekHeight(100);
							behaviorWaiting.setState(BottomSheetBehavior.STATE_COLLAPSED);
							waitingDragged = false;
						}
						break;

					case BottomSheetBehavior.STATE_EXPANDED:
						Log.i("BottomSheetCallback", "behaviorWaiting.STATE_EXPANDED");
						break;

					case BottomSheetBehavior.STATE_COLLAPSED:
						Log.i("BottomSheetCallback", "behaviorWaiting.STATE_COLLAPSED");
						behaviorWaiting.setPeekHeight(waitingProgress.getBottom());
						break;

					case BottomSheetBehavior.STATE_DRAGGING:
						Log.i("BottomSheetCallback", "behaviorWaiting.STATE_DRAGGING");
						waitingDragged = true;
						break;

					case BottomSheetBehavior.STATE_SETTLING:
						Log.i("BottomSheetCallback", "behaviorWaiting.STATE_SETTLING");
						break;
				}
			}
		});

		// Logs state changes only.
		behaviorSuccess.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
			}

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				switch (newState) {
					case BottomSheetBehavior.STATE_HIDDEN:
						Log.i("BottomSheetCallback", "behaviorSuccess.STATE_HIDDEN");
						break;

					case BottomSheetBehavior.STATE_EXPANDED:
						Log.i("BottomSheetCallback", "behaviorSuccess.STATE_EXPANDED");
						break;

					case BottomSheetBehavior.STATE_COLLAPSED:
						Log.i("BottomSheetCallback", "behaviorSuccess.STATE_COLLAPSED");
						break;

					case BottomSheetBehavior.STATE_DRAGGING:
						Log.i("BottomSheetCallback", "behaviorSuccess.STATE_DRAGGING");
						break;

					case BottomSheetBehavior.STATE_SETTLING:
						Log.i("BottomSheetCallback", "behaviorSuccess.STATE_SETTLING");
						break;
				}
			}
		});

		// The receiver is registered before tripDetails is read. Broadcasts are delivered on the
		// main thread, so it cannot run before onCreate returns.
		registerEventReceivers();

		CardView new_request_accept_lay = (CardView) this.findViewById(R.id.new_request_accept_lay);

		// Accepting the shown fare is sent as a bid of 0 at position 0, which submitBid logs as
		// the base offer. Because isTripAccept is false, it too leads to the waiting stage.
		new_request_accept_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBid(tripDetails.getTripId(), 0, false, 0);
			}
		});

		currencyText = findViewById(R.id.tvTripBiddingCurrency);
		amountText = findViewById(R.id.tvTripBiddingAmount);

		Intent intent = getIntent();

		if (intent != null) {
			tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

			// Reopened after a bid was already placed: the options stage is skipped and the
			// waiting stage shows at once. The waiting sheet is hidden, then 300 ms later given a
			// 100 px peek and collapsed, so it rises into view.
			if (intent.hasExtra("IS_TRIP_ACCEPTED") && intent.getBooleanExtra("IS_TRIP_ACCEPTED", false)) {
				backButton.setVisibility(View.INVISIBLE);
				newTripCard.setVisibility(View.GONE);

				behaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
				behaviorSuccess.setState(BottomSheetBehavior.STATE_HIDDEN);
				behaviorWaiting.setState(BottomSheetBehavior.STATE_HIDDEN);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						behaviorWaiting.setPeekHeight(100);
						behaviorWaiting.setState(BottomSheetBehavior.STATE_COLLAPSED);
					}

				}, 300);

				// Both Float extras must be present, because showWaitingDetails takes primitive
				// floats and unboxing null throws. The countdown that method posts runs after
				// onCreate returns, by which time waitingSeconds has been read from the
				// preferences.
				Float bidAmount = (Float) intent.getSerializableExtra("BID_AMOUNT");
				Float totalFare = (Float) intent.getSerializableExtra("TOTAL_FARE");

				showWaitingDetails(bidAmount, totalFare);

			} else {
				// New request: the screen starts in the options stage, with the same
				// hide-then-collapse entry.
				behaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						behaviorOptions.setPeekHeight(100);
						behaviorOptions.setState(BottomSheetBehavior.STATE_COLLAPSED);
					}

				}, 300);


				behaviorWaiting.setState(BottomSheetBehavior.STATE_HIDDEN);
				behaviorSuccess.setState(BottomSheetBehavior.STATE_HIDDEN);
			}


			// Up and down UI
			try {
				Log.d("UP&DOWN pickuplat", "" + tripDetails.getPickupLat());
				Log.d("UP&DOWN pickuplon", "" + tripDetails.getPickupLng());

				String shuttle_auto_accept_json = SessionCache.getString("shuttle_auto_accept_json", TripBiddingOptionsActivity.this);

				Log.i("ALARMDRIVERAPP AUTO", "" + shuttle_auto_accept_json);
				Log.i("ALARMDRIVERAPP AUTO", "" + tripDetails.getServiceGroupCode());

				// new JSONObject throws on an empty or malformed preference. Its own catch keeps
				// the up-and-down and multi-stop setup that follows running.
				try {
				JSONObject obj = new JSONObject(shuttle_auto_accept_json);

				if (obj.has(tripDetails.getServiceGroupCode())) {
					if (obj.get(tripDetails.getServiceGroupCode()) instanceof JSONObject) {
						if (obj.getJSONObject(tripDetails.getServiceGroupCode()).getString("feature").equals("AUTO_ACCEPT")) {
							Boolean status = obj.getJSONObject(tripDetails.getServiceGroupCode()).getBoolean("status");
						}
					} else if (obj.get(tripDetails.getServiceGroupCode()) instanceof JSONArray) {
						if (obj.getJSONArray(tripDetails.getServiceGroupCode()).length() > 0) {
							for (int i = 0; i < obj.getJSONArray(tripDetails.getServiceGroupCode()).length(); i++) {
								if (obj.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getString("feature").equals("AUTO_ACCEPT")) {
									Boolean status = obj.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getBoolean("status");

									if (status) {
										break;
									}
								}
							}
						}
					}
				}

				} catch (Exception ex) {
					Log.d("UP&DOWN ex", "" + ex.toString());
				}

				LinearLayout lay_up_and_down = (LinearLayout) this.findViewById(R.id.lay_up_and_down);
				TextView txt_up_down = (TextView) this.findViewById(R.id.txt_up_down);
				LinearLayout lay_multi_stop = (LinearLayout) this.findViewById(R.id.lay_multi_stop);
				TextView txt_multistop = (TextView) this.findViewById(R.id.txt_multistop);

				// With more than one drop point, the up-and-down row is shown when the last drop
				// lies within 20 m of the pickup. Otherwise the multi-stop row shows the count,
				// for example the new_req_stops text followed by 3 for three drop points.
				if (tripDetails.getPassengerDropPoints().size() > 1) {
					if (isWithinDistance(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng())) {
						txt_up_down.setTypeface(NotoSansRegular);
						lay_multi_stop.setVisibility(View.GONE);
						lay_up_and_down.setVisibility(View.VISIBLE);
					} else {
						lay_multi_stop.setVisibility(View.VISIBLE);
						txt_multistop.setTypeface(NotoSansRegular);
						lay_up_and_down.setVisibility(View.GONE);

						txt_multistop.setText("" + getResources().getString(R.string.new_req_stops) + " " + tripDetails.getPassengerDropPoints().size());
					}
				}

			} catch (Exception e) {
				Log.d("UP&DOWN ex", "" + e.toString());
			}
			// Up and down End UI



			Log.wtf("FLASH_BIKE", "Trip Type Code" + tripDetails.getServiceGroupCode() + " Group " + tripDetails.getServiceGroup() + " Model ID " + tripDetails.getModel_Id());

			// A non-empty peak type shows the heat row. The amount appears only when the trip
			// allows it, as a plus sign with the currency and the value in two decimals, so 12.5
			// shows as 12.50.
			if (!tripDetails.getPeakType().equals("")) {
				LinearLayout lay_heat_part = (LinearLayout) this.findViewById(R.id.lay_heat_part);


				lay_heat_part.setVisibility(View.VISIBLE);

				if (tripDetails.isShowPeakValue()) {
					TextView txt_cur_heat = this.findViewById(R.id.txt_cur_heat);

					txt_cur_heat.setVisibility(View.VISIBLE);
					txt_cur_heat.setTypeface(NotoSansSemiBold);
					txt_cur_heat.setText("+ " + tripDetails.getParcelCurrency());

					TextView txt_amount_heat = this.findViewById(R.id.txt_amount_heat);

					txt_amount_heat.setVisibility(View.VISIBLE);
					txt_amount_heat.setTypeface(NotoSansSemiBold);
					txt_amount_heat.setText(new DecimalFormat("0.00").format(tripDetails.getPeakvalue()));
				}
			}

			// Set Boost text
			if (tripDetails.getNewBoostAmount() > 0) {
				// The boost and call-up rows follow the same pattern and are shown only for
				// positive amounts.
				LinearLayout lay_boost_part = (LinearLayout) this.findViewById(R.id.lay_boost_part);
				lay_boost_part.setVisibility(View.VISIBLE);

				if (tripDetails.isShowBoostValue()) {
					TextView txt_cur_boost = this.findViewById(R.id.txt_cur_boost);
					txt_cur_boost.setTypeface(NotoSansSemiBold);
					txt_cur_boost.setVisibility(View.VISIBLE);
					txt_cur_boost.setText("+ " + tripDetails.getParcelCurrency());

					TextView txt_amount_boost = this.findViewById(R.id.txt_amount_boost);
					txt_amount_boost.setVisibility(View.VISIBLE);
					txt_amount_boost.setTypeface(NotoSansSemiBold);
					txt_amount_boost.setText(new DecimalFormat("0.00").format(tripDetails.getNewBoostAmount()));
				}
			}

			LinearLayout lay_call_up = (LinearLayout) this.findViewById(R.id.lay_call_up);
			TextView txt_cur_call_up = (TextView) this.findViewById(R.id.txt_cur_call_up);
			TextView txt_amount_call_up = (TextView) this.findViewById(R.id.txt_amount_call_up);

			if (tripDetails.getCallUpCommission() > 0) {
				lay_call_up.setVisibility(View.VISIBLE);
				txt_cur_call_up.setText(tripDetails.getParcelCurrency());
				txt_cur_call_up.setTypeface(NotoSansSemiBold);
				txt_amount_call_up.setText(new DecimalFormat("0.00").format(tripDetails.getCallUpCommission()));
			}
		}

		// Loads the service icon and, when the pickup address is empty, starts a reverse geocode.
		loadServiceIcon();

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.new_request_map_v2);
		// onMapReady runs later, once the fragment's map is ready.
		supportMapFragment.getMapAsync(this);

		// Three counter-offer steps in a fixed order, taken from the trip's first, second and
		// third increments. The adapter reports the chosen value and position back through
		// onBidSelected.
		List<BidIncrement> bidIncrements = new ArrayList<>();

		for (int i = 1; i <= 3; i++) {
			BidIncrement bidIncrement = new BidIncrement();
			switch (i) {
				case 1:
					bidIncrement.setIncrement(tripDetails.getIncrementOne());
					break;

				case 2:
					bidIncrement.setIncrement(tripDetails.getIncrementTwo());
					break;

				case 3:
					bidIncrement.setIncrement(tripDetails.getIncrementThree());
					break;
			}
			bidIncrements.add(bidIncrement);
		}

		// Find the RecyclerView in the layout
		RecyclerView recyclerView = findViewById(R.id.horizontalRecyclerView);

		// Set a LinearLayoutManager with HORIZONTAL orientation
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// Set up the adapter and pass the tripId
		BidOptionsAdapter adapter = new BidOptionsAdapter(this, tripDetails.getTripId(), bidIncrements, tripDetails.getParcelCurrency());
		adapter.setBidOptionsListener(this);
		recyclerView.setAdapter(adapter);

		TextView tv_higher_fare = (TextView) this.findViewById(R.id.tvHigherFare);
		ImageView iv_higher_fare = (ImageView) this.findViewById(R.id.ivHigherFare);
		ImageView iv_seperation_view1 = (ImageView) this.findViewById(R.id.ivSeparationView1);

		TextView tv_star_points = (TextView) this.findViewById(R.id.tvStarPoints);
		ImageView star_points_icon = (ImageView) this.findViewById(R.id.ivStarPointsIcon);
		ImageView iv_seperation_view2 = (ImageView) this.findViewById(R.id.ivSeparationView2);

		ImageView iv_seperation_view3 = (ImageView) this.findViewById(R.id.ivSeparationView3);

		LinearLayout lay_drop_only_new = (LinearLayout) this.findViewById(R.id.lay_drop_only_new);

		LinearLayout lay_hor_dots = (LinearLayout) this.findViewById(R.id.lay_hor_dots);

		TextView tv_pick_up_distance = (TextView) this.findViewById(R.id.tvPickUpDistance);
		TextView tv_drop_address = (TextView) this.findViewById(R.id.tvDropAddress);

		TextView tv_time_duration = (TextView) this.findViewById(R.id.tvTimeDuration);
		TextView tv_time_minutes = (TextView) this.findViewById(R.id.tvTimeMinutes);
		TextView tv_time_unit = (TextView) this.findViewById(R.id.tvTimeUnit);

		TextView tv_viewers_count = (TextView) this.findViewById(R.id.tvViewersCount);

		TextView txt_title = (TextView) this.findViewById(R.id.tvCounterOfferTitle);

		activeProgress = this.findViewById(R.id.new_request_activeProgress);

		TextView tvScreenTitleWaiting = (TextView) this.findViewById(R.id.tvScreenTitleWaiting);

		TextView tvCounterOfferTitleWaiting = (TextView) this.findViewById(R.id.tvCounterOfferTitleWaiting);

		TextView tvPickUpDistanceWaiting = (TextView) this.findViewById(R.id.tvPickUpDistanceWaiting);

		TextView tvDropAddressWaiting = (TextView) this.findViewById(R.id.tvDropAddressWaiting);

		TextView tvTripValueTitleWaiting = (TextView) this.findViewById(R.id.tvTripValueTitleWaiting);

		LinearLayout lay_drop_only_new_waiting = (LinearLayout) this.findViewById(R.id.lay_drop_only_new_waiting);

		tvScreenTitleWaiting.setText(SessionCache.getString("wait_for_response", context) + "...");


		tvCounterOfferTitleWaiting.setText(SessionCache.getString("counter_offer_made", context));

		tvTripValueTitleWaiting.setText(SessionCache.getString("trip_value", context));

		ImageView ivPaymentMethode = (ImageView) this.findViewById(R.id.imPaymentMethode);

		// Payment type 0 hides the icon, 1 shows the cash icon and any other value shows the card
		// icon.
		if (tripDetails.getPaymentType() == 0) {
			ivPaymentMethode.setVisibility(View.GONE);
		} else {
			ivPaymentMethode.setVisibility(View.VISIBLE);
			if (tripDetails.getPaymentType() == 1) {
				ivPaymentMethode.setImageResource(R.drawable.ic_trip_cash);
			} else {
				ivPaymentMethode.setImageResource(R.drawable.ic_trip_card);
			}
		}

		if (tripDetails.getPassengerRating() > 0) {
			tv_star_points.setVisibility(View.VISIBLE);
			star_points_icon.setVisibility(View.VISIBLE);
			iv_seperation_view2.setVisibility(View.VISIBLE);
			tv_star_points.setText("" + tripDetails.getPassengerRating());
		}

		txt_title.setText(SessionCache.getString("counter_offer", context));

		LinearLayout lay_views = (LinearLayout) this.findViewById(R.id.llViewersCount);

		lay_views.setVisibility(View.GONE);

		if (tripDetails.getSeenCount() > 0) {
			lay_views.setVisibility(View.VISIBLE);
			tv_viewers_count.setText(String.valueOf(tripDetails.getSeenCount()));
		}

		NumberFormat df_show = new DecimalFormat("0.00");

		// With a positive estimated fare, the duration field holds the fare and the minutes field
		// holds the ETA. Without a fare, the ETA moves into the duration field and the unit is
		// hidden. An ETA of 1 reads "1 min", 5 reads "5 mins", and 0 shows no minutes.
		if (tripDetails.getEstimateFare() > 0) {
			tv_time_unit.setVisibility(View.VISIBLE);
			tv_time_unit.setText(tripDetails.getParcelCurrency());

			tv_time_duration.setVisibility(View.VISIBLE);
			tv_time_duration.setText(df_show.format(tripDetails.getEstimateFare()));

			if (tripDetails.getEta() > 0) {
				iv_seperation_view3.setVisibility(View.VISIBLE);

				tv_time_minutes.setVisibility(View.VISIBLE);

				if (tripDetails.getEta() == 1) {
					tv_time_minutes.setText("1 min");
				} else {
					tv_time_minutes.setText(tripDetails.getEta() + " mins");
				}
			}
		} else {
			if (tripDetails.getEta() > 0) {

				tv_time_duration.setVisibility(View.VISIBLE);

				tv_time_unit.setVisibility(View.GONE);

				iv_seperation_view3.setVisibility(View.GONE);

				if (tripDetails.getEta() == 1) {
					tv_time_duration.setText("1 min");
				} else {
					tv_time_duration.setText(tripDetails.getEta() + " mins");
				}
			} else {
				tv_time_unit.setVisibility(View.GONE);

				tv_time_duration.setVisibility(View.GONE);

				iv_seperation_view3.setVisibility(View.GONE);
			}
		}

		if (tripDetails.isHigherFare()) {
			tv_higher_fare.setText(SessionCache.getString("higher_fare", context));
			tv_higher_fare.setVisibility(View.VISIBLE);
			iv_higher_fare.setVisibility(View.VISIBLE);
			iv_seperation_view1.setVisibility(View.VISIBLE);
		}

		// Set only when the pickup address is missing but a pickup distance is known
		boolean isPickupAvailable = false;

		LinearLayout ll_pick = (LinearLayout) this.findViewById(R.id.tvPickUpLinearLayout);
		LinearLayout ll_pick_Waiting = (LinearLayout) this.findViewById(R.id.tvPickUpLinearLayoutWaiting);


		// The pickup and drop builders below both read these. dropContent also decides whether the
		// pickup line carries its own label.
		SpannableString pickupContent = new SpannableString(tripDetails.getPickupAddress());
		SpannableString dropContent = new SpannableString(tripDetails.getDropAddress());

		// The pickup label is drawn in the bold face through CustomTypefaceSpan.
		String pickUpText = getString(R.string.trip_history_pickup);
		SpannableString pickUpStringNew = new SpannableString(pickUpText);
		pickUpStringNew.setSpan(new CustomTypefaceSpan(NotoSansRegular), 0, pickUpText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Four cases, depending on whether the pickup address is empty and whether the pickup
		// distance is zero. When both are missing, the pickup rows and lay_hor_dots are hidden.
		if (pickupContent.length() == 0 && tripDetails.getPickupDistance() == 0) {
			isPickupAvailable = false;

			ll_pick.setVisibility(View.GONE);
			lay_hor_dots.setVisibility(View.GONE);
			ll_pick_Waiting.setVisibility(View.GONE);

		} else if (pickupContent.length() > 0 && tripDetails.getPickupDistance() != 0) {
			// Address and distance: the label leads only when there is no drop address, followed
			// by the address, the ETA when both fare and ETA are positive, and the distance.
			// Example with no drop address, ETA 4, fare 250 and distance 1.2: label, address, " •
			// 4 mins", then " • " and the distance_away text for 1.2.
			String time = String.valueOf(tripDetails.getEta());

			String etaTime;

			// An ETA of 0 or 1 uses the singular unit.
			if (time.equals("1") || time.equals("0")) {
				etaTime = time + " min";
			} else {
				etaTime = time + " mins";
			}

			SpannableString eta = new SpannableString(etaTime);

			eta.setSpan(new CustomTypefaceSpan(NotoSansRegular), 0, etaTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String pickUpDistance = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getPickupDistance()));

			SpannableStringBuilder finalContent = new SpannableStringBuilder();

			if (dropContent == null || dropContent.length() == 0) {
				finalContent.append(pickUpStringNew);
				finalContent.append(" ");
			}

			finalContent.append(pickupContent);

			if (eta.length() > 0 && tripDetails.getEstimateFare() > 0 && tripDetails.getEta() > 0) {
				finalContent.append(" \u2022 ").append(eta);
			}

			if (tripDetails.getPickupDistance() > 0) {
				finalContent.append(" \u2022 ").append(pickUpDistance);
			}

			tv_pick_up_distance.setText(finalContent);
			tvPickUpDistanceWaiting.setText(finalContent);

		} else if (pickupContent.length() == 0 && tripDetails.getPickupDistance() != 0) {
			// Distance without an address: the label followed by the distance. Setting
			// isPickupAvailable also makes the drop line carry its own label.
			isPickupAvailable = true;

			String pickUpDistance = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getPickupDistance()));

			SpannableString pickupDistanceTv = new SpannableString(pickUpDistance);

			pickupDistanceTv.setSpan(new CustomTypefaceSpan(NotoSansRegular), 0, pickUpDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableStringBuilder pickUpFinalContent = new SpannableStringBuilder();

			pickUpFinalContent.append(pickUpStringNew);
			pickUpFinalContent.append(pickupDistanceTv);

			tv_pick_up_distance.setText(pickUpFinalContent);
			tvPickUpDistanceWaiting.setText(pickUpFinalContent);

		} else if (pickupContent.length() > 0 && tripDetails.getPickupDistance() == 0) {
			// Address without a distance: the ETA is appended only when the fare is positive. With
			// no ETA, the line is just the address, led by the label when there is no drop
			// address.
			if (tripDetails.getEta() > 0) {
				String time = String.valueOf(tripDetails.getEta());

				String etaTime;

				if (time.equals("1") || time.equals("0")) {
					etaTime = time + " min";
				} else {
					etaTime = time + " mins";
				}

				SpannableString eta = new SpannableString(etaTime);

				eta.setSpan(new CustomTypefaceSpan(NotoSansRegular), 0, etaTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				SpannableStringBuilder address_pick_up_dis = new SpannableStringBuilder();

				if (dropContent == null || dropContent.length() == 0) {
					address_pick_up_dis.append(pickUpStringNew);
					address_pick_up_dis.append(" ");
				}

				address_pick_up_dis.append(pickupContent);

				if (tripDetails.getEstimateFare() > 0) {
					address_pick_up_dis.append(" \u2022 ").append(eta);
				}

				tv_pick_up_distance.setText(address_pick_up_dis);
				tvPickUpDistanceWaiting.setText(address_pick_up_dis);
			} else if (pickupContent.length() > 0 && tripDetails.getPickupDistance() == 0) {
				SpannableStringBuilder address_pick_up_dis = new SpannableStringBuilder();

				if (dropContent == null || dropContent.length() == 0) {
					address_pick_up_dis.append(pickUpStringNew);
				}

				address_pick_up_dis.append(pickupContent);

				tv_pick_up_distance.setText(address_pick_up_dis);
				tvPickUpDistanceWaiting.setText(address_pick_up_dis);
			}
		}

		// getLineCount is only meaningful after layout, so the check is posted to run once the
		// TextView has been laid out. With at least one line, imageView130, imageView131 and their
		// waiting copies are shown.
		if (tripDetails.getPickupAddress() != null && !tripDetails.getPickupAddress().isEmpty()) {

			TextView pickUpLocation = tv_pick_up_distance;

			tv_pick_up_distance.post(new Runnable() {
				@Override
				public void run() {
					if (pickUpLocation.getLineCount() >= 1) {

						ImageView iv1 = findViewById(R.id.imageView130);
						ImageView iv2 = findViewById(R.id.imageView131);

						ImageView iv1Waiting = findViewById(R.id.imageView130Waiting);
						ImageView iv2Waiting = findViewById(R.id.imageView131Waiting);

						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);

						iv1Waiting.setVisibility(View.VISIBLE);
						iv2Waiting.setVisibility(View.VISIBLE);

					}
				}
			});
		}

		String dropText = getString(R.string.trip_history_drop);
		SpannableString dropStringNew = new SpannableString(dropText);
		dropStringNew.setSpan(new CustomTypefaceSpan(NotoSansRegular), 0, dropText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		// The drop line cases mirror the pickup ones, using the trip estimate distance. The label
		// leads when isPickupAvailable is set, or when only the distance is known. Example with a
		// drop address, distance 7 and no pickup address: label, address, " • " and the
		// distance_away text for 7 in the light face.
		if (dropContent.length() == 0 && tripDetails.getTripEstimateDistance() == 0) {
			lay_drop_only_new.setVisibility(View.GONE);

			lay_hor_dots.setVisibility(View.GONE);

			lay_drop_only_new_waiting.setVisibility(View.GONE);

		} else if (dropContent.length() > 0 && tripDetails.getTripEstimateDistance() != 0) {
			if (isPickupAvailable) {

				String dropOffDistance = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

				SpannableString dropOffDistanceString = new SpannableString(dropOffDistance);

				dropOffDistanceString.setSpan(new CustomTypefaceSpan(NotoSansLight), 0, dropOffDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				SpannableStringBuilder address_drop_off_dis = new SpannableStringBuilder();

				address_drop_off_dis.append(dropStringNew);

				address_drop_off_dis.append(dropContent);

				address_drop_off_dis.append(" \u2022 ").append(dropOffDistanceString);

				tv_drop_address.setText(address_drop_off_dis);
				tvDropAddressWaiting.setText(address_drop_off_dis);
			} else {

				String dropOffDistance = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

				tv_drop_address.setText(TextUtils.concat(dropContent, " " + "\u2022" + " ", dropOffDistance));
				tvDropAddressWaiting.setText(TextUtils.concat(dropContent, " " + "\u2022" + " ", dropOffDistance));
			}
		} else if (dropContent.length() == 0 && tripDetails.getTripEstimateDistance() != 0) {
			String dropOffDistance = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance()));

			SpannableString dropOffDistanceString = new SpannableString(dropOffDistance);

			dropOffDistanceString.setSpan(new CustomTypefaceSpan(NotoSansLight), 0, dropOffDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableStringBuilder address_drop_off_dis = new SpannableStringBuilder();

			address_drop_off_dis.append(dropStringNew);

			address_drop_off_dis.append(dropOffDistanceString);

			tv_drop_address.setText(address_drop_off_dis);
			tvDropAddressWaiting.setText(address_drop_off_dis);

		} else if (dropContent.length() > 0 && tripDetails.getTripEstimateDistance() == 0) {
			if (isPickupAvailable) {
				SpannableStringBuilder address_drop_off_dis = new SpannableStringBuilder();

				address_drop_off_dis.append(dropStringNew);

				address_drop_off_dis.append(dropContent);

				tv_drop_address.setText(address_drop_off_dis);
				tvDropAddressWaiting.setText(address_drop_off_dis);
			} else {
				tv_drop_address.setText(dropContent);
				tvDropAddressWaiting.setText(dropContent);
			}
		}

		// Integer.parseInt throws when bidding_waiting_time does not hold a whole number, and
		// onCreate does not catch it.
		this.waitingSeconds = Integer.parseInt(SessionCache.getString("bidding_waiting_time", context));

		// The waiting bar works in milliseconds so animateBar can move it smoothly. For 30 seconds
		// the max is 30000, and the progress set to (30 + 1) * 1000 is clamped by ProgressBar to
		// 30000, a full bar.
		setBarMaxSeconds(waitingProgress, waitingSeconds);

		setBarProgressSeconds(waitingProgress, waitingSeconds);

		notificationTime = tripDetails.getNotificationTime();

		// Time elapsed since the request was scanned; getScannerTimeReal must come from the same
		// elapsedRealtime clock. Example: notificationTime 30 with 12,400 ms elapsed gives 12
		// whole seconds and 18 remaining. The bar gets max 30 and progress 12, and
		// ProgressCountdown then animates it to 18, then 17, and on down to 0.
		final long currentTime = SystemClock.elapsedRealtime() - tripDetails.getScannerTimeReal();
		final long remainingTime = notificationTime - (currentTime / 1000);

		// Boolean.parseBoolean yields true only for "true" in any letter case; any other value
		// disables the animated timer.
		boolean isTimerEnabled = Boolean.parseBoolean(SessionCache.getString("driver_bidding_timer_enabled", context));

		if (activeProgress != null) {
			setBarMax(activeProgress, notificationTime);
		}

		if (activeProgress != null) {
			setBarProgress(activeProgress, (int) (currentTime / 1000));
		}

		// With no time left, the bar keeps its elapsed value. With the timer disabled, the
		// progress is set to 100, which fills the bar whenever notificationTime is at most 100.
		if (remainingTime > 0) {
			if (isTimerEnabled) {
				ProgressCountdown progressCountdown = new ProgressCountdown((int) (remainingTime));
				progressHandler.post(progressCountdown);
			} else {
				activeProgress.setProgress(100);
			}
		}
	}

	/**
	 * Styles the map for night or day. If the location store has a position, it then draws the
	 * driver marker and, as far as the trip allows, the pickup marker, a route from driver to
	 * pickup, the drop marker and a route from pickup to drop. Each decoded route calls
	 * fitMapBounds, so the camera can move once per route. A latitude of exactly 0 leaves the map
	 * without markers, and so does a trip whose current location is not viewable.
	 */
	@Override
	public void onMapReady(@NonNull GoogleMap googleMap) {
		this.googleMap = googleMap;

		if (SessionCache.getString("night_mode", context).equals("1")) {
			try {
				boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

				if (!success) {
					Log.e("MAP", "Style parsing failed.");
				}

			} catch (Resources.NotFoundException e) {
				Log.e("MAP", "Can't find style. Error: ", e);
			}
		} else {
			try {
				boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_show_less));

				if (!success) {
					Log.e("MAP", "Style parsing failed.");
				}

			} catch (Resources.NotFoundException e) {
				Log.e("MAP", "Can't find style. Error: ", e);
			}
		}

		// Any exception in this block, such as a null location from the store, is logged, and the
		// map keeps whatever was drawn so far.
		try {
			LatLng currentLatlongFromLocationService = new LatLng(LocationStore.getCurrentLocation(this).latitude, LocationStore.getCurrentLocation(this).longitude);
			currentLatLng = currentLatlongFromLocationService;
			if (LocationStore.getCurrentLocation(this).latitude == 0) {
				Log.wtf("Route", " UNABLE TO GET CURRENT LOC");
				return;
			} else {

				Route route = new Route();
				float distance = (float) tripDetails.getTripEstimateDistance();

				Log.d("Route ", "ok");
				String languageCode = "en";

				Double markerx = tripDetails.getPickupLat();
				Double markery = tripDetails.getPickupLng();

				Log.d("marker x latitude", String.valueOf(markerx));
				Log.d("marker x longitude", String.valueOf(markery));

				LatLng mark1 = new LatLng(markerx, markery);

				Double markerlast = tripDetails.getDropLat();

				Double markerlasty = tripDetails.getDropLng();

				LatLng mark2 = new LatLng(markerlast, markerlasty);
				// Shared by both routes. An empty or null path still fits the camera to the known
				// points.
				Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
					@Override
					public void onPathDecoded(List<LatLng> decodedPath) {
						try {
							if (decodedPath != null && decodedPath.size() > 0) {

								fitMapBounds(decodedPath, googleMap);

							} else {
								fitMapBounds(new ArrayList<LatLng>(), googleMap);
							}
						} catch (Exception ex) {
							Log.i("Route", "Exception " + ex.toString());
						}
					}
				};

				Log.d("TripBiddingOptionsActi", "drop::: " + tripDetails.isDropLocationViewable());
				Log.d("TripBiddingOptionsActi", "PickUp::: " + tripDetails.isPickUpLocationViewable());
				Log.d("TripBiddingOptionsActi", "current::: " + tripDetails.isCurrentLocationViewable());

				if (tripDetails.isCurrentLocationViewable()) {

					// The driver pin comes from createMarkerView with isPin true, which draws the
					// driver icon turned to the current bearing instead of an address label.
					addDriverMarker(getPickupDistance(), "", currentLatLng.latitude, currentLatLng.longitude, true, ""+tripDetails.getServiceGroup(),true);

					// The route line color depends on night mode. The drop marker and the second
					// route are added only when the pickup is viewable as well.
					if (tripDetails.isPickUpLocationViewable()) {
						addPassengerMarker(getEta(), tripDetails.getPickupAddress(), markerx, markery, false, ""+tripDetails.getServiceGroup());


						if (SessionCache.getString("night_mode", context).equals("1")) {
							route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, mark1, languageCode, Color.parseColor("#BDBDBD"), callback, 10);
						} else {
							route.drawRouteWithCallback(googleMap, getApplication(), currentLatLng, mark1, languageCode, Color.parseColor("#424242"), callback, 10);
						}

						if (tripDetails.isDropLocationViewable()) {

							addDriverMarker(getEstimateDistance(), tripDetails.getDropAddress(), tripDetails.getDropLat(), tripDetails.getDropLng(), false, ""+tripDetails.getServiceGroup(),false);

							if (SessionCache.getString("night_mode", context).equals("1")) {
								route.drawRouteWithCallback(googleMap, getApplication(), mark1, mark2, languageCode, Color.parseColor("#BDBDBD"), callback, 10);
							} else {
								route.drawRouteWithCallback(googleMap, getApplication(), mark1, mark2, languageCode, Color.parseColor("#424242"), callback, 10);
							}

						}
					} else {
						// With the pickup not viewable, no route is drawn, so the camera is fitted
						// to the driver and, if viewable, the drop point.
						fitMapBounds(new ArrayList<LatLng>(), googleMap);
					}
				}
			}
		} catch (Exception e) {
			Log.d("MAP_ISSUE ", "" + e.toString());
		}

	}

	/**
	 * The icon bitmap is rendered from the generator's content view, and the marker uses the
	 * generator's own anchor point.
	 */
	private void addMarker(@NonNull IconGenerator iconFactory, CharSequence snippet, @NonNull LatLng position) {
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(""))).position(position).anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
		googleMap.addMarker(markerOptions);
	}

	/**
	 * Builds a marker from createMarkerView. Addresses of 16 or more characters are cut to 15
	 * characters plus "...", so a 20-character address becomes 18 characters long, while a
	 * 15-character one is left unchanged.
	 */
	private void addDriverMarker(double etaMinutes, @NonNull String address, double lat, double lon, boolean isPin, String tripType, boolean is_image) {
		IconGenerator iconFactory = new IconGenerator(this);

		String addressDriver = address;

		if (addressDriver.length() >= 16) {
			addressDriver = addressDriver.substring(0, 15) + "...";
		}

		iconFactory.setContentView(createMarkerView(addressDriver, etaMinutes, isPin, tripType, is_image));
		iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT));

		addMarker(iconFactory, addressDriver, new LatLng(lat, lon));
	}

	/**
	 * Same truncation as addDriverMarker, but the view comes from createSimpleMarkerView with
	 * is_image set.
	 */
	private void addPassengerMarker(int etaMinutes, @NonNull String address, double lat, double lon, boolean isPin, String tripType) {
		IconGenerator iconFactory = new IconGenerator(this);

		String addressPassenger = address;

		if (addressPassenger.length() >= 16) {
			addressPassenger = addressPassenger.substring(0, 15) + "...";
		}

		iconFactory.setContentView(createSimpleMarkerView(addressPassenger, etaMinutes, isPin, tripType, true));
		iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT));

		addMarker(iconFactory, addressPassenger, new LatLng(lat, lon));
	}

	/**
	 * Hiding the back button changes what the receiver does on the next ADD: it shakes the card
	 * instead of showing it again. The card grows from its left edge over 300 ms with an
	 * overshoot.
	 */
	private void showNewTripCard() {
		backButton.setVisibility(View.GONE);

		newTripCard.setVisibility(View.VISIBLE);

		newTripCard.setScaleX(0f);

		newTripCard.setPivotX(0f);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(newTripCard, "scaleX", 0f, 1f);

		scaleX.setDuration(300);

		scaleX.setInterpolator(new OvershootInterpolator());

		scaleX.start();
	}

	/**
	 * Shakes the card sideways over 500 ms with shrinking swings, ending at an offset of 0.
	 */
	private void shakeNewTripCard() {
		ObjectAnimator translationX = ObjectAnimator.ofFloat(newTripCard, "translationX",
				0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);

		translationX.setDuration(500);

		translationX.start();
	}

	/**
	 * Fills the waiting and success sheets from the bid result and starts the waiting countdown.
	 * It is called from onCreate for a bid already placed, and from a successful submitBid.
	 */
	private void showWaitingDetails(float bidAmount, float totalFare) {
		Log.d("TripBiddingOptionsAct", "assignWaitingScreenDetails " + bidAmount + " " + totalFare);

		TextView tvTripValueAmountWaiting = this.findViewById(R.id.tvTripValueAmountWaiting);
		TextView tvTripValueUnitWaiting = this.findViewById(R.id.tvTripValueUnitWaiting);

		DecimalFormat df_show = new DecimalFormat("0.00");

		tvTripValueAmountWaiting.setText(df_show.format(totalFare));
		tvTripValueUnitWaiting.setText(tripDetails.getParcelCurrency());

		currencyText.setText(tripDetails.getParcelCurrency());
		// The bid is cast to int, which drops the fraction, so 50.75 shows as "+ 50".
		amountText.setText("+ " + (int) bidAmount);

		// Success screen values
		TextView tvTripValueUnitSuccess = this.findViewById(R.id.tvTripValueUnitSuccess);
		TextView tvTripValueAmountSuccess = this.findViewById(R.id.tvTripValueAmountSuccess);

		tvTripValueUnitSuccess.setText(tripDetails.getParcelCurrency());
		// The success sheet uses String.valueOf instead of the two-decimal format, so a total of
		// 350.5 shows as 350.5 here and as 350.50 on the waiting sheet.
		tvTripValueAmountSuccess.setText(String.valueOf(totalFare));

		// A bid of 0, as sent by the accept button, hides the counter-offer rows.
		if (bidAmount == 0) {
			LinearLayout llCounterOfferTitleWaiting = (LinearLayout) this.findViewById(R.id.llCounterOfferTitleWaiting);

			LinearLayout llTripBiddingValueWaiting = this.findViewById(R.id.llTripBiddingValueWaiting);

			llCounterOfferTitleWaiting.setVisibility(View.GONE);

			llTripBiddingValueWaiting.setVisibility(View.GONE);
		}

		// post, rather than postDelayed, makes the first tick run on the next pass of the main
		// looper.
		waitingHandler.post(countdownRunnable);
	}

	/**
	 * Location.distanceBetween returns meters along the ellipsoid. Points 15 m apart count as
	 * within distance; points 20 m apart do not.
	 */
	private boolean isWithinDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] result = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, result);
		float distance = result[0];
		return distance < 20;
	}

	/**
	 * With RECEIVER_NOT_EXPORTED, only broadcasts from this app reach tripUpdateReceiver. Before
	 * Android 13, which ignores the flag, the app's signature permission does it.
	 */
	private void registerEventReceivers() {
		String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" : null;
		registerReceiver(tripUpdateReceiver, new IntentFilter("com.melrara.driver.scanner.trip.update"), permission, null, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * and the catch lets onDestroy carry on in that case.
	 */
	private void unregisterEventReceivers() {
		try {
			unregisterReceiver(tripUpdateReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The distance, pickup distance and ETA getters fall back to 0 when no trip has been read.
	 */
	private double getEstimateDistance() {
		if (tripDetails != null) {
			return tripDetails.getTripEstimateDistance();
		} else {
			return 0;
		}
	}

	private double getPickupDistance() {
		if (tripDetails != null) {
			return tripDetails.getPickupDistance();
		} else {
			return 0;
		}
	}

	private int getEta() {
		if (tripDetails != null) {
			return tripDetails.getEta();
		} else {
			return 0;
		}
	}

	/**
	 * Clearing all three handlers stops the request timer, the waiting countdown and the
	 * notification replays from touching views after destruction. Unregistering the receiver stops
	 * further broadcasts from arriving.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("TripBiddingOp", "onDestroy:");

		TripBiddingOptionsActivity.isActivityVisible = false;

		progressHandler.removeCallbacksAndMessages(null);
		waitingHandler.removeCallbacksAndMessages(null);
		notificationHandler.removeCallbacksAndMessages(null);

		unregisterEventReceivers();
		Route.shutdown();
	}

	/**
	 * Inflates the marker layout and sets it up in one of three ways. With isPin it shows only the
	 * small driver icon, turned to the current bearing; with is_image it shows ic_pickup_marker;
	 * otherwise it shows ic_pass_marker_dark. In both image variants the ride-type image is hidden
	 * even though its resource is set: ic_req_food for delivery, ic_req_flash for flash and
	 * ic_pickup_i_man for every other type.
	 */
	private View createMarkerView(String driverAddress, double etaMinutes, boolean isPin, String tripType, boolean is_image) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.new_request_fancy_marker, null);

		TextView textView = view.findViewById(R.id.new_request_marker_address);

		textView.setText(driverAddress);

		LinearLayout new_request_adress_stuff = view.findViewById(R.id.new_request_adress_stuff);

		RelativeLayout new_request_arrow = view.findViewById(R.id.new_request_arrow);

		ImageView new_request_profile_image_small = view.findViewById(R.id.new_request_profile_image_small);

		if (isPin) {

			new_request_adress_stuff.setVisibility(View.GONE);

			new_request_arrow.setVisibility(View.GONE);

			new_request_profile_image_small.setVisibility(View.VISIBLE);

			try {

				Drawable currentDrawable;

				String is_night_mode = SessionCache.getString("night_mode", TripBiddingOptionsActivity.this);

				if (is_night_mode.equals("1")) {
					currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
				} else {
					currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
				}

				LocationState current_gps = LocationStore.getCurrentLocation(this);

				// The bearing is applied only when both coordinates are positive; otherwise the
				// icon keeps its default orientation.
				if (current_gps != null && current_gps.latitude > 0 && current_gps.longitude > 0) {
					float Rotation = (float) current_gps.bearing;
					Drawable rotatedDrawable = rotateDrawable(currentDrawable, Rotation);

					new_request_profile_image_small.setImageDrawable(rotatedDrawable);
				} else {
					new_request_profile_image_small.setImageDrawable(currentDrawable);
				}
			} catch (Exception ex) {

			}
		} else if (is_image) {

			ImageView new_request_marker_image = view.findViewById(R.id.img_ride_type);

			new_request_marker_image.setVisibility(View.GONE);

			ImageView new_request_profile_image = view.findViewById(R.id.new_request_profile_image);
			new_request_profile_image.setVisibility(View.VISIBLE);

			new_request_profile_image_small.setVisibility(View.GONE);

			new_request_adress_stuff.setVisibility(View.VISIBLE);

			// The night mode setting is read but does not change the marker
			SessionCache.getString("night_mode", TripBiddingOptionsActivity.this).equals("1");

			if (tripType.equals(AppConstants.ridesCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			} else if (tripType.equals(AppConstants.deliveryCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

				new_request_marker_image.setImageResource(R.drawable.ic_req_food);
			} else if (tripType.equals(AppConstants.shuttleCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			} else if (tripType.equals(AppConstants.flashCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

				new_request_marker_image.setImageResource(R.drawable.ic_req_flash);
			} else {
				new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			}
		} else {

			ImageView new_request_marker_image = view.findViewById(R.id.img_ride_type);

			new_request_marker_image.setVisibility(View.GONE);

			ImageView new_request_profile_image = view.findViewById(R.id.new_request_profile_image);
			new_request_profile_image.setVisibility(View.VISIBLE);

			new_request_profile_image_small.setVisibility(View.GONE);

			new_request_adress_stuff.setVisibility(View.VISIBLE);

			// The night mode setting is read but does not change the marker
			SessionCache.getString("night_mode", TripBiddingOptionsActivity.this).equals("1");

			if (tripType.equals(AppConstants.ridesCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			} else if (tripType.equals(AppConstants.deliveryCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);

				new_request_marker_image.setImageResource(R.drawable.ic_req_food);
			} else if (tripType.equals(AppConstants.shuttleCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			} else if (tripType.equals(AppConstants.flashCategoryKey)) {
				new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);

				new_request_marker_image.setImageResource(R.drawable.ic_req_flash);
			} else {
				new_request_profile_image.setImageResource(R.drawable.ic_pass_marker_dark);

				new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
			}
		}

		return view;
	}

	/**
	 * Works like createMarkerView, except that every non-pin marker uses ic_pickup_marker. Both
	 * night-mode branches set the same images, so night mode does not change this marker.
	 */
	@SuppressLint("InflateParams")
	private View createSimpleMarkerView(String driverAddress, int etaMinutes, boolean isPin, String tripType, boolean is_image) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.new_request_fancy_marker, null);

		TextView textView = view.findViewById(R.id.new_request_marker_address);

		textView.setText(driverAddress);

		LinearLayout new_request_adress_stuff = view.findViewById(R.id.new_request_adress_stuff);

		RelativeLayout new_request_arrow = view.findViewById(R.id.new_request_arrow);

		ImageView new_request_profile_image_small = view.findViewById(R.id.new_request_profile_image_small);

		if (isPin) {

			new_request_adress_stuff.setVisibility(View.GONE);

			new_request_arrow.setVisibility(View.GONE);

			new_request_profile_image_small.setVisibility(View.VISIBLE);

			try {

				Drawable currentDrawable;

				String is_night_mode = SessionCache.getString("night_mode", TripBiddingOptionsActivity.this);

				if (is_night_mode.equals("1")) {
					currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
				} else {
					currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
				}

				RequestOptions cropCenter = new RequestOptions();

				LocationState current_gps = LocationStore.getCurrentLocation(this);

				if (current_gps != null && current_gps.latitude > 0 && current_gps.longitude > 0) {
					float Rotation = (float) current_gps.bearing;
					Drawable rotatedDrawable = rotateDrawable(currentDrawable, Rotation);

					new_request_profile_image_small.setImageDrawable(rotatedDrawable);
				} else {
					new_request_profile_image_small.setImageDrawable(currentDrawable);
				}
			} catch (Exception ex) {

			}

		} else {

			ImageView new_request_marker_image = view.findViewById(R.id.img_ride_type);

			new_request_marker_image.setVisibility(View.GONE);

			ImageView new_request_profile_image = view.findViewById(R.id.new_request_profile_image);
			new_request_profile_image.setVisibility(View.VISIBLE);

			new_request_profile_image_small.setVisibility(View.GONE);

			new_request_adress_stuff.setVisibility(View.VISIBLE);

			String is_night_mode = SessionCache.getString("night_mode", TripBiddingOptionsActivity.this);

			if (is_night_mode.equals("1")) {

				if (tripType.equals(AppConstants.ridesCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				} else if (tripType.equals(AppConstants.deliveryCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_req_food);
				} else if (tripType.equals(AppConstants.shuttleCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				} else if (tripType.equals(AppConstants.flashCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_req_flash);
				} else {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				}

			} else {

				if (tripType.equals(AppConstants.ridesCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				} else if (tripType.equals(AppConstants.deliveryCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_req_food);
				} else if (tripType.equals(AppConstants.shuttleCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				} else if (tripType.equals(AppConstants.flashCategoryKey)) {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_req_flash);
				} else {
					new_request_profile_image.setImageResource(R.drawable.ic_pickup_marker);

					new_request_marker_image.setImageResource(R.drawable.ic_pickup_i_man);
				}
			}
		}

		return view;
	}

	/**
	 * Wraps the icon in a LayerDrawable that rotates the canvas about the icon's center before
	 * drawing it. The center uses integer division, so a 48 px wide icon pivots at 24. save and
	 * restore keep the rotation from affecting later drawing on the same canvas.
	 */
	private Drawable rotateDrawable(final Drawable icon, final float degrees) {
		return new LayerDrawable(new Drawable[]{icon}) {
			@Override
			public void draw(Canvas canvas) {
				canvas.save();
				canvas.rotate(degrees, icon.getBounds().width() / 2, icon.getBounds().height() / 2);
				super.draw(canvas);
				canvas.restore();
			}
		};
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fits the camera to the route points, plus the drop and pickup when they are viewable and the
	 * driver's position. A null currentLatLng is caught here, but the builder may then hold no
	 * points, and LatLngBounds.Builder.build throws when it has none.
	 */
	private void fitMapBounds(List<LatLng> decodedPath, GoogleMap googleMap) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (LatLng point : decodedPath) {
			builder.include(point);
		}

		try {
			if (tripDetails.isDropLocationViewable()) {
				builder.include(new LatLng(tripDetails.getDropLat(), tripDetails.getDropLng()));
			}
			if (tripDetails.isPickUpLocationViewable()) {
				builder.include(new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng()));
			}
			builder.include(new LatLng(currentLatLng.latitude, currentLatLng.longitude));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		final LatLngBounds bounds = builder.build();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// The padding is 30% of the screen width on every side, for example 324 px on a screen
		// 1080 px wide.
		int padding = (int) (width * 0.30);

		Log.d("MAP_ISSUE", "padding " + padding);
		final Handler handler = new Handler(Looper.getMainLooper());
		// The camera move runs one second later on the main thread; newLatLngBounds with only a
		// padding needs the map view to be laid out already.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				googleMap.animateCamera(cu);
			}
		}, 1000); // 1000 milliseconds = 1 second
	}

	/**
	 * Loads, with Glide, the service icon from AppState.serviceIcons whose id equals the trip's
	 * model id. If several entries match, each load targets the same view and the last request
	 * wins. An empty pickup address then starts GeocodeTask on the pickup coordinates.
	 */
	private void loadServiceIcon() {
		BaseRequestOptions<RequestOptions> options;
		String imgURL = "";
		if (AppState.serviceIcons != null) {
			Log.d("RDRD", "IMG URL NOT NULL");
			Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());
			options = new RequestOptions();
			options.centerCrop();
			int mod = tripDetails.getModel_Id();
			ImageView ivServiceTypeIcon = (ImageView) this.findViewById(R.id.ivServiceTypeIcon);
			String serviceGroup = tripDetails.getServiceGroupCode();

			for (ServiceIconsModel.Service item : AppState.serviceIcons.getServices()) {

				if (item.getId().intValue() == mod) {
					imgURL = item.getImageUrl();
					Log.d("RDRD", "URL : " + imgURL);

					RequestBuilder<Drawable> glideRequest = Glide.with(this).load(imgURL).apply(options).fitCenter();
					glideRequest.into(ivServiceTypeIcon);
				}
			}
			if (serviceGroup.equals(AppConstants.ridesCategory)) {

			} else if (serviceGroup.equals(AppConstants.foodDeliveryCategory)) {

			} else if (serviceGroup.equals(AppConstants.shuttleCategory)) {

			} else if (serviceGroup.equals(AppConstants.parcelCategory)) {

			}
		} else {
			Log.d("RDRD", "IMG URL NULL");
		}


		if (tripDetails.getPickupAddress().equals("")) {
			Location pickupLocationLoc = new Location("");
			pickupLocationLoc.setLatitude(tripDetails.getPickupLat());
			pickupLocationLoc.setLongitude(tripDetails.getPickupLng());

			new GeocodeTask(pickupLocationLoc).execute("");
		}
	}

	/**
	 * Sends a bid through TripRemoteDataSource and handles the result in a callback. onComplete
	 * shows the loading dialog, and onStopLoading, onError and onSuccess dismiss it. On success it
	 * saves the event properties for the later acceptance event, then moves to the waiting stage,
	 * or to SplashActivity when isTripAccept is set; every call shown passes false.
	 */
	private void submitBid(int tripId, float bidValue, boolean isTripAccept, int indexOfItem) {
		TripRemoteDataSource bidService = new TripRemoteDataSource(TripBiddingOptionsActivity.this);

		Callback callback = new Callback() {
			@Override
			public void onStopLoading() {
				dismissProgressDialog();
			}

			@Override
			public void onComplete() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(String failureMessage) {
				dismissProgressDialog();

				Toast.makeText(context, "Trip is not available", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {

				dismissProgressDialog();

				String bidName = null;

				// Position 0 is the base offer and positions 1 to 3 are the increments; any other
				// position leaves the name null.
				if (indexOfItem == 0) {
					bidName = "Base";
				} else if (indexOfItem == 1) {
					bidName = "1";
				} else if (indexOfItem == 2) {
					bidName = "2";
				} else if (indexOfItem == 3) {
					bidName = "3";
				}

				// Clear previous data
				SharedPreferences sharedPreferences = context.getSharedPreferences("clevertap_logs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// SharedPreferences applies clear before any put in the same editor, so the file
				// ends up holding only the new entry.
				editor.clear();

				// Build the event properties
				Map<String, Object> map = new HashMap<>();
				map.put("status", "Success");
				map.put("failure_reason", "");
				map.put("request_type", "Bidding");
				map.put("trip_id", tripDetails.getTripId());
				map.put("counter_offer", bidName);
				map.put("fare", tripDetails.getEstimateFare());
				map.put("path", "Counter offer screen");

				// Convert the map to a JSON string
				JSONObject eventProperties = new JSONObject(map);
				String jsonString = eventProperties.toString();

				// Save the JSON string to SharedPreferences
				editor.putString("clevertap_logs", jsonString);
				editor.apply();

				Log.d("ClevertapLogs", "Saved JSON data: " + jsonString);

				try {
					// The result is cast to Bidding. Any other type throws, the exception is only
					// printed, and the options stage stays on screen.
					Bidding bidding = (Bidding) object;

					float bidAmount = bidding.getBid_amount();
					float totalFare = bidding.getTotal_fare();

					if (!isTripAccept) {
						backButton.setVisibility(View.INVISIBLE);
						newTripCard.setVisibility(View.GONE);

						behaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
						behaviorWaiting.setState(BottomSheetBehavior.STATE_COLLAPSED);
						behaviorSuccess.setState(BottomSheetBehavior.STATE_HIDDEN);

						showWaitingDetails(bidAmount, totalFare);

					} else {
						Intent intent = SplashActivity.newIntent(context);
						startActivity(intent);
						finish();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// An empty driver id is sent as 0; a non-numeric one makes parseInt throw before the
		// request is sent.
		bidService.bidOnTrip(callback, tripId, Integer.parseInt(SessionCache.getDriverId(context).equals("") ? "0" : SessionCache.getDriverId(context)), SessionCache.getSecurityToken(context), bidValue);
	}

	/**
	 * Plays the bundled bidding request sound as a ringtone. In silent mode it plays only with
	 * notification policy access from API level M on, and always on earlier levels; vibrate and
	 * normal modes play it too. Each play first stops a ringtone that is still playing, so
	 * repeated events restart it.
	 */
	private void playNotificationSound() {
		Log.d("REQNOTIF", "Play Notification");
		try {

			AudioManager audioManager;

			audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

			// The URI names the raw resource through a package name, so that name has to match the
			// application id for the resource to resolve.
			Uri sound = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_bidding_request);

			int currentMode = audioManager.getRingerMode();

			switch (currentMode) {
				case AudioManager.RINGER_MODE_SILENT:
					Log.i("MyApp", "Silent mode");

					NotificationManager notificationManager = (NotificationManager)
							this.getSystemService(Context.NOTIFICATION_SERVICE);

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (notificationManager.isNotificationPolicyAccessGranted()) {
							if (notificationRingtone == null) {
								audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
								int vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
								audioManager.setStreamVolume(AudioManager.STREAM_RING, vol, 0);

								notificationRingtone = RingtoneManager.getRingtone(context, sound);
							}

							stopNotificationSound();
							notificationRingtone.play();
						}
					} else {
						if (notificationRingtone == null) {
							audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
							int vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
							audioManager.setStreamVolume(AudioManager.STREAM_RING, vol, 0);

							notificationRingtone = RingtoneManager.getRingtone(context, sound);
						}

						stopNotificationSound();
						notificationRingtone.play();
					}

					break;

				case AudioManager.RINGER_MODE_VIBRATE:
					Log.i("MyApp", "Vibrate mode");

					if (notificationRingtone == null) {
						audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
						int vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
						audioManager.setStreamVolume(AudioManager.STREAM_RING, vol, 0);

						notificationRingtone = RingtoneManager.getRingtone(context, sound);
					}


					stopNotificationSound();
					notificationRingtone.play();
					break;

				case AudioManager.RINGER_MODE_NORMAL:
					Log.i("MyApp", "Normal mode");

					if (notificationRingtone == null) {
						audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
						int vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
						audioManager.setStreamVolume(AudioManager.STREAM_RING, vol, 0);

						notificationRingtone = RingtoneManager.getRingtone(context, sound);
					}

					stopNotificationSound();
					notificationRingtone.play();

					break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setBarMax(ProgressBar progressBar, int progressMax) {
		progressBar.setMax(progressMax);
	}

	private void setBarProgress(ProgressBar progressBar, int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Counts the request timer down once per second. Each tick animates the bar to the remaining
	 * seconds and then lowers the count, so starting from 3 the bar shows 3, 2, 1 and 0, and the
	 * runnable stops after the 0 tick.
	 */
	private class ProgressCountdown implements Runnable {
		private int remainingSeconds;

		ProgressCountdown(int timeRemaining) {
			remainingSeconds = timeRemaining;
		}

		/**
		 * ObjectAnimator's default duration of 300 ms lets each animation finish well inside its
		 * one-second tick.
		 */
		private void animateProgress(ProgressBar progressBar, int newProgress) {
			ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), newProgress);

			// Set the interpolator for decreasing velocity
			animation.setInterpolator(new DecelerateInterpolator());

			// Start the animation
			animation.start();

		}

		@Override
		public void run() {
			if (activeProgress != null) {
				animateProgress(activeProgress, remainingSeconds);
			}

			if (remainingSeconds > 0) {
				progressHandler.postDelayed(this, 1000);
				remainingSeconds--;

				Log.i("options", "run 123: " + remainingSeconds);
			} else {
				progressHandler.removeCallbacks(this);
			}
		}
	}

	/**
	 * Marks the screen visible for other code that reads the static flag.
	 */
	@Override
	public void onStart() {
		super.onStart();

		Log.d("TripBiddingOp", "onStart:");

		TripBiddingOptionsActivity.isActivityVisible = true;
	}

	/**
	 * Seconds are scaled to milliseconds so the waiting bar can animate in fine steps.
	 */
	private void setBarMaxSeconds(ProgressBar progressBar, int progressMax) {
		progressBar.setMax(progressMax * 1000);
	}

	/**
	 * Sets the progress one second above the given value, so after clamping to the max the bar
	 * starts full.
	 */
	private void setBarProgressSeconds(ProgressBar progressBar, int progress) {
		progressBar.setProgress((progress + 1) * 1000);
	}

	/**
	 * Animates from the current progress to the new second mark over 1200 ms. This is longer than
	 * the one-second tick, so each tick starts from wherever the previous animation had reached.
	 */
	private void animateBar(ProgressBar progressBar, int seconds) {
		int startValue = progressBar.getProgress(); // Get the current progress
		int endValue = seconds * 1000;

		// Create an ObjectAnimator to animate the progress property of the ProgressBar
		ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", startValue, endValue);

		// Set the duration for the animation
		animation.setDuration(1200);

		// Set the interpolator for decreasing velocity
		animation.setInterpolator(new DecelerateInterpolator());

		// Start the animation
		animation.start();

	}

	/**
	 * Only a ringtone that is still playing gets stopped, and only then are pending replays
	 * removed from notificationHandler.
	 */
	private void stopNotificationSound() {
		if (notificationRingtone != null) {
			if (notificationRingtone.isPlaying()) {
				notificationRingtone.stop();

				notificationHandler.removeCallbacks(playNotificationRunnable);

				notificationHandler.removeMessages(0);
			}
		}
	}

	/**
	 * Shows an indeterminate Loading... dialog unless the current one is already showing, and
	 * stores the new dialog in the field so dismissProgressDialog can close it.
	 */
	private void showProgressDialog() {
		if (progressDialog != null) {

			if (!progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(context, "", "Loading...", true);
			}
		}
	}

	/**
	 * Called by BidOptionsAdapter with the chosen increment. The boxed value is unboxed for
	 * submitBid, and the position becomes the offer name in the saved analytics event.
	 */
	@Override
	public void onBidSelected(Float bidValue, int itemPosition) {
		Log.d("onItemClick", "bidValue position: " + itemPosition);

		// Submit the selected counter offer
		submitBid(tripDetails.getTripId(), bidValue, false, itemPosition);
	}

	/**
	 * Handles the passenger's answer. It first pushes a TRIP_ACCEPTED event with the properties
	 * saved by submitBid, then clears them, so each saved bid is reported at most once; if nothing
	 * was saved, no event is sent. It then plays the success tone, stops the waiting countdown and
	 * hides the waiting sheet. Status 1 opens SplashActivity at once, status 2 shows the success
	 * sheet for 2 seconds first, and any other status leaves the screen open with the waiting
	 * sheet hidden.
	 */
	@Override
	public void onPassengerAccepted(BiddingAcceptance biddingAcceptance) {

		Log.d("TripBiddingOptionsAct", "MQTTBiddingPassengerAccept " + biddingAcceptance.getStatus());

		// Retrieve the JSON data from SharedPreferences
		SharedPreferences sharedPreferences = context.getSharedPreferences("clevertap_logs", Context.MODE_PRIVATE);
		String jsonString = sharedPreferences.getString("clevertap_logs", null);

		Log.d("TripBiddingOptionsAct", "jsonString " + jsonString);

		Log.d("ClevertapLogs", "Retrieved data: " + jsonString);

		if (jsonString != null) {
			// Convert the saved JSON string back to a map
			Map<String, Object> retrievedMap = new HashMap<>();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					retrievedMap.put(key, jsonObject.get(key));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			Log.d("ClevertapLogs", "Retrieved data: " + retrievedMap);

			CleverTapWrapper analyticsLogger = new CleverTapWrapper(context);
			analyticsLogger.pushEventWithProperties("TRIP_ACCEPTED", retrievedMap);

			// Clear the data in SharedPreferences
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.apply();

			String jsonStrings = sharedPreferences.getString("clevertap_logs", null);

			Log.d("TripBiddingOptionsAct", "jsonStrings " + jsonStrings);

		}

		BidLocation[] newPickUp = biddingAcceptance.getPickupLocations();

		for (BidLocation bidLocation : newPickUp) {
			bidLocation.getStartTime();
			bidLocation.getLatitude();
			bidLocation.getLongitude();
		}

		BidLocation[] newDrop = biddingAcceptance.getDropLocations();

		for (BidLocation bidLocation : newDrop) {
			bidLocation.getStartTime();
			bidLocation.getLatitude();
			bidLocation.getLongitude();
		}

		playBiddingTone(true);

		// Removing the countdown keeps it from closing the screen or playing the fail tone after
		// the answer has arrived.
		waitingHandler.removeCallbacks(countdownRunnable);

		behaviorWaiting.setState(BottomSheetBehavior.STATE_HIDDEN);

		if (biddingAcceptance.getStatus() == 1) {
			Intent intent = SplashActivity.newIntent(context);
			startActivity(intent);
			finish();

		} else if (biddingAcceptance.getStatus() == 2) {
			behaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);

			behaviorSuccess.setState(BottomSheetBehavior.STATE_EXPANDED);

			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					behaviorSuccess.setState(BottomSheetBehavior.STATE_HIDDEN);

					Intent intent = SplashActivity.newIntent(context);

					startActivity(intent);
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * Vibrates for 500 ms and plays the success or fail clip once; the player releases itself on
	 * completion. MediaPlayer.create returns null when the clip cannot be opened, and the
	 * exception that follows is caught and printed.
	 */
	void playBiddingTone(boolean isSuccess) {
		Log.i("TripBiddingOptionsAct", "playBiddingSuccessFailTone");

		startVibrator(this);

		try {
			MediaPlayer mediaPlayer;

			if (isSuccess) {
				mediaPlayer = MediaPlayer.create(this, R.raw.bidding_trip_connection_success);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.bidding_trip_connection_fail);
			}

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void startVibrator(Context context) {
		Log.i("TripBiddingOptionsAct", "startVibrator");
		try {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			//Vibrate for 500 milliseconds
			v.vibrate(500);
		} catch (Exception ex) {
			Log.d("\u00cbRR", ex.getMessage());
		}
	}

	/**
	 * A span that draws and measures text in a given Typeface object rather than in a family name.
	 * The "sans" passed to TypefaceSpan is replaced once the paint's typeface is set.
	 */
	public class CustomTypefaceSpan extends TypefaceSpan {
		private final Typeface typeface;

		public CustomTypefaceSpan(Typeface typeface) {
			super("sans");
			this.typeface = typeface;
		}

		/**
		 * Styles that the old typeface had but the new one lacks are synthesized: bold through
		 * fake bold, italic through a -0.25 skew. Example: an old bold-italic style (3) and a new
		 * bold style (1) give 3 & ~1 = 2, so only the skew is added.
		 */
		@SuppressLint("WrongConstant")
		private void applyTypeface(Paint paint, Typeface newType) {
			final Typeface oldType = paint.getTypeface();
			final int oldStyle = oldType == null ? 0 : oldType.getStyle();
			final int fake = oldStyle & ~newType.getStyle();

			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(newType);
		}

		/**
		 * Applying the same typeface when drawing and when measuring keeps the measured width
		 * equal to the drawn text.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			applyTypeface(ds, typeface);
		}

		@Override
		public void updateMeasureState(TextPaint ds) {
			applyTypeface(ds, typeface);
		}
	}

	/**
	 * Reverse-geocodes the pickup location off the main thread into up to three address lines
	 * joined by newlines. Any failure, including an empty or null result list, yields an empty
	 * string.
	 */
	private class GeocodeTask extends AsyncTask<String, Void, String> {
		private Location location;

		public GeocodeTask(Location pickupLocation) {
			this.location = pickupLocation;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Reverse-geocode the location into an address
			String result = "";
			try {
				double latitude = this.location.getLatitude();
				double longitude = this.location.getLongitude();
				// Geocoder returns the address text in the device's default locale.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				List<Address> addresses = null;

				try {
					addresses = geocoder.getFromLocation(latitude, longitude, 1);
				} catch (IOException e) {

				}
				result = addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1)
						+ "\n" + addresses.get(0).getAddressLine(2);
			} catch (Exception err) {
				Log.e("GEOCORDER ERROR", err.getMessage() + "");
			}
			return result;

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			result.equals("");
		}
	}
}
