package app.network;

import app.json.ResponseBody;
import app.network2.MessageReadApi;
import app.call.ApiCall;

import java.util.ArrayList;

/**
 * Zone calls through MessageReadApi.
 */
public class ZoneService {
    MessageReadApi repository = new MessageReadApi();

    public ApiCall<ResponseBody> fetchZoneData(String token, String driverId, String type, String start, String end) {
        return repository.fetchZoneData(token, driverId, type, start, end);
    }

    /**
     * Arguments are reordered on the way through: ids moves ahead of extra and header.
     */
    public ApiCall<Void> assignZones(String type, String extra, String header, ArrayList<Integer> ids) {
        return repository.assignZones(type, ids, extra, header);
    }
}
