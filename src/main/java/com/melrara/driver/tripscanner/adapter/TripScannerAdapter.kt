/*
 * Shows incoming trip offers as cards in a RecyclerView. Each card shows a fare or ETA, surcharge
 * badges, pickup and drop text and a payment icon, and bidding trips also get a countdown bar.
 * Trips arrive through addTrip. Once the visible list has rows, later arrivals wait in
 * pendingTrips until mergePendingTrips drops flagged rows and moves the waiting trips to the top.
 * The markTrip methods set status flags on trip objects in both lists and rebind, and
 * onBindViewHolder turns those flags into a shaded overlay. Accept taps go through
 * TripRemoteDataSource or open TripBiddingOptionsActivity for a result, and one click gate and one
 * progress dialog are shared by every row.
 */
package com.melrara.driver.tripscanner.adapter

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CleverTapWrapper
import app.api.TripRemoteDataSource
import app.callback.Callback
import app.callback.TripCountListener
import app.config.AppState
import app.mqtt.DriverMqttService
import app.prefs.SessionCache
import app.tracking.AnalyticsLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrara.driver.activity.SplashActivity
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse
import com.melrara.driver.utility.Bidding
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * The trips list is the caller's own ArrayList, and this adapter inserts into and removes from it
 * in place. After inserts and merges the new size is reported to tripSummaryListener. requestCode
 * is passed to every startActivityForResult call made from a card, so the hosting activity can
 * match the result.
 */
