/*
 * Reads zone data and assigns zones through MessageReadApi.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.MessageReadApi;
import retrofit2.Call;

import java.util.ArrayList;

public class ZoneService {
    MessageReadApi repository = new MessageReadApi();

    /**
     * start and end are strings passed last to getChatConfiguration.
     */
    public Call<JsonObject> fetchZoneData(String token, String driverId, String type, String start, String end) {
        return repository.getChatConfiguration(token, driverId, type, start, end);
    }

    /**
     * Arguments are reordered: ids moves to second place, so the repository gets type, ids, extra,
     * header.
     */
    public Call<Void> assignZones(String type, String extra, String header, ArrayList<Integer> ids) {
        return repository.markMessagesRead(type, ids, extra, header);
    }
}
