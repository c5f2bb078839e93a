/*
 * Carries one map point for the Google Maps clustering library, built once through the constructor
 * with an id, title, subtitle, icon and coordinates. The library reads its place through
 * getPosition and its text through getTitle and getSnippet.
 */
package app.data.referral;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

public class MapMarker implements ClusterItem {
    private String title;
    private String subtitle;
    private String  icon;
    private double latitude;
    private double longitude;
    private int markerId;

    public MapMarker(int id, String title, String subtitle,String icon, double latitude, double longitude) {
        this.markerId = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the stored degrees on each call.
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public double getLatitude(){
        return this.latitude;
    }

    public double getLongitude(){
        return this.longitude;
    }

    /**
     * Returns the same title that getTitle gives.
     */
    public String getLabel(){ return this.title;}
}
