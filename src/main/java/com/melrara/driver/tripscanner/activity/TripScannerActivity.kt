/*
 * Shows the trip scanner: a list of pending trips copied from DriverMqttService, kept current by
 * in-app broadcasts on the scanner update action. onCreate sets the theme and layout, registers
 * the receiver and calls setupTripList, which publishes a sorted history, builds the adapter, may
 * play the alert tone and holds the screen awake with the keyguard off. tripCount, newTripVisible
 * and displayedTripCount decide whether the "new trip" card shows. Tapping that card, or an OK
 * result for requestCode, merges pending trips and hides it. onDestroy releases the wake locks,
 * re-enables the keyguard and unregisters the receiver.
 */
package com.melrara.driver.tripscanner.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.TripCountListener
import app.location.NotificationHelper
import app.mqtt.DriverMqttService
import app.prefs.SessionCache
import app.trip.state.TripStateManager
import com.melrara.driver.config.widget.MelraRaFloatingViewService
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse
import com.melrara.driver.repository.cache.ShiftStatusCache
import com.melrara.driver.tripscanner.adapter.TripScannerAdapter

class TripScannerActivity : AppCompatActivity(), TripCountListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var adapter: TripScannerAdapter
    private lateinit var newTripCard: CardView
    private var ringtone: Ringtone? = null
    /**
     * Points at DriverMqttService.scannerTripHistory once setupTripList has run, so sorting it
     * reorders that shared list.
     */
    private var tripList: ArrayList<TripDetailsSummaryResponse> = ArrayList()
    /**
     * True only after an ADD brings tripCount above 1; it picks slide-in or slide-out in
     * animateNewTripCard.
     */
    private var newTripVisible: Boolean = false
    /**
     * Set to the history size in setupTripList and reset to 1 when pending trips are merged, so
     * the next ADD reaches 2 and shows the card.
     */
    private var tripCount = 0
    private var displayedTripCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private val refreshTask = Runnable { countScannerTrips() }
    /**
     * Result code matched in onActivityResult; the same value is handed to the adapter.
     */
    private val requestCode = 1
    /**
     * Every lock from acquireWakeLocks, kept so onDestroy can release each one.
     */
    private val heldWakeLocks = ArrayList<PowerManager.WakeLock>()
    private var keyguardLock: KeyguardManager.KeyguardLock? = null


    private val tripReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every broadcast must carry extras, because extras!! throws otherwise. The "type"
            // extra picks the branch, and an unknown or missing type is ignored.
            if (intent.extras!!.getString("type")?.equals("ADD") == true) {
                if (intent.hasExtra("trip")) {
                    val trip =
                        intent.getSerializableExtra("trip") as TripDetailsSummaryResponse
                    // The adapter is built in setupTripList; until then, added trips are dropped
                    // rather than queued.
                    if (this@TripScannerActivity::adapter.isInitialized) {
                        Log.i("TripScannerEnhancement", "Observed add")
                        // Example: open with 0 trips, so tripCount is 0. The first ADD makes it 1
                        // and the card stays hidden; the second makes it 2 and the card slides in.
                        tripCount += 1
                        if (tripCount > 1) {
                            newTripVisible = true
                        }
                        // New trips go to position 0, so the newest sits at the top.
                        adapter.addTrip(trip, 0)
                        animateNewTripCard()
                    }
                }
            } else if (intent.extras!!.getString("type")?.equals("REMOVE") == true) {
                if (intent.hasExtra("trip")) {
                    val trip =
                        intent.getSerializableExtra("trip") as TripDetailsSummaryResponse
                    if (this@TripScannerActivity::adapter.isInitialized) adapter.markTripExpired(trip.tripId)
                }
            } else if (intent.extras!!.getString("type")?.equals("CANCELLED") == true) {
                if (intent.hasExtra("tripId")) {
                    val tripId =
                        intent.extras!!.getLong("tripId")
                    Log.i("ScannerExpiry", "passed tripid2 $tripId")
                    if (this@TripScannerActivity::adapter.isInitialized) adapter.markTripCancelled(tripId)
                }
            } else if (intent.extras!!.getString("type")?.equals("LOST") == true) {
                if (intent.hasExtra("tripId")) {
                    val tripId =
                        intent.extras!!.getLong("tripId")
                    // toInt keeps only the low 32 bits of the Long id sent with the broadcast.
                    if (this@TripScannerActivity::adapter.isInitialized) adapter.markTripAcceptedByAnother(tripId.toInt())
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun playTripAlert() {
        Log.d("REQNOTIF", "Play Notification")
        try {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            // Builds a resource URI from the package name and the raw tone's resource id.
            val uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.new_trip_scanner_tone)
            // Silent mode plays only below API 23 or when notification policy access is granted.
            // Vibrate and normal modes always play.
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                    Log.i("MyApp", "Silent mode")
                    val notificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted) {
                        // The Ringtone is created once and reused by all later alerts.
                        if (ringtone == null) {
                            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                            audioManager.setStreamVolume(
                                AudioManager.STREAM_RING,
                                audioManager.getStreamVolume(AudioManager.STREAM_RING),
                                0
                            )
                            ringtone = RingtoneManager.getRingtone(this, uri)
                        }
                        // Stopping first makes a tone that is still playing restart rather than
                        // keep going.
                        stopAlert()
                        ringtone?.play()
                    }
                }

                AudioManager.RINGER_MODE_VIBRATE -> {
                    Log.i("MyApp", "Vibrate mode")
                    if (ringtone == null) {
                        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                        audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            audioManager.getStreamVolume(AudioManager.STREAM_RING),
                            0
                        )
                        ringtone = RingtoneManager.getRingtone(this, uri)
                    }
                    stopAlert()
                    ringtone?.play()
                }

                AudioManager.RINGER_MODE_NORMAL -> {
                    Log.i("MyApp", "Normal mode")
                    if (ringtone == null) {
                        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                        audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            audioManager.getStreamVolume(AudioManager.STREAM_RING),
                            0
                        )
                        ringtone = RingtoneManager.getRingtone(this, uri)
                    }
                    stopAlert()
                    ringtone?.play()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun registerTripReceiver() {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        registerReceiver(
            tripReceiver,
            IntentFilter("com.melrara.driver.scanner.trip.update"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun countScannerTrips() {
        DriverMqttService.scannerTrips.size
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun setupTripList(onClickAnimLayString: String?) {
        // Takes a fresh copy of the live scanner trips and publishes it as the history.
        tripList = ArrayList()
        tripList.addAll(DriverMqttService.scannerTrips)
        DriverMqttService.scannerTripHistory=tripList
        Log.i("ScannerExpiry", "scanner size " + tripList.size)
        // The tone is skipped only when the launch extra is exactly "true"; a null extra still
        // plays it.
        if (tripList.size > 0) {
            try {
                // Removing before posting leaves at most one refreshTask queued.
                handler.removeCallbacks(refreshTask)
                handler.post(refreshTask)
                Log.d("TripScannerActivity", "Playing notification " + onClickAnimLayString)
                if (onClickAnimLayString != "true") {
                    playTripAlert()
                }
            } catch (ignored: Exception) {
            }
        }
        recyclerView = findViewById(R.id.recyclerView)
        titleView = findViewById(R.id.tvTSTitle)
        tripList = DriverMqttService.scannerTripHistory
        if (tripList.size > 1) {
            tripList.sortWith(TripIdComparator())
        }
        // Sorts the shared history in place by ascending tripId; TripIdComparator throws on a null
        // entry.
        tripList.sortWith(TripIdComparator())
        for (t in DriverMqttService.scannerTripHistory) {
            Log.i("ScannerExpiry", "list item " + t.tripId)
        }
        // The adapter gets its own list, so its changes leave the history's membership alone.
        val displayedTrips: ArrayList<TripDetailsSummaryResponse> =
            ArrayList<TripDetailsSummaryResponse>()
        for (trip in DriverMqttService.scannerTripHistory) {
            // Example: a history of 3 trips raises tripCount from 0 to 3, so the very next ADD
            // already shows the card.
            tripCount += 1
            displayedTrips.add(trip)
        }
        adapter =
            TripScannerAdapter(
                this,
                this,
                displayedTrips,
                requestCode,
                this
            )
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
        displayedTripCount = adapter.itemCount
        // The title reads the scanner string followed by the count in brackets, for example "(3)".
        titleView.setText(getString(R.string.trip_scanner) + " (" + displayedTripCount + ")")
        adapter.setRemovalListener(object : TripScannerAdapter.TripRemovalListener {
            override fun onTripRemoved() {
            }
        })
        findViewById<ImageView>(R.id.iv_help)
            .setOnClickListener { view: View? ->
                startActivity(
                    Intent(
                        this@TripScannerActivity,
                        TripScannerHelpActivity::class.java
                    )
                )
            }
        val back = findViewById<ImageView>(R.id.iv_goBack)
        newTripCard = findViewById<CardView>(R.id.cvNewTripCard)
        // Same reset as onActivityResult: tripCount goes to 1, so the card reappears only once two
        // more adds arrive.
        newTripCard.setOnClickListener(View.OnClickListener { view: View? ->
            newTripCard.setVisibility(View.GONE)
            displayedTripCount = 0
            tripCount = 1
            adapter.mergePendingTrips()
            newTripVisible = false
            animateNewTripCard()
        })
        back.setOnClickListener(View.OnClickListener { view: View? ->
            finish()
            onBackPressed()
        })
        // Runs only through setupTripList, which onCreate calls once per activity instance.
        acquireWakeLocks()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun stopAlert() {
        // Queued refreshTask runs and what=0 messages are cleared only when a tone was actually
        // playing.
        if (ringtone != null && ringtone!!.isPlaying) {
            ringtone!!.stop()
            handler.removeCallbacks(refreshTask)
            handler.removeMessages(0)
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLocks() {
        // acquire() has no timeout, so both locks stay held until onDestroy. ACQUIRE_CAUSES_WAKEUP
        // turns the screen on; ON_AFTER_RELEASE keeps it lit briefly after release.
        var wakeLock = (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "pmdriver:wakelogtag"
        )
        wakeLock.acquire()
        heldWakeLocks.add(wakeLock)
        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val kl = km.newKeyguardLock("name")
        // Dismisses the keyguard so the list shows over a locked screen; onDestroy re-enables it
        // through keyguardLock.
        kl.disableKeyguard()
        keyguardLock = kl
        wakeLock = (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.FULL_WAKE_LOCK,
            "pmdriver:wakelogtag"
        )
        wakeLock.acquire()
        heldWakeLocks.add(wakeLock)
    }

    private fun unregisterTripReceiver() {
        try {
            // Exceptions are swallowed, so calling this when the receiver is not registered is
            // harmless.
            unregisterReceiver(tripReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The animation plays on every call, even when the card is already in the target state.
     */
    private fun animateNewTripCard() {
        if (newTripVisible) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top)
            newTripCard.startAnimation(anim)
            newTripCard.setVisibility(View.VISIBLE)
        } else {
            val anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top)
            newTripCard.startAnimation(anim)
            newTripCard.setVisibility(View.GONE)
        }
    }

    @SuppressLint("WrongConstant")
    fun lockOrientation(context: Activity) {
        // On API 26 a translucent activity that asks for a fixed orientation throws, and this
        // activity uses translucent themes. So only that level is left unspecified, and every
        // other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            newTripCard.setVisibility(View.GONE)
            displayedTripCount = 0
            tripCount = 1

            adapter.mergePendingTrips()

            newTripVisible = false

            animateNewTripCard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the orientation is in place before the window is created.
        lockOrientation(this)
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView; a night_mode value of "1" picks the dark
        // variant.
        if (SessionCache.getString("night_mode", this) == "1") {
            setTheme(R.style.Theme_AppCompat_Translucent_Dark)
        } else {
            setTheme(R.style.Theme_AppCompat_Translucent)
        }
        setContentView(R.layout.activity_trip_scanner)
        registerTripReceiver()
        // A null result, from a missing extra, still lets setupTripList play the tone.
        val onClickAnimLayString: String? = if (getIntent() != null && getIntent()
                .hasExtra("onClickAnimLay")
        ) {
            val onClickAnimLayString =
                getIntent().getStringExtra("onClickAnimLay")
            Log.d("TripScannerActivity", "Received string: $onClickAnimLayString")
            onClickAnimLayString
        } else {
            null
        }
        setupTripList(onClickAnimLayString)
    }

    override fun onDestroy() {
        unregisterTripReceiver()
        // The isHeld check avoids the exception that releasing an unheld, reference-counted wake
        // lock raises.
        for (lock in heldWakeLocks) if (lock.isHeld) lock.release()
        heldWakeLocks.clear()
        keyguardLock?.reenableKeyguard()
        keyguardLock = null
        super.onDestroy()
        stopAlert()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        registerTripReceiver()
        try {
            Log.d("TripScannerActivity", "Playing notification")
            // Plays the tone on every new intent, whatever onClickAnimLay holds.
            playTripAlert()
        } catch (ignored: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        stopAlert()
        try {
            val bookingManager = TripStateManager.getInstance()
            val shiftStatusCache = ShiftStatusCache.getInstance(this)
            // Starts the floating view service when the shift status is not 2 or any booking is
            // pending, unless it is already running. Any exception is ignored.
            if ((shiftStatusCache.shiftStatus != 2 || bookingManager.pendingCount != 0) && !NotificationHelper.isServiceRunning(
                    this, MelraRaFloatingViewService::class.java
                )
            ) {
                startService(Intent(this, MelraRaFloatingViewService::class.java))
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Stops the floating view started by onPause while the scanner is in front.
            if (NotificationHelper.isServiceRunning(this, MelraRaFloatingViewService::class.java)) {
                stopService(Intent(this, MelraRaFloatingViewService::class.java))
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Keeps the title count in step with the number reported through TripCountListener.
     */
    override fun onTripCountChanged(count: Int) {
        displayedTripCount = count
        titleView.setText(getString(R.string.trip_scanner) + " (" + displayedTripCount + ")")
    }

    /**
     * Orders trips by ascending tripId; a null on either side throws NullPointerException.
     */
    private class TripIdComparator : Comparator<TripDetailsSummaryResponse?> {
        override fun compare(
            lhs: TripDetailsSummaryResponse?,
            rhs: TripDetailsSummaryResponse?
        ): Int {
            return compareValues(lhs!!.tripId, rhs!!.tripId)
        }
    }

    companion object LaunchIntents {

        @JvmStatic
        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, TripScannerActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }
}
