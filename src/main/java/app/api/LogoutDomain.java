/*
 * Sends a logout request carrying the stored session token and reports a fixed success or failure
 * message through the callback.
 */
package app.api;

import android.content.Context;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import app.network.DeviceTokenService;
import app.prefs.SessionCache;

public class LogoutDomain {
	private Context context;
	private DeviceTokenService service = new DeviceTokenService();

	public LogoutDomain(Context context) {
		this.context = context;
	}

	//request logout
	public void logout(final Callback callback) {
		callback.onComplete();
		// Only the Security_token from SessionCache is sent. The reply type is Void, so only the
		// status code is inspected.
		Call<Void> apiCall =
				this.service.registerDeviceToken("Bearer " + SessionCache.getString("Security_token", context));
		apiCall.enqueue(new retrofit2.Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				// Only 200 counts as success. Other statuses and transport failures produce the
				// same message, so callers cannot tell them apart.
				if (response.code() == 200)
					callback.onSuccess("Successful");
				else
					callback.onError("Something went wrong");
			}

			@Override
			public void onFailure(Call<Void> call, Throwable throwable) {
				callback.onError("Something went wrong");
			}
		});
	}
}
