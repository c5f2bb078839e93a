package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import app.network.ConfigService;

/**
 * One constructor passes basePath to ConfigService. The other uses ConfigService's default. This
 * class never calls onComplete.
 */
public class SendBirdCallApi extends ResponseHandler {
    private Context context;
    private ConfigService sendBirdApi;

    public SendBirdCallApi(Context context, String basePath) {
        this.context = context;
        sendBirdApi = new ConfigService(basePath);
    }

    public SendBirdCallApi(Context context) {
        this.context = context;
        sendBirdApi = new ConfigService();
    }

    /**
     * Here only 200 counts as success, while updateDriverCallStatus treats only 204 as success.
     * Any other value gives "Something went wrong".
     */
    private void handleUpdateResponse(Callback callback, em.r_2<fa.o_2> response) {
        Log.d("SendBirdAPI", "SendBirdAPI code "+response.b());
        try {
            if (response.b() == 200) {
                callback.onSuccess("Updated");
            } else {

                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SendBirdAPI", ""+e.toString());
            callback.onError(e.toString());
        }
    }

    public void updateDriverCallStatus(
            Callback callback, String authToken, String callId, boolean status
    ) {
        Log.i("BINGO", "updateDriverCallStatus");
        sendBirdApi.fetchConfig(authToken, callId, status).y0(new em.d_2<fa.o_2>() {
            @Override
            public void a(em.b_2<fa.o_2> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void b(em.b_2<fa.o_2> call, em.r_2<fa.o_2> response) {

                // This is handled inline, so no parent response check runs. 204 is the only
                // success value.
                if (response.b() == 204) {

                    callback.onSuccess("Updated");
                } else {

                    callback.onError("Something went wrong");
                }
            }
        });
    }

    public void updateCallDetails(
            Callback callback, String authToken, String callId, String age, String gender
    ) {
        sendBirdApi.saveConfig(authToken, callId, age, gender).y0(new em.d_2<fa.o_2>() {
            @Override
            public void a(em.b_2<fa.o_2> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void b(em.b_2<fa.o_2> call, em.r_2<fa.o_2> response) {
                handleUpdateResponse(callback, response);
            }
        });
    }
}
