/*
 * Holds the details for one location of a parcel delivery: a location index, a proof-of-delivery
 * flag, a reachable name and mobile, and a list of notes. The JSON constructor reads these keys
 * and hands each note object to POD_Note. toJsonObject writes the same keys back, with each note
 * producing its own JSON. The Gson annotations name the same keys.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MetaDatum implements Serializable {

    @SerializedName("location_index")
    private int locationIndex;

    @SerializedName("note")
    private  List<POD_Note> note;

    @SerializedName("proof_of_delivery")
    private boolean proofOfDelivery;

    @SerializedName("reachable_mobile")
    private String reachableMobile;

    @SerializedName("reachable_name")
    private String reachableName;


    public MetaDatum(JSONObject data) {

        // With null data the fields keep their defaults: 0, false and null.
        if (data == null){
            return;
        }

        // The opt getters do not throw on a missing key; strings fall back to "", numbers to 0 and
        // booleans to false.
        this.reachableMobile = data.optString("reachable_mobile");
        this.reachableName = data.optString("reachable_name");
        this.locationIndex = data.optInt("location_index");
        this.proofOfDelivery = data.optBoolean("proof_of_delivery");

        JSONArray noteArray = data.optJSONArray("note");
        if (noteArray != null){
            ArrayList<POD_Note> noteArrayList = new ArrayList<>();
            for (int i = 0; i < noteArray.length(); i++) {
                // An array entry that is not an object comes back as null and is still passed to
                // POD_Note, so the list size equals the array length.
                JSONObject note = noteArray.optJSONObject(i);
                noteArrayList.add(new POD_Note(note));
            }
            this.note = noteArrayList;
        }

    }

    public int getLocationIndex() {
        return locationIndex;
    }

    public List<POD_Note> getNote() {
        return note;
    }

    public String getReachableMobile() {
        return reachableMobile;
    }

    public String getReachableName() {
        return reachableName;
    }

    public boolean isProofOfDelivery() {
        return proofOfDelivery;
    }

    public void setLocationIndex(int locationIndex) {
        this.locationIndex = locationIndex;
    }

    public void setNote(List<POD_Note> note) {
        this.note = note;
    }

    public void setProofOfDelivery(boolean proofOfDelivery) {
        this.proofOfDelivery = proofOfDelivery;
    }

    public void setReachableMobile(String reachableMobile) {
        this.reachableMobile = reachableMobile;
    }

    public void setReachableName(String reachableName) {
        this.reachableName = reachableName;
    }

    public JSONObject toJsonObject() {
        JSONObject locationIndexJsonObject = new JSONObject();
        try {
            locationIndexJsonObject.put("location_index", locationIndex);
            locationIndexJsonObject.put("proof_of_delivery", proofOfDelivery);
            locationIndexJsonObject.put("reachable_mobile", reachableMobile);
            locationIndexJsonObject.put("reachable_name", reachableName);


            // A null or empty note list leaves "note" out, so an empty "note" array that was read
            // in is not written back out.
            if (note != null && note.size() > 0){
                JSONArray noteArray = new JSONArray();
                for (POD_Note podNote : note) {
                    noteArray.put(podNote.toJsonObject());
                }
                locationIndexJsonObject.put("note", noteArray);
            }

        } catch (JSONException e) {
            // A JSONException is only printed, and the object is returned with the keys put before
            // the failure.
            e.printStackTrace();
        }
        return locationIndexJsonObject;
    }

}
