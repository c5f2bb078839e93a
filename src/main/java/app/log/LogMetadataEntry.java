/*
 * Holds one key and value pair attached to a LogEvent and writes it as a JSON object with key and
 * value fields; LogEvent.toJson calls this for each metadata entry.
 */
package app.log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMetadataEntry {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public LogMetadataEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            json.put("key", this.key);
            json.put("value", this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
