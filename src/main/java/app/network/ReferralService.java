package app.network;

import app.json.ResponseBody;
import app.network2.SimpleQueryApi;
import app.call.ApiCall;

/**
 * Single lookup by token and driverId through SimpleQueryApi.
 */
public class ReferralService {
    SimpleQueryApi repository = new SimpleQueryApi();

    public ApiCall<ResponseBody> getReferralCode(String token, int driverId) {
        return repository.getRecord(token,driverId);
    }
}
