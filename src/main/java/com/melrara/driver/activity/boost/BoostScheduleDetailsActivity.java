/*
 * Shows one boost tile's details (title, amount, time window and start date) on a screen with a
 * map that marks the driver's cached location and shades the tile's hexagon. The tile arrives as
 * an intent extra built by createIntent and read in onCreate. onCreate fills the text views,
 * starts the map only when a cached location has positive latitude and longitude, and wires two
 * buttons. The reminder button schedules an alarm that opens BoostAlarmReceiverActivity at the
 * boost start, then closes the screen. The navigate button uses nearestBoundaryPoint and
 * closestPointOnSegment to pick the hexagon boundary point nearest the cached location and hands
 * it to checkAndStartNavigation.
 */
package com.melrara.driver.activity.boost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.BoostTile;
import com.melrara.driver.repository.model.SerialLatLng;

import app.location.LocationState;
import app.tracking.AnalyticsLogger;
import location.LocationStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BoostScheduleDetailsActivity extends BaseActivity {

    /**
     * Set once in the map-ready callback; setupMap does nothing further while it is non-null.
     */
    private GoogleMap googleMap;
    /**
     * The tile being shown, read from the "BOOST_ITEM" extra in onCreate and used by the map,
     * reminder and navigate handlers.
     */
    private BoostTile boostTile;

    // Projects the point onto the segment start-end, clamped to the segment's ends.
    private LatLng closestPointOnSegment(LatLng point, LatLng start, LatLng end){

        // Identical ends would make the denominator below zero, so the single point is returned
        // directly.
        if (start.equals(end)) {
            return start;
        }

        // Latitude and longitude are treated as plain x and y on a flat plane; converting to
        // radians scales both axes equally, so the fraction u is the same as in degrees and the
        // interpolation below can use the original degree values.
        double p1x = Math.toRadians(point.latitude);
        double p1y = Math.toRadians(point.longitude);

        double s1x = Math.toRadians(start.latitude);
        double s1y = Math.toRadians(start.longitude);

        double s2x = Math.toRadians(end.latitude);
        double s2y = Math.toRadians(end.longitude);


        double s2s1x = s2x - s1x;
        double s2s1y = s2y - s1y;

        // u is the position of the perpendicular foot along the segment, 0 at start and 1 at end.
        // Example: point (5, 5), start (0, 0), end (0, 10) gives u = (5·0 + 5·10) / (0 + 100) =
        // 0.5, so the result is (0, 5).
        double u = ((p1x - s1x) * s2s1x + (p1y - s1y) * s2s1y)
                / (s2s1x * s2s1x + s2s1y * s2s1y);

        // A foot falling before start or past end is clamped to the nearer endpoint, keeping the
        // result on the segment.
        if (u <= 0) {
            return start;
        }
        if (u >= 1) {
            return end;
        }
        return new LatLng((start.latitude + u * (end.latitude - start.latitude)), (start.longitude + u * (end.longitude - start.longitude)));
    }

    // Finds the point on the polygon's edges that lies closest to curPoint.
    private LatLng nearestBoundaryPoint(LatLng curPoint, List<LatLng> hexaCoords ){
        // Returned unchanged when either argument is null or the list is empty.
        LatLng nearestPoint =curPoint;
        // -1 marks that no edge has been measured yet, since real distances are never negative.
        double minDistance=-1;
        if(hexaCoords !=null && curPoint!=null) {
            for (int i = 0; i < hexaCoords.size(); i++) {
                // j wraps to 0 for the last vertex, so the closing edge back to the first vertex
                // is checked too; six vertices give edges 0-1 through 5-0.
                int j = (i + 1) >= hexaCoords.size() ? 0 : i + 1;
                // Edges are ranked by PolyUtil's spherical distance in meters, while the returned
                // point comes from the flat projection in closestPointOnSegment; ties keep the
                // earlier edge because the comparison is strict.
                double dist = PolyUtil.distanceToLine(curPoint, hexaCoords.get(i),hexaCoords.get(j));
                if (minDistance == -1 || dist < minDistance) {
                    minDistance = dist;
                    nearestPoint = closestPointOnSegment(curPoint, hexaCoords.get(i), hexaCoords.get(j));
                }
            }
        }

        return nearestPoint;
    }


    /**
     * Weekday, day, short month name and four-digit year, in the device's default time zone and
     * locale; shown as the boost's start date.
     */
    private String formatDate(long timeStamp){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String date= DateFormat.format("EEE, d MMM yyyy",calendar).toString();
        return date;
    }

    /**
     * Full date with a 12-hour clock and AM/PM marker, used when a boost spans more than one
     * calendar day.
     */
    private String formatDateTime(long timeStamp){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String dateTime= DateFormat.format("dd-MM-yyyy hh:mm aa",calendar).toString();
        return dateTime;
    }

    /**
     * The "BOOST_ITEM" key must match the one onCreate reads; NEW_TASK lets callers start the
     * screen from a non-activity context.
     */
    public static Intent createIntent(Context context, BoostTile boostTile)
    {
        Intent intent = new Intent(context, BoostScheduleDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BOOST_ITEM", boostTile);
        return intent;
    }

    /**
     * Time only, 12-hour clock with AM/PM, used when start and end fall on the same day.
     */
    private String formatTime(long timeStamp){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        String date= DateFormat.format("hh:mm aa",calendar).toString();
        return date;
    }

    /**
     * Does nothing once googleMap is set, so repeated calls cannot register a second callback; the
     * map loads asynchronously and drawing waits for the first camera change after it is ready.
     */
    private void setupMap(LatLng curLocation){

        if(googleMap==null){
            SupportMapFragment supportMapFragment= (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.boost_details_map_fragment);
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {

                    googleMap=map;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setMapType(1);
                    // Without location permission the SecurityException is caught and setup
                    // continues without the my-location layer.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    }catch (SecurityException e){

                    }
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);

                    googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // The listener removes itself first so the marker, polygon and camera
                            // move happen only once, even though later pans also change the
                            // camera.
                            googleMap.setOnCameraChangeListener(null);
                            if(curLocation !=null){
                                MarkerOptions driverPin=new MarkerOptions();
                                driverPin.position(curLocation);
                                // Hue 120 on the default marker gives a green pin for the driver.
                                driverPin.icon(BitmapDescriptorFactory.defaultMarker(120));
                                googleMap.addMarker(driverPin);
                                if(boostTile.getHexagon()!=null){
                                    List<LatLng> polyLatLngs =new ArrayList<>();
                                    for(int k=0;k<boostTile.getHexagon().size();k++){
                                        polyLatLngs.add(new LatLng(boostTile.getHexagon().get(k).getLat(),boostTile.getHexagon().get(k).getLng()));
                                    }
                                    // Stroke colour 0 is fully transparent, so only the fill
                                    // shows; Color.parseColor throws IllegalArgumentException if
                                    // the tile's colour code is in a format it does not accept.
                                    PolygonOptions shadeArea = new PolygonOptions().clickable(true)
                                            .strokeColor(0)
                                            .fillColor(Color.parseColor(boostTile.getColorCode()));
                                    shadeArea.addAll(polyLatLngs);
                                    googleMap.addPolygon(shadeArea);
                                    // Bounds cover every hexagon vertex, and the camera fits them
                                    // with 20 pixels of padding on each side.
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for (int sa=0;sa<polyLatLngs.size();sa++){
                                        builder.include(polyLatLngs.get(sa));
                                    }
                                    LatLngBounds bounds = builder.build();
                                    float padding = 20;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) padding);
                                    googleMap.moveCamera(cu);
                                }
                            }else {
                                // No location: fall back to fixed default bounds
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609,79.698303));
                                builder.include(new LatLng(5.943609,81.890533));
                                builder.include(new LatLng(9.826109,79.698303));
                                builder.include(new LatLng(9.826109,81.890533));
                                LatLngBounds bounds = builder.build();
                                float padding = 20;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) padding);
                                googleMap.moveCamera(cu);

                            }
                        }
                    });


                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });
        }


    }

    /**
     * Compares day of year and year in the default time zone; for example 23:30 and 00:30 the next
     * day fall on different days, giving false.
     */
    private boolean isSameDay(long fromTime,long toTime){
        Calendar calendarStart=Calendar.getInstance();
        Calendar calendarEnd=Calendar.getInstance();
        calendarStart.setTimeInMillis(fromTime);
        calendarEnd.setTimeInMillis(toTime);
        if(calendarStart.get(Calendar.DAY_OF_YEAR)==calendarEnd.get(Calendar.DAY_OF_YEAR)&& calendarStart.get(Calendar.YEAR)== calendarEnd.get(Calendar.YEAR)){
            return true;
        }else {
            return false;
        }
    }

    private void scheduleReminder(){

        // The alarm opens BoostAlarmReceiverActivity with the title and the same time-range text
        // shown on screen, carried as extras.
        Intent alarmIntent= new Intent(this, BoostAlarmReceiverActivity.class);
        alarmIntent.putExtra("boost_title",boostTile.getTitle());
        alarmIntent.putExtra("boost_des",""+(isSameDay(boostTile.getFromTime(),boostTile.getToTime())?formatTime(boostTile.getFromTime())+" - "+formatTime(boostTile.getToTime()):formatDateTime(boostTile.getFromTime())+" - "+ formatDateTime(boostTile.getToTime())));
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 12345 is fixed and PendingIntent matching ignores extras, so a later
        // reminder replaces any earlier pending one, and FLAG_UPDATE_CURRENT swaps in the newest
        // title and time text.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,12345,alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager= (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // If the boost has already started, the alarm fires two seconds from now instead of at a
        // past time.
        if(System.currentTimeMillis()>boostTile.getFromTime()){
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, pendingIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, boostTile.getFromTime(), pendingIntent);
        }
        showToast(""+getResources().getString(R.string.boost_reminder_set),1);
        // The screen closes right after the reminder is set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_schedule_details);
        Intent intent=getIntent();
        if(intent!=null){
            boostTile= (BoostTile) intent.getSerializableExtra("BOOST_ITEM");
            TextView txtBoostTitle= (TextView) findViewById(R.id.txt_boost_details_title);
            TextView txtBoostAmount= (TextView) findViewById(R.id.txt_boost_details_amount);
            TextView txtBoostTime= (TextView) findViewById(R.id.txt_boost_details_time);
            TextView txtBoostDate= (TextView) findViewById(R.id.txt_boost_details_date);
            ImageView imgBack= (ImageView) findViewById(R.id.boost_details_close);


            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            txtBoostTitle.setText(boostTile.getTitle());
            // A peak type of "F" shows a fixed amount followed by the tile's currency and "BOOST";
            // any other type reads as a multiplier, e.g. amount 1.5 gives "1.5X BOOST".
            txtBoostAmount.setText(boostTile.getPeakType().equals("F")?(boostTile.getPeakAmount()+" "+boostTile.getCurrency()+" BOOST"):(boostTile.getPeakAmount()+"X BOOST"));
            // Same-day windows show only the two times; otherwise both ends carry full date and
            // time.
            txtBoostTime.setText(isSameDay(boostTile.getFromTime(),boostTile.getToTime())?formatTime(boostTile.getFromTime())+" - "+formatTime(boostTile.getToTime()):formatDateTime(boostTile.getFromTime())+" - "+ formatDateTime(boostTile.getToTime()));
            Log.i("BOOSTPR",""+boostTile.getFromTime());
            Log.i("BOOSTPR",""+formatDate(boostTile.getFromTime()));
            txtBoostDate.setText(formatDate(boostTile.getFromTime()));

            LocationState cachedLocation = LocationStore.getCachedLocation(this);
            // Only strictly positive latitude and longitude count as a usable fix, so a zero or
            // negative coordinate leaves the map unset.
            if (cachedLocation != null && cachedLocation.latitude > 0.0 && cachedLocation.longitude > 0.0) {
                setupMap(new LatLng(cachedLocation.latitude, cachedLocation.longitude));
            }

            MaterialButton btnSetReminder=(MaterialButton) findViewById(R.id.boost_details_set_reminder);

            btnSetReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AnalyticsLogger(BoostScheduleDetailsActivity.this).logButtonPress("BOOST_SET_REMINDER");
                    scheduleReminder();
                }
            });

            MaterialButton btnNavigate=(MaterialButton) findViewById(R.id.boost_details_navigate);

            btnNavigate.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AnalyticsLogger(BoostScheduleDetailsActivity.this).logButtonPress("BOOST_NAVIGATE");
                    // Hexagon vertices are copied into LatLng points; a null hexagon leaves the
                    // list empty, which leads to the "Location Issue" toast.
                    List<LatLng> polyLatLngs =new ArrayList<>();
                    for(int k=0;boostTile.getHexagon()!=null && k<boostTile.getHexagon().size();k++){
                        polyLatLngs.add(new LatLng(boostTile.getHexagon().get(k).getLat(),boostTile.getHexagon().get(k).getLng()));
                    }
                    LocationState cachedLocation = LocationStore.getCachedLocation(BoostScheduleDetailsActivity.this);
                    if (cachedLocation != null && cachedLocation.latitude > 0.0 && cachedLocation.longitude > 0.0 && polyLatLngs.size()>0) {
                        LatLng cur=new LatLng(cachedLocation.latitude,cachedLocation.longitude);
                        // The target is the closest point on the hexagon's edge;
                        // nearestBoundaryPoint runs twice here with the same inputs, so both calls
                        // give the same point.
                        checkAndStartNavigation(nearestBoundaryPoint(cur,polyLatLngs).latitude,nearestBoundaryPoint(cur,polyLatLngs).longitude);
                    }else {
                        showToast("Location Issue",1);
                    }
                }
            });

        }
    }

}
