/*
 * Converts a driver's temperature reading to Celsius when needed and posts it as an event through
 * EventLogService, reporting the outcome through the callback. sendTemperature builds the payload
 * and queues the call. handleResponse passes each reply to the inherited checkTokenHeaders before
 * mapping the status code to onSuccess or onError.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import app.network.EventLogService;
import app.prefs.SessionCache;

public class TemperatureDomain extends BaseApiHandler {
	private Context context;
	private EventLogService service = new EventLogService();

	public TemperatureDomain(Context context) {
		this.context = context;
	}

	/**
	 * For example, 98.6 gives (66.6 * 5) / 9, about 37.0; the multiplication happens before the
	 * division.
	 */
	private double toCelsius(double fahrenheit) {
		return ((fahrenheit - 32) * 5) / 9;
	}

	private void handleResponse(Callback<Boolean> callback, Response<Void> response) {
		// Runs on every reply, whatever its status, before the status code is inspected.
		super.checkTokenHeaders(this.context, callback, response);

		if (response.code() == 200)
			callback.onSuccess(true);
		else if (response.code() == 500)
			callback.onError("Internal Issue ");
		else
			callback.onError("Error " + response.code());
	}

	//request send temperature
	public void sendTemperature(final Callback callback, int driverId, double temperature, boolean isCelsius) {
		callback.onComplete();
		Log.wtf("TEMPERATURE", "TEMPERATURE");
		Log.wtf("TEMPERATURE", " TEMPERATURE " + temperature);
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("driver_id", "" + driverId);
		// Both branches use the same key, so the server always receives Celsius as a decimal
		// string such as "37.0".
		if (isCelsius) details.put("temperature_celcius", "" + temperature);
		else details.put("temperature_celcius", "" + toCelsius(temperature));

		Log.i("TEMPERATURE", "" + details.toString());
		// The stored Id must parse as an integer; otherwise NumberFormatException escapes after
		// onComplete and nothing is sent.
		Call<Void> apiCall = this.service.logEvent(
				"Bearer " + SessionCache.getString("Security_token", this.context),
				Integer.parseInt(SessionCache.getString("Id", this.context)),
				details);

		apiCall.enqueue(new retrofit2.Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				handleResponse(callback, response);
			}

			@Override
			public void onFailure(Call<Void> call, Throwable throwable) {
				callback.onError("Something went wrong");
			}
		});
	}
}
