/*
 * Binds each view field of TripAcceptArriveActivity to its layout view and clears them again. The
 * constructor looks up every field's id in the source view through ButterKnife's
 * Utils.findRequiredViewAsType, which fails with an exception naming the field when the view is
 * missing or of a different type; the quoted field description is used only for that message.
 * unbind nulls the same fields and the stored target, so a second call finds no target and throws
 * IllegalStateException.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class TripAcceptArriveActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    private TripAcceptArriveActivity target;

    public TripAcceptArriveActivity_ViewBinding(TripAcceptArriveActivity target, View source) {
        this.target = target;
        target.customerInfoLayout = Utils.findRequiredViewAsType(source, R.id.customer_info_layout, "field 'customerInfoLayout'", RelativeLayout.class);
        target.navBtn = Utils.findRequiredViewAsType(source, R.id.accepted_navigation, "field 'navBtn'", LinearLayout.class);
        target.navRl = Utils.findRequiredViewAsType(source, R.id.nav_rl, "field 'navRl'", RelativeLayout.class);
        target.customerNameArrived = Utils.findRequiredViewAsType(source, R.id.customer_name_arrived, "field 'customerNameArrived'", TextView.class);
        target.acceptedTeleBtn = Utils.findRequiredViewAsType(source, R.id.accepted_tele_Btn, "field 'acceptedTeleBtn'", ImageButton.class);
        target.tripAcceptScreen = Utils.findRequiredViewAsType(source, R.id.trip_accept_screen, "field 'tripAcceptScreen'", LinearLayout.class);
        target.acceptedPickupTv = Utils.findRequiredViewAsType(source, R.id.accepted_pickup_tv, "field 'acceptedPickupTv'", TextView.class);
        target.acceptedCurrentlocTxt = Utils.findRequiredViewAsType(source, R.id.accepted_currentlocTxt, "field 'acceptedCurrentlocTxt'", TextView.class);
        target.acceptedPickupCity = Utils.findRequiredViewAsType(source, R.id.accepted_pickup_city, "field 'acceptedPickupCity'", TextView.class);
        target.btnDriverArrivedSlide = Utils.findRequiredViewAsType(source, R.id.btn_driver_arrived_slide, "field 'btnDriverArrivedSlide'", SlideToActView.class);
        target.tripArrivedScreen = Utils.findRequiredViewAsType(source, R.id.trip_arrived_screen, "field 'tripArrivedScreen'", LinearLayout.class);
        target.closeBtnll = Utils.findRequiredViewAsType(source, R.id.closebtnll, "field 'closeBtnll'", LinearLayout.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closebtn, "field 'closeBtn'", ImageView.class);
        target.arrivedPickupll = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_bs, "field 'arrivedPickupll'", LinearLayout.class);
        target.arrivedPickupTv = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_tv, "field 'arrivedPickupTv'", TextView.class);
        target.arrivedPickupAddress = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_address, "field 'arrivedPickupAddress'", TextView.class);
        target.arrivedPickupCity = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_city, "field 'arrivedPickupCity'", TextView.class);
        target.dropll = Utils.findRequiredViewAsType(source, R.id.drop_bs, "field 'dropll'", LinearLayout.class);
        target.dropTv = Utils.findRequiredViewAsType(source, R.id.drop_tv, "field 'dropTv'", TextView.class);
        target.dropAddress = Utils.findRequiredViewAsType(source, R.id.drop_address, "field 'dropAddress'", TextView.class);
        target.btnStartTripSlide = Utils.findRequiredViewAsType(source, R.id.btn_start_trip_slide, "field 'btnStartTripSlide'", SlideToActView.class);
    }

    @Override
    public void unbind() {
        TripAcceptArriveActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.customerInfoLayout = null;
            target.navBtn = null;
            target.navRl = null;
            target.customerNameArrived = null;
            target.acceptedTeleBtn = null;
            target.tripAcceptScreen = null;
            target.acceptedPickupTv = null;
            target.acceptedCurrentlocTxt = null;
            target.acceptedPickupCity = null;
            target.btnDriverArrivedSlide = null;
            target.tripArrivedScreen = null;
            target.closeBtnll = null;
            target.closeBtn = null;
            target.arrivedPickupll = null;
            target.arrivedPickupTv = null;
            target.arrivedPickupAddress = null;
            target.arrivedPickupCity = null;
            target.dropll = null;
            target.dropTv = null;
            target.dropAddress = null;
            target.btnStartTripSlide = null;
            return;
        }
        // Reached only when target was already null from an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
