/*
 * Holds one log record and turns it into a JSON object. The SerializedName annotations give Gson
 * the same snake_case keys that toJson writes by hand, so both paths produce one shape. Callers
 * fill the fields through the setters and then call toJson.
 */
package app.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("log_level")
    private String logLevel;
    @SerializedName("message")
    private String message;
    @SerializedName("operation")
    private String operation;
    @SerializedName("trace")
    private String trace;
    @SerializedName("trip_id")
    private int tripId;
    @SerializedName("log_metadata")
    private ArrayList<LogMetadataEntry> logMetadata = new ArrayList<>();

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogMetadata(ArrayList<LogMetadataEntry> logMetadata) {
        this.logMetadata = logMetadata;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            json.put("app_version", this.appVersion);
            // The int ids are always written, as 0 when never set; string fields left null are
            // dropped, because JSONObject.put with a null value removes the key.
            json.put("driver_id", this.driverId);
            json.put("log_level", this.logLevel);
            json.put("message", this.message);
            json.put("operation", this.operation);
            json.put("trace", this.trace);
            json.put("trip_id", this.tripId);


            // log_metadata is written only when there is at least one entry, so an empty or null
            // list leaves the key out rather than sending an empty array.
            if(this.logMetadata != null && this.logMetadata.size() > 0){
                JSONArray arr = new JSONArray();

                for(LogMetadataEntry entry : this.logMetadata)
                    arr.put(entry.toJson());

                json.put("log_metadata", arr);
            }
        } catch (JSONException e) {
            // After a JSONException the keys put so far are still returned.
            e.printStackTrace();
        }

        return json;
    }
}
