/*
 * Describes a map area for a heatmap query: a center point, four corner points keyed LT, LB, RB
 * and RT, and a service id. Gson can map it through its annotations. It can also be converted by
 * hand with org.json: toJsonObject writes the same keys, and the JSONObject constructor reads them
 * back. Coordinate is a non-static inner class, so each corner carries a hidden reference to a
 * BoundingBoxRequest and is built inside one or as box.new Coordinate(lat, lon). Both classes
 * implement Serializable, so the box and its corners can pass through Java serialization together.
 */
package com.melrara.driver.repository.api.request.heatmap;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BoundingBoxRequest implements Serializable {

    @SerializedName("center")
    @Expose
    private Coordinate center;

    @SerializedName("LT")
    @Expose
    private Coordinate lt;
    @SerializedName("LB")
    @Expose
    private Coordinate lb;
    @SerializedName("RB")
    @Expose
    private Coordinate rb;
    @SerializedName("RT")
    @Expose
    private Coordinate rt;

    @SerializedName("serviceID")
    @Expose
    private int serviceID;

    /**
     * Leaves every corner null and serviceID at 0; all five corners must be set before
     * toJsonObject, which calls a method on each of them.
     */
    public BoundingBoxRequest() {
    }

    public Coordinate getCenter() {
        return center;
    }

    public Coordinate getLb() {
        return lb;
    }

    public Coordinate getLt() {
        return lt;
    }

    public Coordinate getRb() {
        return rb;
    }

    public Coordinate getRt() {
        return rt;
    }

    public int getServiceID() {
        return serviceID;
    }

    public void setCenter(Coordinate center) {
        this.center = center;
    }

    public void setLb(Coordinate lb) {
        this.lb = lb;
    }

    public void setLt(Coordinate lt) {
        this.lt = lt;
    }

    public void setRb(Coordinate rb) {
        this.rb = rb;
    }

    public void setRt(Coordinate rt) {
        this.rt = rt;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    /**
     * Writes the keys from the fields in a fixed order. Its catch handles only JSONException, so
     * an IllegalStateException from a NaN or infinite coordinate, or a NullPointerException from
     * an unset corner, passes straight through to the caller.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("center", center.toJsonObject());
            jsonObject.put("LT", lt.toJsonObject());
            jsonObject.put("LB", lb.toJsonObject());
            jsonObject.put("RB", rb.toJsonObject());
            jsonObject.put("RT", rt.toJsonObject());
            jsonObject.put("serviceID", serviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null argument returns at once, leaving the defaults. Otherwise optInt reads serviceID,
     * giving 0 for a missing or non-numeric key. The corners are then read in the order center,
     * LT, LB, RB, RT. getJSONObject throws on a missing key, the empty catch stops reading
     * silently, and every corner after the failed one stays null. For example, with LB absent,
     * center and LT are set while LB, RB and RT remain null.
     */
    public BoundingBoxRequest(JSONObject jsonObject) {
        if(jsonObject == null)
            return;
        serviceID = jsonObject.optInt("serviceID");
        try{
            center = new Coordinate(jsonObject.getJSONObject("center"));
            lt = new Coordinate(jsonObject.getJSONObject("LT"));
            lb = new Coordinate(jsonObject.getJSONObject("LB"));
            rb = new Coordinate(jsonObject.getJSONObject("RB"));
            rt = new Coordinate(jsonObject.getJSONObject("RT"));
        }catch (Exception e){

        }

    }

    @Keep
    public class Coordinate implements Serializable {
        @Expose
        @SerializedName("lat")
        private double lat;
        @Expose
        @SerializedName("lon")
        private double lon;

        public Coordinate(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        /**
         * Takes a boxed Double and unboxes it into the primitive field, so passing null throws
         * NullPointerException.
         */
        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }

        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            // put rejects NaN and infinities with JSONException. Such a value throws
            // IllegalStateException, so no empty or partial object is returned.
            try {
                jsonObject.put("lat",lat);
                jsonObject.put("lon",lon);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return jsonObject;
        }
        /**
         * A null argument leaves both values at 0.0. optDouble gives NaN for a missing or
         * non-numeric key, so a Coordinate read from {"lat": 1.5} has lon NaN, and its
         * toJsonObject then throws IllegalStateException.
         */
        public Coordinate(JSONObject jsonObject) {
            if(jsonObject == null)
                return;
            lat = jsonObject.optDouble("lat");
            lon = jsonObject.optDouble("lon");
        }
    }



}
