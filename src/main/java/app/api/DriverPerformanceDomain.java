/*
 * Fetches driver performance figures from remote endpoints and turns each JSON reply into a model
 * object passed to a caller-supplied callback. Each public method first calls onComplete on the
 * callback, then queues an asynchronous Retrofit call through the shared service. On the reply, a
 * 200 status is parsed, while any other status, a parse error or a transport failure is reported
 * through onError. Most methods read the service id and bearer token from SessionCache using the
 * stored context; getCompletionRatio instead builds its bearer header from its driverId argument.
 * Replies from getPerformance onward are unwrapped from a top-level "data" object.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.model.CompletionRatioModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.model.CompletionRatioResponse;
import app.model.DrivingHoursData;
import app.model.EarningsData;
import app.model.EarningsDetailData;
import app.model.RatingsData;
import app.model2.MoodItem;
import app.model2.PaymentMethod;
import app.model2.RideRecord;
import app.network.DriverStatusService;
import app.prefs.SessionCache;

public class DriverPerformanceDomain {
    /**
     * Used only to read session values from SessionCache; the constructor sets it and no method
     * replaces it.
     */
    private Context context;
    /**
     * One service instance is created per domain object and shared by all of its requests.
     */
    private DriverStatusService service = new DriverStatusService();

    public DriverPerformanceDomain(Context context) {
        this.context = context;
    }

    /**
     * Converts a completion-ratio reply into a map keyed "daily", "weekly" and "monthly". On 200
     * it requires a "completion_ratio" object holding all three periods, each with "date", "total"
     * and "ratio". A missing key or a non-integer value throws, and the catch turns it into
     * onError with the exception message.
     */
    private void parseCompletionRatios(Callback callback, Response<JsonObject> response) {
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                JSONObject completionRatio = jsonObject.getJSONObject("completion_ratio");
                Log.d("DRIVER_PERF", jsonObject.toString());
                JSONObject daily = completionRatio.getJSONObject("daily");
                JSONObject weekly = completionRatio.getJSONObject("weekly");
                JSONObject monthly = completionRatio.getJSONObject("monthly");
                Log.d("DRIVER_PERF", daily.toString());
                // Three separate model instances, so the map values share no state.
                CompletionRatioModel dailyModel = new CompletionRatioModel();
                CompletionRatioModel weeklyModel = new CompletionRatioModel();
                CompletionRatioModel monthlyModel = new CompletionRatioModel();

                dailyModel.setDate(daily.getString("date"));
                dailyModel.setTotal(daily.getInt("total"));
                dailyModel.setRatio(daily.getInt("ratio"));

                weeklyModel.setDate(weekly.getString("date"));
                weeklyModel.setTotal(weekly.getInt("total"));
                weeklyModel.setRatio(weekly.getInt("ratio"));

                monthlyModel.setDate(monthly.getString("date"));
                monthlyModel.setTotal(monthly.getInt("total"));
                monthlyModel.setRatio(monthly.getInt("ratio"));

                HashMap<String, CompletionRatioModel> result = new HashMap<>();
                result.put("daily", dailyModel);
                result.put("weekly", weeklyModel);
                result.put("monthly", monthlyModel);

                callback.onSuccess(result);
            } else {
                // Non-200 replies are expected to carry an "errors" array, and only the first
                // entry's "message" is reported. If the error body has any other shape, the JSON
                // exception falls to the catch below and its message is reported instead.
                callback.onError(new JSONObject(response.errorBody().string()).getJSONArray("errors").getJSONObject(0).getString("message"));
            }
        } catch (Exception e) {
            Log.d("DRIVER_PERF", "ERROR " + e.getMessage());
            callback.onError(e.getMessage());
        }
    }
    //request get completion ratios
    public void getCompletionRatio(final Callback<HashMap<String, CompletionRatioModel>> callback, String type, String driverId) {
        // onComplete fires synchronously before the request is even queued, so callers see it
        // ahead of onSuccess or onError.
        callback.onComplete();

        // The bearer header is built from driverId here rather than from the stored
        // Security_token, and type is passed through unchanged.
        Call<JsonObject> apiCall = service.setStatus(type, "Bearer " + driverId);
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // All status handling and parsing is delegated, so this callback only bridges to
                // the parser.
                parseCompletionRatios(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Transport or conversion failures never reach the parser; only the throwable's
                // message is passed on, and that message may be null.
                callback.onError(throwable.getMessage());
            }
        });
    }

	//request get completion ratio
	public void getPerformance(final Callback<CompletionRatioResponse> callback, int driverId, String page) {
		callback.onComplete();

		// Integer.parseInt runs outside any try. A missing or non-numeric driver_service_id
		// therefore throws NumberFormatException to the caller after onComplete and before any
		// request is queued.
		Call<JsonObject> completionRatioApiCall = service
				.setOnlineStatus(
						driverId,
						page,
						Integer.parseInt(SessionCache.getString("driver_service_id", this.context)),
						"Bearer " + SessionCache.getString("Security_token", this.context));
		completionRatioApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
				try {
					// Only 200 is parsed; any other status yields a fixed message, and the
					// server's error body is not read.
					if (response.code() == 200) {
						Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
						JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
						JSONObject obj = data.getJSONObject("completion_ratio");
						// Ratios and thresholds arrive as JSON numbers and are narrowed to float.
						// Every listed key is required, so a single missing field sends the whole
						// reply to onError through the catch.
						CompletionRatioResponse mode = new CompletionRatioResponse(
								(float) obj.getDouble("current_completion_ratio"),
								(float) obj.getDouble("grey_threshold_value"),
								(float) obj.getDouble("green_threshold_value"),
								obj.getString("performance_text"),
								obj.getString("image_with_arrow"),
								obj.getInt("completed_trip_count"),
								obj.getInt("rejected_trip_count"),
								obj.getInt("missed_trip_count"),
								obj.getBoolean("layup_url_enabled"),
								obj.getString("last_updated_date"));
						callback.onSuccess(mode);
					} else {
						callback.onError("Something went wrong!");
					}
				} catch (Exception e) {
					// e.toString() includes the exception class name, unlike the getMessage() used
					// in parseCompletionRatios.
					callback.onError(e.toString());
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				callback.onError(throwable.getMessage());
			}
		});
	}

	//request get driving driving hours
	public void getDrivingHours(final Callback<DrivingHoursData> callback, int driverId, String page) {
		callback.onComplete();

		// Takes the same session-derived arguments as getPerformance, here passed to
		// setAvailability, and the same NumberFormatException rule applies.
		Call<JsonObject> completionRatioApiCall = service
				.setAvailability(
						driverId,
						page,
						Integer.parseInt(SessionCache.getString("driver_service_id", this.context)),
						"Bearer " + SessionCache.getString("Security_token", this.context));
		completionRatioApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
				try {
					if (response.code() == 200) {
						Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
						JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
						JSONObject obj = data.getJSONObject("driving_hours");
						// All four values are kept as the strings the server sent, so the server
						// controls how hours are formatted.
						DrivingHoursData mode = new DrivingHoursData(
								obj.getString("driving_hours_for_today"),
								obj.getString("driving_hours_for_yesterday"),
								obj.getString("warning_text"),
								obj.getString("last_updated_date")
						);
						callback.onSuccess(mode);
					} else {
						callback.onError("Something went wrong!");
					}
				} catch (Exception e) {
					callback.onError(e.toString());
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				callback.onError(throwable.getMessage());
			}
		});

	}

	//request get earnings
	public void getEarnings(final Callback<EarningsData> callback, int driverId, String page) {
		callback.onComplete();

		// Same session-derived arguments and parseInt rule as the methods above, passed to
		// setBreakStatus.
		Call<JsonObject> completionRatioApiCall = service
				.setBreakStatus(
						driverId,
						page,
						Integer.parseInt(SessionCache.getString("driver_service_id", this.context)),
						"Bearer " + SessionCache.getString("Security_token", this.context));

		completionRatioApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
				try {
					if (response.code() == 200) {
						Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
						JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
						JSONObject obj = data.getJSONObject("earnings");
						// Amounts stay strings, while the two flags go through
						// JSONObject.getBoolean, which accepts true/false or those words as
						// strings and throws on anything else.
						EarningsData mode = new EarningsData(
								obj.getString("currency_code"),
								obj.getString("total_earnings"),
								obj.getString("base_earnings"),
								obj.getString("additional_earnings"),
								obj.getString("performance_text"),
								obj.getBoolean("see_more_enabled"),
								obj.getBoolean("layup_url_enabled"),
								obj.getString("last_updated_date")
						);
						callback.onSuccess(mode);
					} else {
						callback.onError("Something went wrong!");
					}
				} catch (Exception e) {
					callback.onError(e.toString());
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				callback.onError(throwable.getMessage());
			}
		});

	}

	//request get earnings breakdown
	public void getEarningsBreakdown(final Callback<EarningsDetailData> callback, int driverId, String page) {
		callback.onComplete();

		Call<JsonObject> completionRatioApiCall = service
				.setShiftStatus(
						driverId,
						page,
						Integer.parseInt(SessionCache.getString("driver_service_id", this.context)),
						"Bearer " + SessionCache.getString("Security_token", this.context));

		completionRatioApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
				try {
					if (response.code() == 200) {
						Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
						JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
						JSONObject earnings = data.getJSONObject("earnings");
						JSONArray earningForPeriods;
						// isNull is true both for an explicit JSON null and for a missing key.
						// Either case yields an empty array and zero-length period arrays instead
						// of an exception.
						if (!earnings.isNull("earning_for_periods"))
							earningForPeriods = earnings.getJSONArray("earning_for_periods");
						else earningForPeriods = new JSONArray();
						// timeRanges and earningsTimeRanges are parallel arrays: a second period
						// entry fills timeRanges[1] and its earning fills earningsTimeRanges[1].
						String[] timeRanges = new String[earningForPeriods.length()];
						float[] earningsTimeRanges = new float[earningForPeriods.length()];
						for (int i = 0; i < earningForPeriods.length(); i++) {
							timeRanges[i] = earningForPeriods.getJSONObject(i).getString("time_range");
							earningsTimeRanges[i] = (float) earningForPeriods.getJSONObject(i).getDouble("earning_for_time_range");
						}

						// Unlike earning_for_periods, service_offered and its service_wise_earning
						// array are required; if either is absent, the reply goes to onError.
						JSONObject serviceOffered = data.getJSONObject("service_offered");
						JSONArray serviceWiseEarningArray = serviceOffered.getJSONArray("service_wise_earning");
						ArrayList<RideRecord> serviceWiseEarnings = new ArrayList<>();

						for (int i = 0; i < serviceWiseEarningArray.length(); i++) {
							JSONObject obj = serviceWiseEarningArray.getJSONObject(i);
							// Inside this loop the local named service shadows the field of the
							// same name.
							RideRecord service = new RideRecord(obj.getString("service_name"),
									obj.getString("color_Code"),
									obj.getString("trip_count"),
									obj.getString("total_earnings"),
									obj.getString("base_earnings"),
									obj.getString("additional_earnings"),
									(float) obj.getDouble("ratio_to_total_earnings"));
							serviceWiseEarnings.add(service);
						}

						JSONObject paymentMethods = data.getJSONObject("payment_methods");
						JSONArray methodWiseDetails = paymentMethods.getJSONArray("method_wise_details");
						ArrayList<PaymentMethod> paymentMethodArrayList = new ArrayList<>();
						for (int i = 0; i < methodWiseDetails.length(); i++) {
							JSONObject method = methodWiseDetails.getJSONObject(i);
							PaymentMethod paymentMethod = new PaymentMethod(
									method.getString("payment_type"),
									method.getString("trip_count"),
									method.getString("amount")
							);
							paymentMethodArrayList.add(paymentMethod);
						}

						// currency_code comes from the top-level data object, while each of the
						// three sections supplies its own last_updated_date.
						EarningsDetailData mode = new EarningsDetailData(
								data.getString("currency_code"),
								earnings.getString("total_earnings"),
								earnings.getString("performance_text"),
								earnings.getString("period"),
								timeRanges,
								earningsTimeRanges,
								earnings.getString("time_range_average_text"),
								(float) earnings.getDouble("time_range_average_value"),
								(float) earnings.getDouble("peer_average_value"),
								earnings.getString("last_updated_date"),
								serviceWiseEarnings,
								serviceOffered.getString("last_updated_date"),
								paymentMethodArrayList,
								paymentMethods.getString("last_updated_date")
						);
						callback.onSuccess(mode);

					} else {
						callback.onError("Something went wrong!");
					}
				} catch (Exception e) {
					callback.onError(e.toString());
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				callback.onError(throwable.getMessage());
			}
		});

	}

	//request get ratings and reviews
	public void getRatingsAndReviews(final Callback<RatingsData> callback, int driverId, String page) {
		callback.onComplete();

		Call<JsonObject> completionRatioApiCall = service
				.setDutyStatus(
						driverId,
						page,
						Integer.parseInt(SessionCache.getString("driver_service_id", this.context)),
						"Bearer " + SessionCache.getString("Security_token", this.context));

		completionRatioApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.wtf("DriverPerformanceDomain", " response code : " + response.code());
				try {
					if (response.code() == 200) {
						Log.wtf("DriverPerformanceDomain", " response : " + response.body().toString());
						JSONObject data = new JSONObject(response.body().toString()).getJSONObject("data");
						JSONObject obj = data.getJSONObject("ratings_and_reviews");

						JSONArray ratingWeightsData = obj.getJSONArray("rating_weights");
						JSONArray topReviewsData = obj.getJSONArray("top_reviews");

						// There are always five slots, however many weights arrive.
						int[] ratings = new int[5];
						// A non-empty rating_weights array must hold at least five objects with
						// "ratio"; fewer throws and the reply goes to onError, and entries past
						// the fifth are ignored. An empty array leaves every slot at zero.
						if (ratingWeightsData.length() > 0)
							for (int i = 0; i < 5; i++) {
								ratings[i] = ratingWeightsData.getJSONObject(i).getInt("ratio");
							}
						else for (int i = 0; i < 5; i++) {
							ratings[i] = 0;
						}

						ArrayList<MoodItem> topReviews = new ArrayList<>();
						// Reviews keep the server's order, and an empty top_reviews array gives an
						// empty list rather than null.
						for (int i = 0; i < topReviewsData.length(); i++) {
							JSONObject review = topReviewsData.getJSONObject(i);
							MoodItem moodItem = new MoodItem(
									review.getString("review_text"),
									review.getString("icon_type"),
									review.getString("color")
							);
							topReviews.add(moodItem);
						}

						RatingsData mode = new RatingsData(
								obj.getString("evaluation_period"),
								(float) obj.getDouble("driver_rating"),
								obj.getInt("raters_count"),
								ratings,
								topReviews,
								obj.getBoolean("layup_url_enabled"),
								obj.getString("last_updated_date")
						);
						callback.onSuccess(mode);

					} else {
						callback.onError("Something went wrong!");
					}
				} catch (Exception e) {
					callback.onError(e.toString());
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable throwable) {
				callback.onError(throwable.getMessage());
			}
		});

	}

}