class TripScannerAdapter(
    private val context: Context,
    val activity: Activity,
    private val trips: ArrayList<TripDetailsSummaryResponse>,
    private val requestCode: Int,
    private val tripSummaryListener: TripCountListener
) : RecyclerView.Adapter<TripScannerAdapter.TripViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Only one listener is kept. setRemovalListener replaces it, and removeTripById calls it at
     * the end of every call.
     */
    private var listener: TripRemovalListener? = null
    /**
     * Decides where addTrip puts a new trip: into trips while false, into pendingTrips once true.
     * addTrip sets it to true as soon as trips has any row. Only removeTripById sets it back to
     * false, and only when trips is already empty on entry.
     */
    private var listNotEmpty: Boolean = false
    /**
     * Shared by every row and overwritten on each bind, so it only holds the value of the trip
     * bound last. In the bidding countdown it is treated as a number of seconds.
     */
    private var notificationTime: Int = 0
    private var dataStore: AnalyticsLogger? = null
    private var analytics: CleverTapWrapper? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. It runs
     * every BidCountdownTask, and onBindViewHolder removes a holder's old task from it before
     * posting a new one.
     */
    private val handler = Handler()


    init {
        Log.i("ScannerExpiry", "size imp " + trips.size)
    }

    interface TripRemovalListener {
        fun onTripRemoved()
    }

    /**
     * Views that every layout has are found once in init. Views that exist only in some layouts
     * are nullable and are filled in by bindTrip. bindTrip never sets these fields back to null,
     * so a field keeps whatever view an earlier bind of this holder found.
     */
    inner class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * durationText shows either the formatted fare or the ETA. unitText shows the currency
         * next to it and is hidden when the ETA is shown.
         */
        private var durationText: TextView = itemView.findViewById(R.id.tvTimeDuration)
        private var unitText: TextView = itemView.findViewById(R.id.tvTimeUnit)
        private var acceptButtonCard: CardView? = null
        private var serviceIcon: ImageView? = null
        private var vehicleTypeText: TextView? = null
        private lateinit var viewersCountLayout: LinearLayout
        private lateinit var viewersCountText: TextView
        private var newRequestProgress: ProgressBar? = null
        private var higherFareText: TextView? = null
        private var placeBiddingText: TextView? = null
        private lateinit var shadeCard: CardView
        private lateinit var  acceptingStuffLayout: LinearLayout
        private lateinit var  alreadyAcceptedText: TextView
        private lateinit var pickupDistanceText: TextView
        private lateinit var dropAddressText: TextView
        private var higherFareLayout: LinearLayout? = null
        private var placeBiddingLayout: LinearLayout? = null
        private var newRequestAcceptCard: CardView? = null
        private var tripAcceptCard: CardView? = null
        private var bidButtonCard: CardView? = null
        private lateinit var currentHeatText: TextView
        private lateinit var heatAmountText: TextView
        private lateinit var heatPartLayout: LinearLayout
        private lateinit var currentBoostText: TextView
        private lateinit var boostAmountText: TextView
        private lateinit var boostPartLayout: LinearLayout
        private lateinit var upAndDownLayout: LinearLayout
        private lateinit var upDownText: TextView
        private lateinit var multiStopLayout: LinearLayout
        private lateinit var multiStopText: TextView
        private lateinit var horizontalDotsLayout: LinearLayout
        private lateinit var dropOnlyLayout: LinearLayout
        private lateinit var pickUpLayout: LinearLayout
        private lateinit var callUpLayout: LinearLayout
        private lateinit var callUpText: TextView
        private lateinit var callUpAmountText: TextView
        private lateinit var paymentMethodImage: ImageView
        private lateinit var firstDotImage: ImageView
        private lateinit var secondDotImage: ImageView
        /**
         * The countdown currently posted for this holder. It is kept here so the next bind of the
         * same holder can remove it from the adapter's handler before posting a new one, which
         * keeps two timers from driving one progress bar.
         */
        var bidCountdownTask: Runnable? = null


        /**
         * onBindViewHolder uses these views without null checks. Each of the three layouts picked
         * in onCreateViewHolder is therefore expected to contain every one of these ids.
         */
        init {
            viewersCountLayout = itemView.findViewById(R.id.llViewersCount)
            pickupDistanceText = itemView.findViewById(R.id.tvPickUpDistance)
            dropAddressText = itemView.findViewById(R.id.tvDropAddress)
            viewersCountText = itemView.findViewById(R.id.tvViewersCount)
            shadeCard = itemView.findViewById(R.id.card_shade)
            acceptingStuffLayout = itemView.findViewById(R.id.lay_accepting_stuff)
            alreadyAcceptedText = itemView.findViewById(R.id.txt_already_accepted)
            currentHeatText = itemView.findViewById(R.id.txt_cur_heat)
            heatAmountText = itemView.findViewById(R.id.txt_amount_heat)
            heatPartLayout = itemView.findViewById(R.id.lay_heat_part)
            currentBoostText = itemView.findViewById(R.id.txt_cur_boost)
            boostAmountText = itemView.findViewById(R.id.txt_amount_boost)
            boostPartLayout = itemView.findViewById(R.id.lay_boost_part)
            upAndDownLayout = itemView.findViewById(R.id.lay_up_and_down)
            upDownText = itemView.findViewById(R.id.txt_up_down)
            multiStopLayout = itemView.findViewById(R.id.lay_multi_stop)
            multiStopText = itemView.findViewById(R.id.txt_multistop)
            horizontalDotsLayout = itemView.findViewById(R.id.lay_hor_dots)
            dropOnlyLayout = itemView.findViewById(R.id.lay_drop_only_new)
            pickUpLayout = itemView.findViewById(R.id.tvPickUpLinearLayout)
            callUpLayout = itemView.findViewById(R.id.lay_call_up)
            callUpText = itemView.findViewById(R.id.txt_cur_call_up)
            callUpAmountText = itemView.findViewById(R.id.txt_amount_call_up)
            // paymentMethodImage is found here for all layouts and found again in bindTrip for
            // bidding trips. Both lookups use the same id.
            paymentMethodImage = itemView.findViewById(R.id.imPaymentMethode)
            firstDotImage = itemView.findViewById(R.id.imageView130)
            secondDotImage = itemView.findViewById(R.id.imageView131)
        }

        fun getViewersCountText(): TextView {
            return viewersCountText
        }

        /**
         * Nullable views are looked up on each bind, based on the bidding flag and the stored
         * layout choice. Any stored value other than "B" uses the views of the original bidding
         * layout, as onCreateViewHolder does.
         */
        fun bindTrip(tripDetail: TripDetailsSummaryResponse) {
            if(tripDetail.isBiddingEnabled){
                val biddingLayout = SessionCache.getString("bidding_hailing_layout", context)
                // The original bidding layout has no tripAcceptCard, placeBiddingLayout or
                // vehicleTypeText lookup. Unless an earlier bind set them, those getters return
                // null, so onBindViewHolder attaches no listener to them and skips the vehicle
                // label.
                if(biddingLayout != "B"){
                    bidButtonCard = itemView.findViewById(R.id.cvTripBiddingButton)
                    higherFareLayout = itemView.findViewById(R.id.llHigherFare)
                    paymentMethodImage = itemView.findViewById(R.id.imPaymentMethode)
                    newRequestAcceptCard = itemView.findViewById(R.id.new_request_accept_lay)
                    newRequestProgress = itemView.findViewById(R.id.new_request_activeProgress)
                    higherFareText = itemView.findViewById(R.id.tvHigherFare)
                    placeBiddingText = itemView.findViewById(R.id.tvPlaceBiddingText)
                    serviceIcon = itemView.findViewById(R.id.ivServiceTypeIcon)
                }
                else if(biddingLayout == "B") {
                    placeBiddingLayout = itemView.findViewById(R.id.placeBiddingLL)
                    vehicleTypeText = itemView.findViewById(R.id.tvVehicleType)
                    newRequestProgress = itemView.findViewById(R.id.new_request_activeProgress)
                    higherFareLayout = itemView.findViewById(R.id.llHigherFare)
                    paymentMethodImage = itemView.findViewById(R.id.imPaymentMethode)
                    newRequestAcceptCard = itemView.findViewById(R.id.new_request_accept_lay)
                    tripAcceptCard = itemView.findViewById(R.id.tripAcceptCardView)
                    higherFareText = itemView.findViewById(R.id.tvHigherFare)
                    placeBiddingText = itemView.findViewById(R.id.tvPlaceBiddingText)
                }
            }else {
                // Plain trips need only the accept button and the service icon. The bidding
                // progress, fare and bid views are left untouched.
                acceptButtonCard = itemView.findViewById(R.id.cvTripAcceptButton)
                serviceIcon = itemView.findViewById(R.id.ivServiceTypeIcon)
            }
        }

        fun getShadeCard(): CardView {
            return shadeCard
        }

        /**
         * Each nullable getter returns null until bindTrip has found that view for a matching trip
         * type and layout. Callers in onBindViewHolder check for null or use a safe call before
         * touching the result.
         */
        fun getBidButtonCard(): CardView? {
            return bidButtonCard
        }

        fun getDropAddressText(): TextView {
            return dropAddressText
        }

        fun getPaymentMethodImage(): ImageView {
            return paymentMethodImage
        }

        fun getFirstDotImage(): ImageView {
            return firstDotImage
        }

        fun getSecondDotImage(): ImageView {
            return secondDotImage
        }

        fun getAcceptingStuffLayout(): LinearLayout {
            return acceptingStuffLayout
        }

        fun getBoostPartLayout(): LinearLayout {
            return boostPartLayout
        }

        fun getCallUpLayout(): LinearLayout {
            return callUpLayout
        }

        fun getDropOnlyLayout(): LinearLayout {
            return dropOnlyLayout
        }

        fun getHeatPartLayout(): LinearLayout {
            return heatPartLayout
        }

        fun getHorizontalDotsLayout(): LinearLayout {
            return horizontalDotsLayout
        }

        fun getMultiStopLayout(): LinearLayout {
            return multiStopLayout
        }

        fun getPickUpLayout(): LinearLayout {
            return pickUpLayout
        }

        fun getUpAndDownLayout(): LinearLayout {
            return upAndDownLayout
        }

        fun getHigherFareLayout(): LinearLayout? {
            return higherFareLayout
        }

        fun getViewersCountLayout(): LinearLayout {
            return viewersCountLayout
        }

        fun getNewRequestProgress(): ProgressBar? {
            return newRequestProgress
        }

        fun getPickupDistanceText(): TextView {
            return pickupDistanceText
        }

        fun getPlaceBiddingLayout(): LinearLayout? {
            return placeBiddingLayout
        }

        fun getNewRequestAcceptCard(): CardView? {
            return newRequestAcceptCard
        }

        fun getServiceIcon(): ImageView? {
            return serviceIcon
        }

        fun getDurationText(): TextView {
            return durationText
        }

        fun getAcceptButtonCard(): CardView? {
            return acceptButtonCard
        }

        fun getTripAcceptCard(): CardView? {
            return tripAcceptCard
        }

        fun getUnitText(): TextView {
            return unitText
        }

        fun getVehicleTypeText(): TextView? {
            return vehicleTypeText
        }

        fun getAlreadyAcceptedText(): TextView {
            return alreadyAcceptedText
        }

        fun getBoostAmountText(): TextView {
            return boostAmountText
        }

        fun getCallUpAmountText(): TextView {
            return callUpAmountText
        }

        fun getHeatAmountText(): TextView {
            return heatAmountText
        }

        fun getCurrentBoostText(): TextView {
            return currentBoostText
        }

        fun getCallUpText(): TextView {
            return callUpText
        }

        fun getCurrentHeatText(): TextView {
            return currentHeatText
        }

        fun getHigherFareText(): TextView? {
            return higherFareText
        }

        fun getMultiStopText(): TextView {
            return multiStopText
        }

        fun getPlaceBiddingText(): TextView? {
            return placeBiddingText
        }

    }

    /**
     * index is the insert position in whichever list gets the trip, so it must lie in 0..size of
     * that list or ArrayList.add throws. Example: with trips empty, addTrip(t, 0) inserts t at row
     * 0, notifies and reports count 1. A second addTrip(u, 0) sees one row, sets listNotEmpty and
     * queues u in pendingTrips at index 0, and the count stays 1.
     */
    fun addTrip(trip: TripDetailsSummaryResponse,  index:Int) {
        Log.i("ScannerExpiry","addItem ${trip.tripId}")
        Log.i("ScannerExpiry","about to add to $index")
        Log.i("ScannerExpiry","adding item ${trip.tripId}")

        // This lookup does not block duplicates. A trip whose tripId is already listed is still
        // added, and the found index is not used.
        var realIndexToDelete = -1
        for ((it, item) in trips.withIndex()) {
            Log.i("ScannerExpiry","it.tripId ${item.tripId}")
            Log.i("ScannerExpiry","trip.tripId ${trip.tripId}")
            if (item.tripId == trip.tripId) {
                realIndexToDelete = it
                break
            }
        }
        // The flag is only ever set to true here. A list that empties later does not reset it in
        // this method.
        if(trips.size > 0){
            listNotEmpty = true
        }
        if(!listNotEmpty) {
            trips.add(index,trip)
            notifyItemInserted(index)
            tripSummaryListener.onTripCountChanged(trips.size)
        }else{
            // A queued trip is not shown and not counted until mergePendingTrips runs. The
            // markTrip methods and removeTripById still find it here by tripId.
            pendingTrips.add(index,trip)
        }
    }

    /**
     * Trips that arrived while the visible list had rows. The markTrip methods and removeTripById
     * update this list, and mergePendingTrips moves its entries into trips and then clears it.
     */
    private val pendingTrips = ArrayList<TripDetailsSummaryResponse>()
    /**
     * Created with the adapter's context when the adapter is built. showLoadingDialog replaces it
     * with the dialog returned by ProgressDialog.show, and dismissProgress closes whichever one is
     * current.
     */
    private var progressDialog: ProgressDialog? = ProgressDialog(context)
    /**
     * Returns at once when nothing is waiting, so rows flagged expired, cancelled or accepted by
     * another stay on screen until at least one trip is pending. Otherwise it removes flagged
     * rows, puts every pending trip at the top, notifies the inserted range, reports the new count
     * and empties the queue.
     */
    fun mergePendingTrips() {
        if (pendingTrips.isEmpty()) {
            return
        }

        // filter builds a separate list before anything is removed. Removing from trips inside the
        // loop below therefore cannot disturb the iteration.
        val expiredTrips = trips.filter { it.isTripExpired || it.isCancelled || it.isAcceptedByAnother }

        expiredTrips.forEach { expiredTrip ->
            val index = trips.indexOf(expiredTrip)
            if (index != -1) {
                trips.removeAt(index)
                notifyItemRemoved(index)
                // removeTripById looks the id up again in both lists. A second row or a pending
                // entry with the same tripId is dropped too, and the removal listener fires once
                // for each flagged trip.
                removeTripById(expiredTrip.tripId)

            }
        }

        // A copy of the queue is taken before trips is changed. Each trip is then inserted at
        // index 0, so the order flips. Example: pending [a, b, c] makes trips start with c, b, a,
        // followed by the rows that were already there.
        val pendingSnapshot = pendingTrips.toList()

        pendingSnapshot.forEach { trip ->
            trips.add(0,trip)
        }

        // This uses pendingTrips.size, which is why the queue is cleared only after this call.
        // Clearing it first would report an empty range while rows had been inserted.
        notifyItemRangeInserted(0, pendingTrips.size)
        tripSummaryListener.onTripCountChanged(trips.size)

        pendingTrips.clear()
    }


    /**
     * Converts each tripId to Long and compares it with useString. It returns the first match, or
     * null when no trip in the list matches.
     */
    private fun searchTripInList(
        useString: Long,
        list: ArrayList<TripDetailsSummaryResponse>
    ): TripDetailsSummaryResponse? {
        return list.find { it.tripId.toLong() == useString }
    }

    /**
     * The empty check runs before anything is removed, so listNotEmpty is cleared only when trips
     * is empty on entry. The method then drops the first matching row from trips and the first
     * matching entry from pendingTrips.
     */
    private fun removeTripById(fetchedId: Int) {
        var realIndexToDelete = -1
        var pendingIndexToDelete = -1
        if (trips.isEmpty()) {
            listNotEmpty = false
        }

        for ((it, item) in trips.withIndex()) {
            if (item.tripId == fetchedId) {
                realIndexToDelete = it
                break
            }
        }
        for ((it, item) in pendingTrips.withIndex()) {
            if (item.tripId == fetchedId) {
                pendingIndexToDelete = it
                break
            }
        }

        if(realIndexToDelete >= 0) {
            trips.removeAt(realIndexToDelete)
            notifyItemRemoved(realIndexToDelete)
            // Rows from the removed position to the end are rebound, so their views are refreshed
            // after shifting up by one.
            notifyItemRangeChanged(realIndexToDelete, trips.size)
        }
        if(pendingIndexToDelete >= 0) {
            pendingTrips.removeAt(pendingIndexToDelete)
        }
        // Called whether or not either list had a trip with this id.
        listener?.onTripRemoved()
    }

    /**
     * Sets the flag on the first match in each list. The visible row is then rebound and
     * onBindViewHolder shades it with the accepted-by-another text. A flagged trip is removed at
     * the next mergePendingTrips that has pending trips to merge.
     */
    fun markTripAcceptedByAnother(tripId: Int) {
        var realIndex = -1
        var pendingIndex = -1

        for ((it, item) in trips.withIndex()) {
            if (item.tripId == tripId) {
                realIndex = it
                break
            }
        }
        for ((it, item) in pendingTrips.withIndex()) {
            if (item.tripId == tripId) {
                pendingIndex = it
                break
            }
        }

        if(realIndex >= 0) {
            trips[realIndex].isAcceptedByAnother = true
            notifyItemChanged(realIndex)
        }
        if(pendingIndex >= 0) {
            pendingTrips[pendingIndex].isAcceptedByAnother = true
            notifyItemChanged(pendingIndex)
        }
    }

    /**
     * tripId is narrowed with toInt before each comparison, so only its low 32 bits are compared
     * with the Int tripId of each entry. Apart from that the flow matches the other markTrip
     * methods, and the shade reads no longer available.
     */
    fun markTripCancelled(tripId: Long) {
        var realIndex = -1
        var pendingIndex = -1

        for ((it, item) in trips.withIndex()) {
            if (item.tripId == tripId.toInt()) {
                realIndex = it
                break
            }
        }
        for ((it, item) in pendingTrips.withIndex()) {
            if (item.tripId == tripId.toInt()) {
                pendingIndex = it
                break
            }
        }

        if(realIndex >= 0) {
            trips[realIndex].isCancelled = true
            notifyItemChanged(realIndex)
        }
        if(pendingIndex >= 0) {
            pendingTrips[pendingIndex].isCancelled = true
            notifyItemChanged(pendingIndex)
        }
    }

    /**
     * Same search-and-flag pattern as markTripAcceptedByAnother. The rebound row is shaded with
     * the no-longer-available text and its accept button is disabled.
     */
    fun markTripExpired(tripId: Int) {
        var realIndex = -1
        var pendingIndex = -1

        for ((it, item) in trips.withIndex()) {
            if (item.tripId == tripId) {
                realIndex = it
                break
            }
        }
        for ((it, item) in pendingTrips.withIndex()) {
            if (item.tripId == tripId) {
                pendingIndex = it
                break
            }
        }

        if(realIndex >= 0) {
            trips[realIndex].isTripExpired = true
            notifyItemChanged(realIndex)
        }
        if(pendingIndex >= 0) {
            pendingTrips[pendingIndex].isTripExpired = true
            notifyItemChanged(pendingIndex)
        }
    }

    /**
     * Sends the accept request. onComplete shows the loading dialog, and onStart, onError and
     * onSuccess dismiss it. A failure shows the error in a toast, logs a failed TRIP_ACCEPTED
     * event and marks the card unavailable, then removes the trip from the service list after a
     * delay. A success logs the event and, 2000 ms later, starts SplashActivity and finishes the
     * current activity.
     */
    fun acceptTrip(tripId: Int, shadeView: CardView) {
        val tripRemoteDataSource = TripRemoteDataSource(activity)
        tripRemoteDataSource.acceptTrip(
            object : Callback<Any> {
                override fun onStart() {
                    dismissProgress()
                }

                override fun onFinish() {}
                override fun onError(error: String) {
                    dismissProgress()
                    Toast.makeText(
                        context,
                        "" + error,
                        Toast.LENGTH_SHORT
                    ).show()
                    val analyticsLogger = CleverTapWrapper(context)
                    val properties: HashMap<String, Any> = HashMap()

                    properties["status"] = "Failed"
                    properties["failure_reason"] = error
                    properties["request_type"] = "Scanner"
                    properties["path"] = "Trip scanner screen"
                    analyticsLogger.pushEventWithProperties("TRIP_ACCEPTED", properties)

                    // The status views are looked up inside the shade card passed in, not through
                    // the holder. The shade card must therefore contain lay_accepting_stuff and
                    // txt_already_accepted.
                    shadeView.findViewById<LinearLayout>(R.id.lay_accepting_stuff).visibility =  View.GONE
                    val alreadyAcceptedText = shadeView.findViewById<TextView>(R.id.txt_already_accepted)
                    alreadyAcceptedText.visibility =  View.VISIBLE
                    alreadyAcceptedText.text = activity.getText(R.string.trip_scanner_no_longer_available)

                    // Bound to the main looper, so the delayed removal runs on the UI thread,
                    // whatever thread the callback arrived on.
                    val handler = Handler(Looper.getMainLooper()) // create handler on UI thread
                    handler.postDelayed({
                        var scannerTripsList: ArrayList<TripDetailsSummaryResponse> = DriverMqttService.scannerTrips
                        // Looks the trip up by id in DriverMqttService.scannerTrips, the list
                        // shared with the service, and not in this adapter's own list.
                        var tripSummaryResponseToDestroy : TripDetailsSummaryResponse? = searchTripInList(tripId.toLong(), list = scannerTripsList)
                        if(tripSummaryResponseToDestroy != null) {
                            DriverMqttService.scannerTrips.remove(tripSummaryResponseToDestroy)
                            // The same list object is posted to scannerTripsSource after the
                            // removal, so its observers receive the updated list.
                            DriverMqttService.scannerTripsSource.postValue(DriverMqttService.scannerTrips)
                        }
                    }, DriverMqttService.tripRemovalDelay)
                }

                override fun onComplete() {
                    showLoadingDialog()
                }

                override fun onSuccess(data: Any) {
                    dismissProgress()
                    val analyticsLogger = CleverTapWrapper(context)
                    val properties: HashMap<String, Any> = HashMap()

                    properties["status"] = "Success"
                    properties["failure_reason"] = ""
                    properties["request_type"] = "Scanner"
                    properties["path"] = "Trip scanner screen"
                    analyticsLogger.pushEventWithProperties("TRIP_ACCEPTED", properties)
                    val handler = Handler(Looper.getMainLooper()) // create handler on UI thread
                    // The card keeps its confirmation for 2000 ms. The activity is then replaced
                    // by a fresh SplashActivity.
                    handler.postDelayed({
                        dismissProgress()
                        activity.startActivity(SplashActivity.createIntent(context))
                        activity.finish()
                    }, 2000)
                }
            },
            SessionCache.getDriverId(context).toInt(),
            tripId,
            SessionCache.getSecurityToken(context)
        )
    }




    fun setRemovalListener(listener: TripRemovalListener) {
        this.listener = listener
    }

    /**
     * viewType 1 marks a bidding trip. The stored bidding_hailing_layout value "B" picks the newer
     * layout, and any other value, including "A", picks the original bidding layout. bindTrip
     * reads the same setting to decide which ids to look up, so the two reads must agree for a
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val layoutResId = if (viewType == 1) {
            val hailingLayout = SessionCache.getString("bidding_hailing_layout", context)
            Log.i("TAG", "onCreateViewHolder: "+hailingLayout)
            if(hailingLayout == "A"){
                R.layout.trip_scanner_bidding_layout
            }else if(hailingLayout == "B"){
                R.layout.trip_scanner_bidding_layout_new
            }else{
                R.layout.trip_scanner_bidding_layout
            }

        } else {
            R.layout.trip_scanner_layout
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return TripViewHolder(view)
    }

    /**
     * Returns 1 for bidding trips and 0 otherwise. RecyclerView then reuses a holder only for
     * trips of the same kind.
     */
    override fun getItemViewType(position: Int): Int {
        return if (trips[position].isBiddingEnabled) 1 else 0
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]. The test is strict:
     * 19.9 m counts as within range and exactly 20 m does not.
     */
    private fun isWithin20Meters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Boolean {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, results)
        return results[0] < 20.0f
    }

    /**
     * One gate for every row. A tap on any accept button disables all accept buttons for 2000 ms,
     * whatever the request outcome.
     */
    private var acceptClickEnabled: Boolean = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Binds one trip. It looks up layout views, sets the icon and vehicle label, then the fare or
     * ETA and the badges, then resets and applies the status shade, wires click handlers, builds
     * the pickup and drop text, sets the payment icon, and finally sets up or cancels the bidding
     * countdown. Every branch below sets visibility explicitly, because holders are recycled
     * between trips.
     */
    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        val tripDetails: TripDetailsSummaryResponse = trips[position]
        holder.bindTrip(tripDetails)
        dataStore = AnalyticsLogger(context)
        analytics = CleverTapWrapper(context)
        Log.d("TRIP_DISPATCH", "Trip Details " + tripDetails)
        // For each service whose id matches the trip's model_Id, the icon is loaded into the
        // service icon view if the layout has one. The vehicle label is then taken from the stored
        // eligible-vehicle JSON.
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL")
            var imageUrl: String?
            val model_Id = tripDetails.model_Id
            Log.d("RDRD", "Model_Id = $model_Id")
            val options = RequestOptions()
            options.override(100, 50)
            options.centerCrop()
            for (i in AppState.serviceIcons!!.services.indices) {
                if (AppState.serviceIcons!!.services[i].id != null &&
                    AppState.serviceIcons!!.services[i].id == model_Id
                ) {
                    imageUrl = AppState.serviceIcons!!.services[i].imageUrl
                    Log.d("RDRD", "URL : $imageUrl")
                    if (holder.getServiceIcon() != null) Glide.with(activity)
                        .load(imageUrl).apply(options).fitCenter().into(holder.getServiceIcon()!!)

                    val serviceList = SessionCache.getString(
                        "driver_eligible_vehicle_list",
                        context
                    )
                    // The stored value must be a JSON object whose keys are numeric service ids.
                    // Invalid JSON makes JSONObject throw a JSONException, and a non-numeric key
                    // makes toInt throw a NumberFormatException.
                    val jsonObject = JSONObject(serviceList)
                    val serviceMap: MutableMap<Int, String> = LinkedHashMap()
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val id = key.toInt()
                        val serviceName = jsonObject.getString(key)
                        serviceMap[id] = serviceName
                    }
                    // Each entry that comes before a match hides the label, and a match shows it
                    // with that name. Example: map {3: "Bike", 7: "Car"} with service id 7 hides
                    // the label at 3, then shows "Car" at 7. With an empty map the label keeps its
                    // state from the previous bind.
                    for ((serviceId, serviceName) in serviceMap) {
                        if (serviceId == AppState.serviceIcons!!.services[i].id) {
                            if (holder.getVehicleTypeText() != null) holder.getVehicleTypeText()!!.setVisibility(
                                View.VISIBLE
                            )
                            if (holder.getVehicleTypeText() != null) holder.getVehicleTypeText()!!.text =
                                serviceName
                            break
                        } else {
                            if (holder.getVehicleTypeText() != null) holder.getVehicleTypeText()!!.setVisibility(
                                View.GONE
                            )
                        }
                    }
                }
            }
        } else {
            Log.d("RDRD", "IMG URL NULL")
        }

        // Both fonts are loaded from assets again on every bind. They are used only for the spans
        // in the pickup and drop text below.
        val light: Typeface = Typeface.createFromAsset(activity.assets, "fonts/NotoSansLight.ttf")
        val bold: Typeface = Typeface.createFromAsset(activity.assets, "fonts/NotoSans-Bold.ttf")

        Log.d("UP&DOWN Size",""+tripDetails.passengerDropPoints.size)

        // A positive fare takes priority, shown with the currency and two decimals, so 12.5 shows
        // as 12.50. Otherwise a positive ETA shows as "1 min" or "N mins" with the currency
        // hidden. When neither is positive, both texts are hidden.
        if(tripDetails.estimateFare>0){
            holder.getUnitText().visibility = View.VISIBLE
            holder.getUnitText().text =
                tripDetails.parcelCurrency
            val amount = tripDetails.estimateFare
            var amountString = ""
            amountString = DecimalFormat("0.00").format(amount)
            holder.getDurationText().text = amountString
            holder.getDurationText().visibility = View.VISIBLE

        }else if(tripDetails.eta>0){
            holder.getUnitText().visibility = View.GONE
            holder.getDurationText().visibility = View.VISIBLE
            if(tripDetails.eta==1){
                holder.getDurationText().text = "1 min"
            }else{
                holder.getDurationText().text = tripDetails.eta.toString() + " mins"
            }
        }else{
            holder.getDurationText().visibility = View.GONE
            holder.getUnitText().visibility = View.GONE
        }


        // The peak badge shows "+ <currency>" and the peak value with two decimals. It is hidden
        // when isShowPeakValue is false.
        if (tripDetails.isShowPeakValue) {
            holder.getHeatPartLayout().visibility = View.VISIBLE
            holder.getCurrentHeatText().visibility = View.VISIBLE
            holder.getCurrentHeatText().text = "+ " + tripDetails.parcelCurrency
            holder.getHeatAmountText().visibility = View.VISIBLE
            var amountString = ""
            amountString = DecimalFormat("0.00").format(tripDetails.peakvalue)
            holder.getHeatAmountText().text = amountString

        } else {
            holder.getHeatPartLayout().visibility = View.GONE
        }

        // The viewer count shows only for trips that have been seen at least once.
        if (tripDetails.seenCount > 0) {
            holder.getViewersCountLayout().visibility = View.VISIBLE
            holder.getViewersCountText().text = "" + tripDetails.seenCount
        } else {
            holder.getViewersCountLayout().visibility = View.GONE
        }
        // The boost layout shows whenever the boost amount is positive. When isShowBoostValue is
        // false, this bind leaves the two boost texts untouched.
        if (tripDetails.newBoostAmount > 0) {
            holder.getBoostPartLayout().visibility = View.VISIBLE
            if (tripDetails.isShowBoostValue) {
                holder.getCurrentBoostText().visibility = View.VISIBLE
                holder.getCurrentBoostText().text = "+ " + tripDetails.parcelCurrency
                holder.getBoostAmountText().visibility = View.VISIBLE
                var amountString =""
                amountString = DecimalFormat("0.00").format(tripDetails.newBoostAmount)
                holder.getBoostAmountText().text = amountString
            }
        } else {
            holder.getBoostPartLayout().visibility = View.GONE
        }

        // The shade is hidden and the accept button enabled first, so a recycled holder drops the
        // overlay left by its previous trip. The three checks below run in order and each
        // overwrites the text. A trip both expired and accepted by another therefore shows the
        // accepted-by-another text.
        holder.getShadeCard().visibility = View.GONE
        if(holder.getAcceptButtonCard() != null) {
            holder.getAcceptButtonCard()!!.isEnabled = true
        }
        if (tripDetails.isTripExpired) {
            if(holder.getAcceptButtonCard() != null) {
                holder.getAcceptButtonCard()!!.isEnabled = false
            }
            holder.getShadeCard().visibility = View.VISIBLE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.VISIBLE
            holder.getAlreadyAcceptedText().text =
                activity.getText(R.string.trip_scanner_no_longer_available)
        }

        if (tripDetails.isCancelled) {
            if(holder.getAcceptButtonCard() != null) {
                holder.getAcceptButtonCard()!!.isEnabled = false
            }
            holder.getShadeCard().visibility = View.VISIBLE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.VISIBLE
            holder.getAlreadyAcceptedText().text =
                activity.getText(R.string.trip_scanner_no_longer_available)
        }

        if (tripDetails.isAcceptedByAnother) {
            if(holder.getAcceptButtonCard() != null) {
                holder.getAcceptButtonCard()!!.isEnabled = false
            }
            holder.getShadeCard().visibility = View.VISIBLE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.VISIBLE
            holder.getAlreadyAcceptedText().text =
                activity.getText(R.string.trip_scanner_accepted_by_another)
        }

        // Only layout B has this card. It clears the shade and opens the bidding options screen
        // for this trip, expecting a result.
        holder.getTripAcceptCard()?.setOnClickListener {
            holder.getShadeCard().visibility = View.GONE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.GONE

            val intent = Intent(context, TripBiddingOptionsActivity::class.java)
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails)
            activity.startActivityForResult(intent, requestCode)
        }


        // Direct accept on a bidding card. It sends a bid with amount 0.0 through
        // acceptTripWithBidding, behind the shared click gate.
        holder.getNewRequestAcceptCard()?.setOnClickListener {
            Log.d("TripScannerAdapter", "onBindViewHolder requestAcceptRL $acceptClickEnabled")
            if (acceptClickEnabled) {
                acceptClickEnabled = false
                holder.getShadeCard().visibility = View.GONE
                holder.getAcceptingStuffLayout().visibility = View.GONE
                holder.getAlreadyAcceptedText().visibility = View.GONE
                acceptTripWithBidding(tripDetails,holder.getShadeCard(),0.0F)
                mainHandler.postDelayed({ acceptClickEnabled = true }, 2000)
            }
        }

        // Accept on a plain card. The shade is shown with the accepting layout while the request
        // runs, and acceptTrip later swaps that for the result text on failure.
        holder.getAcceptButtonCard()?.setOnClickListener{
            Log.d("TripScannerAdapter", "onBindViewHolder tripAcceptButton $acceptClickEnabled")

            if (acceptClickEnabled) {
                acceptClickEnabled = false
                holder.getShadeCard().visibility = View.VISIBLE
                holder.getAcceptingStuffLayout().visibility = View.VISIBLE
                holder.getAlreadyAcceptedText().visibility = View.GONE
                acceptTrip(tripDetails.tripId,holder.getShadeCard())
                mainHandler.postDelayed({ acceptClickEnabled = true }, 2000)
            }
        }
        // Only the original bidding layout has this button. It opens the same bidding options
        // screen, with the same extras as the layout B card.
        holder.getBidButtonCard()?.setOnClickListener{
            holder.getShadeCard().visibility = View.GONE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.GONE
            val intent = Intent(context, TripBiddingOptionsActivity::class.java)
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails)
            activity.startActivityForResult(intent, requestCode)
        }

        holder.getPlaceBiddingLayout()?.setOnClickListener {
            holder.getShadeCard().visibility = View.GONE
            holder.getAcceptingStuffLayout().visibility = View.GONE
            holder.getAlreadyAcceptedText().visibility = View.GONE

            val intent = Intent(context, TripBiddingOptionsActivity::class.java)
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails)
            activity.startActivityForResult(intent, requestCode)
        }





        // Needs more than one drop point. If the last drop is within 20 m of the pickup, the card
        // shows the up-and-down badge, otherwise a stop count. Example: three drop points with the
        // last one 500 m from the pickup show the stops text followed by " 3". With zero or one
        // drop point both badges are hidden.
        if(tripDetails.passengerDropPoints.size>1){
            Log.d("UP&DOWN Lat",""+tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size-1].lat)
            Log.d("UP&DOWN Lat2",""+tripDetails.pickupLat)

            Log.d("UP&DOWN Lng",""+tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size-1].lng)
            Log.d("UP&DOWN Lng1",""+tripDetails.pickupLng)

            Log.d("UP&DOWN 20m check ", isWithin20Meters(
                tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size - 1].lat,
                tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size - 1].lng,
                tripDetails.pickupLat,
                tripDetails.pickupLng
            ).toString())

            if (isWithin20Meters(
                    tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size - 1].lat,
                    tripDetails.passengerDropPoints[tripDetails.passengerDropPoints.size - 1].lng,
                    tripDetails.pickupLat,
                    tripDetails.pickupLng
                )
            ) {
                holder.getUpAndDownLayout().visibility = View.VISIBLE
                holder.getMultiStopLayout().visibility = View.GONE
            } else {
                holder.getUpAndDownLayout().visibility = View.GONE
                holder.getMultiStopLayout().visibility = View.VISIBLE
                holder.getMultiStopText().text = activity.getString(R.string.new_req_stops)+" "+tripDetails.passengerDropPoints.size
            }
        }else{
            holder.getUpAndDownLayout().visibility = View.GONE
            holder.getMultiStopLayout().visibility = View.GONE
        }

        // The call-up badge shows only for a positive commission, formatted with two decimals like
        // the other amounts.
        if (tripDetails.callUpCommission > 0) {
            holder.getCallUpLayout().visibility = View.VISIBLE
            holder.getCallUpText().text = "+" + tripDetails.parcelCurrency
            var amountString =""
            amountString = DecimalFormat("0.00").format(tripDetails.callUpCommission)
            holder.getCallUpAmountText().text = amountString
        } else {
            holder.getCallUpLayout().visibility = View.GONE
        }

        var startPoint = ""
        // The !! throws a NullPointerException when pickupAddress is null. An empty string is
        // allowed and is handled by the branches below.
        startPoint = tripDetails.pickupAddress!!
        val pickUpAddress = SpannableString(startPoint)
        pickUpAddress.setSpan(CustomTypefaceSpan(light), 0, pickUpAddress.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var endPoint: CharSequence?
        endPoint = tripDetails.dropAddress

        val pickupText = activity.getString(R.string.trip_history_pickup)
        val pickupStr = SpannableString(pickupText)
        pickupStr.setSpan(CustomTypefaceSpan(bold), 0, pickupText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // set when the pickup line shows only its label and distance; the drop line then gets its label too
        var showDropLabel = false

        // Four cases follow. No address and zero distance hides the pickup line and the dots.
        // Address plus distance shows the address, the ETA and the distance. A distance without an
        // address shows the label and the distance. An address with zero distance shows the
        // address, plus the ETA when the ETA is positive.
        holder.getPickUpLayout().visibility = View.VISIBLE
        holder.getHorizontalDotsLayout().visibility = View.VISIBLE
        if (startPoint.isEmpty() && tripDetails.pickupDistance == 0.0) {
            holder.getPickUpLayout().visibility = View.GONE
            holder.getHorizontalDotsLayout().visibility = View.GONE

        } else if (startPoint.isNotEmpty() && tripDetails.pickupDistance != 0.0) {

            val mText = tripDetails.eta.toString()
            var etaText: String
            // ETAs of 0 and 1 use "min", every other value uses "mins". For example, 5 gives "5
            // mins".
            if (mText == "1" || mText == "0") {
                etaText = "$mText min"
            } else {
                etaText = "$mText mins"
            }
            val etaStr = SpannableString(etaText)
            etaStr.setSpan(CustomTypefaceSpan(bold), 0, etaText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The distance is formatted with Double.toString, so 2.5 gives "2.5" in the
            // distance_away string, with a leading space.
            val pickupDistText = " " + activity.getString(R.string.distance_away, tripDetails.pickupDistance.toString())
            val pickupDistStr = SpannableString(pickupDistText)
            pickupDistStr.setSpan(CustomTypefaceSpan(light), 0, pickupDistText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val sbPickup = SpannableStringBuilder()
            if (endPoint == null || endPoint.toString().length == 0) {
                sbPickup.append(pickupStr)
                sbPickup.append(" ")
            }
            sbPickup.append(pickUpAddress)
            // etaStr is never empty. The ETA appears inline only when a fare is positive, since in
            // that case durationText already shows the fare and not the ETA.
            if (etaStr.length > 0 && tripDetails.estimateFare > 0.0 && tripDetails.eta > 0) {
                sbPickup.append(" \u2022 ").append(etaStr)
            }
            if (tripDetails.pickupDistance > 0.0) {
                sbPickup.append(" \u2022 ").append(pickupDistStr)
            }
            holder.getPickupDistanceText().text = sbPickup

        } else if (startPoint.isEmpty() || tripDetails.pickupDistance == 0.0) {
            // This branch is reached only when exactly one of address and distance is missing. The
            // case with both missing was handled first.
            if (startPoint.isEmpty() && tripDetails.pickupDistance != 0.0) {

                val mText = activity.getString(R.string.distance_away)
                val formattedString = String.format(mText, tripDetails.pickupDistance.toString())
                val mDistAwayText = SpannableString(" $formattedString")
                mDistAwayText.setSpan(CustomTypefaceSpan(light), 0, mDistAwayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val builder = SpannableStringBuilder()
                builder.append(pickupStr)
                builder.append(" ")
                builder.append(mDistAwayText)
                holder.getPickupDistanceText().text = builder
                showDropLabel = true
            } else if (startPoint.isNotEmpty() && tripDetails.pickupDistance == 0.0) {

                if (tripDetails.eta > 0) {
                    val mText = tripDetails.eta.toString()
                    var etaText: String
                    if (mText == "1" || mText == "0") {
                        etaText = "$mText min"
                    } else {
                        etaText = "$mText mins"
                    }
                    val mDistAwayText = SpannableString(etaText)
                    mDistAwayText.setSpan(CustomTypefaceSpan(bold), 0, etaText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val builder = SpannableStringBuilder()

                    if (endPoint == null || endPoint.toString().length == 0) {
                        builder.append(pickupStr)
                        builder.append(" ")
                    }

                    builder.append(pickUpAddress)

                    // only show ETA if estimate fare is positive
                    if (tripDetails.estimateFare > 0.0) {
                        builder.append(" \u2022 ").append(mDistAwayText)
                    }
                    holder.getPickupDistanceText().text = builder
                } else {
                    pickUpAddress.setSpan(CustomTypefaceSpan(light), 0, pickUpAddress.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val builder = SpannableStringBuilder()
                    if (endPoint == null || endPoint.toString().length == 0) {
                        builder.append(pickupStr)
                        builder.append(" ")
                    }
                    builder.append(pickUpAddress)
                    holder.getPickupDistanceText().text = builder
                }
            }
        }

        // post runs after layout, when lineCount is known. This bind only ever makes the two dot
        // images visible, never hides them.
        if (pickUpAddress.length != 0) {
            holder.getPickupDistanceText().post {
                if (holder.getPickupDistanceText().lineCount >= 1) {
                    holder.getFirstDotImage().visibility = View.VISIBLE
                    holder.getSecondDotImage().visibility = View.VISIBLE

                }
            }
        }

        var endPoint2: CharSequence? = tripDetails.dropAddress
        val destinationAddress = SpannableString(endPoint2)

        val destText = activity.getString(R.string.trip_history_drop)
        val destStr = SpannableString(destText)
        destStr.setSpan(CustomTypefaceSpan(bold), 0, destStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        var destDistStrText = " " + activity.getString(R.string.distance_away, tripDetails.tripEstimateDistance.toString())
        val destDistStr = SpannableString(destDistStrText)
        destDistStr.setSpan(CustomTypefaceSpan(light), 0, destDistStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        holder.getDropOnlyLayout().visibility = View.VISIBLE
        // The drop line follows the same pattern. No address and zero distance hides the drop line
        // and the dots. A distance alone always gets the label. An address alone or with a
        // distance gets the label only when showDropLabel was set by the pickup branch. The label
        // is appended with no space before the address.
        if (destinationAddress.length == 0 && tripDetails.tripEstimateDistance == 0.0) {
            holder.getDropOnlyLayout().visibility = View.GONE
            holder.getHorizontalDotsLayout().visibility = View.GONE

        } else if (destinationAddress.length == 0 || tripDetails.tripEstimateDistance == 0.0) {
            if (destinationAddress.length == 0 && tripDetails.tripEstimateDistance != 0.0) {
                val builder = SpannableStringBuilder()
                builder.append(destStr)
                builder.append(destDistStr)
                holder.getDropAddressText().text = builder
            } else if (destinationAddress.length != 0 && tripDetails.tripEstimateDistance == 0.0) {
                val builder = SpannableStringBuilder()
                if (showDropLabel) {
                    builder.append(destStr)
                    builder.append(destinationAddress)
                    holder.getDropAddressText().text = builder
                } else {
                    holder.getDropAddressText().text = destinationAddress
                }
            }
        } else {
            val builder = SpannableStringBuilder()
            if (showDropLabel) {
                builder.append(destStr)
                builder.append(destinationAddress)
                builder.append(" \u2022 ").append(destDistStr)
                holder.getDropAddressText().text = builder
            } else {
                // The distance is added as a plain string here, so it carries no light typeface
                // span, unlike the labelled branch.
                holder.getDropAddressText().text = TextUtils.concat(destinationAddress, " \u2022 ", destDistStrText)
            }
        }

        // paymentType 0 hides the icon and 1 shows cash. Any other value shows the card icon.
        if (tripDetails.paymentType == 0){
            holder.getPaymentMethodImage().visibility = View.GONE
        }else{
            holder.getPaymentMethodImage().visibility = View.VISIBLE
            holder.getPaymentMethodImage().setImageResource(if (tripDetails.paymentType == 1) R.drawable.ic_trip_cash else R.drawable.ic_trip_card)
        }
        // The old countdown is cancelled on every bind, even for non-bidding trips. A recycled
        // holder therefore never keeps animating a bar for its previous trip.
        holder.bidCountdownTask?.let { handler.removeCallbacks(it) }
        holder.bidCountdownTask = null
        notificationTime = tripDetails.getNotificationTime()
        if(tripDetails.isBiddingEnabled){
            val placeBiddingText = SessionCache.getString("place_bid", context)
            val placeBiddingTextView = holder.getPlaceBiddingText()
            placeBiddingTextView?.text = placeBiddingText
            // higherFareLayout is found for every stored layout value, since any value other than
            // "B" uses the original bidding layout.
            if(tripDetails.isHigherFare){
                val higherFareLayout = holder.getHigherFareLayout()
                higherFareLayout!!.visibility = View.VISIBLE
                val higherFareText = SessionCache.getString("higher_fare", context)
                val higherFareTextView = holder.getHigherFareText()
                higherFareTextView?.text = higherFareText
            }
            notificationTime = tripDetails.notificationTime
            // timeActual is the number of milliseconds since the scanner time, and timeLeft is a
            // number of seconds. Example: notificationTime 30 and a scanner time 12000 ms ago give
            // timeLeft 30 - 12 = 18. The bar gets max 30 and progress 12, and the countdown then
            // animates it toward 18, 17 and so on down to 0.
            var timeActual = SystemClock.elapsedRealtime() - tripDetails.getScannerTimeReal()
            var timeLeft: Long = notificationTime - (timeActual / 1000)
            // String.toBoolean is true only for "true", ignoring case. Any other stored value
            // turns the countdown off.
            val isBiddingTimerEnabled = SessionCache.getString("driver_bidding_timer_enabled", context).toBoolean()
            if (timeLeft > 0 && isBiddingTimerEnabled == true) {
                val newRequestProgress = holder.getNewRequestProgress()
                if (newRequestProgress != null) {
                    setBarMax(newRequestProgress, notificationTime.toInt())
                }
                val newRequestProgressActive = holder.getNewRequestProgress()
                if (newRequestProgressActive != null) {
                    setBarProgress(newRequestProgressActive, timeActual.toInt())
                }
                // Each bind posts its own task; any task from an earlier bind of this holder was
                // cancelled above.
                var bidTask = BidCountdownTask(holder, timeLeft.toInt())
                holder.bidCountdownTask = bidTask
                handler.post(bidTask)
            } else {
                val newRequestProgress = holder.getNewRequestProgress()
                newRequestProgress?.progress = 100
            }
        }

    }
    private fun setBarMax(pb: ProgressBar, value: Int) {
        pb.max = value
    }
    // value is in milliseconds, the bar counts seconds
    private fun setBarProgress(pb: ProgressBar, value: Int) {
        pb.progress = value/1000
    }
    /**
     * Runs on the adapter's handler. Each run animates the bar to secondsLeft, then reposts itself
     * 1000 ms later and counts down while secondsLeft is above 0. Example: starting at 2, it runs
     * at 0 s, 1 s and 2 s, animating to 2, 1 and 0, and then stops. It holds the holder, so a
     * rebind must remove it, which onBindViewHolder does.
     */
    private inner class BidCountdownTask(private val holder: TripViewHolder,private var secondsLeft : Int) :
        Runnable {
        override fun run() {
            val newRequestProgress = holder.getNewRequestProgress()
            if (newRequestProgress != null) {
                animateProgress(newRequestProgress, secondsLeft)
            }
            Log.i("Bidding time", "run: $secondsLeft")
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000)
                secondsLeft -= 1
            } else {
                handler.removeCallbacks(this)
            }
        }

        /**
         * The animator starts from the bar's current progress and uses its default duration.
         * DecelerateInterpolator slows the bar as it nears the target.
         */
        private fun animateProgress(progressBar: ProgressBar, to_seconds: Int) {
            val animator = ObjectAnimator.ofInt(
                progressBar, "progress",
                progressBar.progress,
                to_seconds
            )
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * Sends a bid through bidOnTrip, with arguments ordered tripId, driverId, token, amount. A
     * failure shows the server's error text on the shade. A success stores an event log in shared
     * preferences and opens the bidding options screen with IS_TRIP_ACCEPTED set to true, the bid
     * amount and the total fare from the response.
     */
    private fun acceptTripWithBidding(tripDetails: TripDetailsSummaryResponse, shadeView: CardView, biddingAmount: Float) {
        val tripRemoteDataSource = TripRemoteDataSource(activity)
        tripRemoteDataSource.bidOnTrip(
            object : Callback<Any> {
                override fun onStart() {
                    dismissProgress()
                }

                override fun onFinish() {}
                override fun onError(error: String) {
                    dismissProgress()
                    Toast.makeText(
                        context,
                        "" + error,
                        Toast.LENGTH_SHORT
                    ).show()
                    shadeView.findViewById<LinearLayout>(R.id.lay_accepting_stuff).visibility =  View.GONE
                    val alreadyAcceptedText = shadeView.findViewById<TextView>(R.id.txt_already_accepted)
                    alreadyAcceptedText.visibility =  View.VISIBLE
                    alreadyAcceptedText.text = error
                }

                override fun onComplete() {
                    showLoadingDialog()
                }

                override fun onSuccess(data: Any) {
                    dismissProgress()
                    val sharedPreferences = context.getSharedPreferences("clevertap_logs", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // clear drops every key in this preferences file before the new values are
                    // written. apply then commits the clear and the puts together, so the file
                    // holds only the latest successful bid.
                    editor.clear() // Clear previous logs

                    // Store ClevertapLogs data
                    val clevertapLogsData: MutableMap<String, String> = HashMap()
                    clevertapLogsData["status"] = "Success"
                    clevertapLogsData["failure_reason"] = ""
                    clevertapLogsData["request_type"] = "Bidding"
                    clevertapLogsData["trip_id"] = tripDetails.tripId.toString()
                    clevertapLogsData["counter_offer"] = "Base"
                    clevertapLogsData["fare"] = tripDetails.estimateFare.toString()
                    clevertapLogsData["path"] = "Trip scanner screen"

                    editor.putString("status", clevertapLogsData["status"])
                    editor.putString("failure_reason", clevertapLogsData["failure_reason"])
                    editor.putString("request_type", clevertapLogsData["request_type"])
                    editor.putString("trip_id", clevertapLogsData["trip_id"])
                    editor.putString("counter_offer", clevertapLogsData["counter_offer"])
                    editor.putString("fare", clevertapLogsData["fare"])
                    editor.putString("path", clevertapLogsData["path"])

                    editor.apply()

                    Log.d("ClevertapLogs", "Saved data: $clevertapLogsData")
                    // The unchecked cast throws a ClassCastException if the success payload is not
                    // a Bidding.
                    val bidding: Bidding = data as Bidding
                    val driver_bidding_amount = bidding.bid_amount
                    val total_fare = bidding.total_fare
                    val intent = Intent(context, TripBiddingOptionsActivity::class.java)
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails)
                    intent.putExtra("IS_TRIP_ACCEPTED", true)
                    intent.putExtra("BID_AMOUNT", driver_bidding_amount)
                    intent.putExtra("TOTAL_FARE", total_fare)
                    activity.startActivityForResult(intent, requestCode)
                }
            },
            tripDetails.tripId,
            SessionCache.getDriverId(context).toInt(),
            SessionCache.getSecurityToken(context),
            biddingAmount
        )
    }

    /**
     * Sets a Typeface object on the paint for both drawing and measuring, so the measured width
     * matches the drawn text. The "sans" family given to TypefaceSpan is not used, since both
     * overrides apply the stored typeface instead.
     */
    class CustomTypefaceSpan(newType: Typeface) : TypefaceSpan("sans") {

        private val typeface: Typeface = newType

        private fun applyTypeface(paint: Paint, tf: Typeface) {
            val old = paint.typeface
            val oldStyle = old?.style ?: 0

            // fake holds the style bits the old typeface had and the new one lacks, and these are
            // then simulated. Example: an old BOLD_ITALIC (3) with a NORMAL (0) new typeface gives
            // fake 3, so fake bold and a -0.25 skew are applied. With no old typeface the style is
            // 0 and nothing is faked.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }

            paint.typeface = tf
        }

        override fun updateDrawState(ds: TextPaint) {
            applyTypeface(ds, typeface)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyTypeface(paint, typeface)
        }
    }
    override fun getItemCount(): Int {
        return trips.size
    }

    /**
     * A new dialog is shown only when the current one is not showing. The field then points at the
     * new indeterminate dialog, so dismissProgress closes the one on screen.
     */
    private fun showLoadingDialog() {
        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog = ProgressDialog.show(context, "", "Loading...", true)
        }
    }


    /**
     * Dismissing a dialog that is not showing does nothing. The callbacks can therefore call this
     * from onStart, onError and onSuccess without tracking state.
     */
    private fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
    }
}
