/*
 * Wraps the driver's vehicle and service endpoints on VehicleService, turning each Retrofit
 * response into a model object or a short message on a Callback. Every public method calls
 * onComplete before queuing and reads the security token from SessionCache, passing it without a
 * "Bearer " prefix. Most calls also send the numeric "Id" as the driver id. Reads that return data
 * go through private handlers that run BaseApiHandler's checkTokenHeaders and processResponse,
 * then map the JSON with Gson. Write calls only compare the status to a fixed success code, and
 * all transport failures report "Something went wrong".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.VehicleService;
import app.prefs.SessionCache;

import com.melrara.driver.repository.api.request.jalmeTro.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;
import com.melrara.driver.repository.api.request.jalmeTro.UploadDocumentRequest;
import com.melrara.driver.repository.api.response.jalmeTro.DocumentStatusesResponse;
import com.melrara.driver.repository.api.response.jalmeTro.v2.MakeModelDataV2;
import com.melrara.driver.repository.api.response.jalmeTro.v2.Service;
import com.melrara.driver.repository.api.response.jalmeTro.v2.ServiceStatusData;
import com.melrara.driver.repository.api.response.jalmeTro.v2.VehicleDetailsDataV2Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JalmeTroApi extends BaseApiHandler {
    private VehicleService api;
    private Context context;

    /**
     * Expects "data" to be a JSON array, and Gson converts each element into a Service in server
     * order. An empty array gives an empty list to onSuccess. If "data" is absent or is not an
     * array, the exception text goes to onError.
     */
    private void handleServicesResponse(Callback<ArrayList<Service>> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);

        // checkTokenHeaders and processResponse run before this try, so any exception they throw
        // is not caught by it.
        try {
            if (response.code() == 200) {
                // The Gson tree is converted to a string and parsed again with org.json so it can
                // be indexed.
                JSONArray data = new JSONArray(response.body().get("data").toString());
                Gson parser = new Gson();
                ArrayList<Service> services = new ArrayList<>();
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        services.add(parser.fromJson(data.getJSONObject(i).toString(), Service.class));
                    }
                }
                callback.onSuccess(services);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Unlike the other handlers, this maps the whole response body, not its "data" member, onto
     * VehicleDetailsDataV2Response once the defaults are filled in.
     */
    private void handleVehicleDetailsResponse(Callback<VehicleDetailsDataV2Response> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);

        try {
            if (response.code() == 200) {
                JSONObject data = new JSONObject(response.body().toString());

                // Fill in defaults for fields the response may leave null or out
                if (data.isNull("requested_vehicle_details")) {
                    data.remove("requested_vehicle_details");
                    data.put("requested_vehicle_details", new JSONArray());
                }
                if (!data.has("primary_service_change_enabled"))
                    data.put("primary_service_change_enabled", false);
                if (!data.has("primary_service_change_status"))
                    data.put("primary_service_change_status", "");
                if (!data.has("primary_service_change_comments"))
                    data.put("primary_service_change_comments", "");

                Log.d("TEST123", "" + data.toString());
                Gson parser = new Gson();
                // Gson maps the patched JSON. A value it cannot convert throws and is reported
                // through onError as the exception text.
                VehicleDetailsDataV2Response vehicleDetails = parser.fromJson(data.toString(), VehicleDetailsDataV2Response.class);
                // getActiveVehicleDetails may be null, so it is checked before the model is
                // logged.
                if (vehicleDetails.getActiveVehicleDetails() != null)
                    Log.i("Active VEHICLE", "" + vehicleDetails.getActiveVehicleDetails().getModel());
                callback.onSuccess(vehicleDetails);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Maps the "data" member onto ServiceStatusData. Gson's JsonObject.get returns null for a
     * missing key, so an absent "data" throws on toString and ends in onError with that exception
     * text.
     */
    private void handleServiceStatusResponse(Callback<ServiceStatusData> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);
        try {
            if (response.code() == 200) {
                Gson parser = new Gson();
                ServiceStatusData statusData = parser.fromJson(response.body().get("data").toString(), ServiceStatusData.class);
                callback.onSuccess(statusData);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Same pattern for DocumentStatusesResponse. The driver id in the parsed result is only
     * logged, never compared with the stored one.
     */
    private void handleDocumentStatusesResponse(Callback<DocumentStatusesResponse> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);
        try {
            if (response.code() == 200) {
                Gson parser = new Gson();
                DocumentStatusesResponse statusData = parser.fromJson(response.body().get("data").toString(), DocumentStatusesResponse.class);
                Log.i("doc driver", "" + statusData.getDriverId());
                callback.onSuccess(statusData);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Same pattern, mapping "data" onto MakeModelDataV2 for the reply to getMakeModelData.
     */
    private void handleMakeModelResponse(Callback<MakeModelDataV2> callback, Response<JsonObject> response) {
        checkTokenHeaders(context, callback, response);
        processResponse(callback, response);
        try {
            if (response.code() == 200) {
                Gson parser = new Gson();
                MakeModelDataV2 statusData = parser.fromJson(response.body().get("data").toString(), MakeModelDataV2.class);

                callback.onSuccess(statusData);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    public JalmeTroApi(Context context) {
        this.api = new VehicleService();
        this.context = context;
    }

    /**
     * Queues getVehicleInspection with the raw token and stored driver id, and
     * handleVehicleDetailsResponse handles the reply. A non-numeric "Id" makes parseInt throw
     * here, after onComplete and before any request.
     */
    public void getVehicleDetails(Callback callback) {
        callback.onComplete();

        this.api.getVehicleInspection(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleVehicleDetailsResponse(callback, response);
            }
        });
    }

    /**
     * Queues getVehicleDocs and delivers an ArrayList of Service through handleServicesResponse.
     */
    public void getServices(Callback callback) {
        callback.onComplete();

        this.api.getVehicleDocs(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleServicesResponse(callback, response);
            }
        });
    }

    /**
     * Queues getVehicleInfo and delivers ServiceStatusData through handleServiceStatusResponse.
     */
    public void getServiceStatus(Callback callback) {
        callback.onComplete();

        this.api.getVehicleInfo(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleServiceStatusResponse(callback, response);
            }
        });
    }

    /**
     * Sends the request object with the token only and no driver id.
     */
    public void addVehicleInfo(Callback callback, AddVehicleInfoV2Request request) {
        callback.onComplete();

        this.api.addVehicle(SessionCache.getString("Security_token", this.context), request).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // 201 is the only success code. The success text is fixed and carries nothing from
                // the reply, and any other status is reported as its number.
                if (response.code() == 201) {
                    callback.onSuccess("Image Uploaded!!");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Sends the whole list of documents in one call; only a 201 counts as success.
     */
    public void uploadDocuments(Callback callback, ArrayList<UploadDocumentRequest> request) {
        callback.onComplete();

        this.api.uploadVehicleDocuments(SessionCache.getString("Security_token", this.context), request).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 201) {
                    callback.onSuccess("Document Uploaded!!");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Returns the queued Call so the caller can keep it, for example to cancel the upload. On 200
     * the callback receives the string at data.image_url. A missing "data" or "image_url" is
     * reported as the exception text.
     */
    public Call uploadVehicleImage(Callback callback, UploadAnyImage request) {
        callback.onComplete();

        Call<JsonObject> call = this.api.uploadVehiclePhoto(SessionCache.getString("Security_token", this.context), request);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // response.body() is read only on 200, where Retrofit supplies the parsed body.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String img_url = jsonObject.getJSONObject("data").getString("image_url");
                        Log.i("IMAGE_HERE", "" + img_url);
                        callback.onSuccess(img_url);
                    } catch (Exception ex) {
                        callback.onError("" + ex.toString());
                    }
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
        // This is the same Call queued above. Cancelling it makes Retrofit invoke onFailure, so
        // the callback then gets "Something went wrong".
        return call;
    }

    /**
     * Same handling as uploadVehicleImage, but it goes through the service's uploadVehicleImage
     * method and does not return the Call.
     */
    public void uploadImage(Callback callback, UploadAnyImage request) {
        callback.onComplete();

        this.api.uploadVehicleImage(SessionCache.getString("Security_token", this.context), request).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String img_url = jsonObject.getJSONObject("data").getString("image_url");
                        Log.i("IMAGE_HERE", "" + img_url);
                        callback.onSuccess(img_url);
                    } catch (Exception ex) {
                        callback.onError("" + ex.toString());
                    }
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Queues getVehicleStatus and delivers DocumentStatusesResponse through
     * handleDocumentStatusesResponse.
     */
    public void getDocumentStatuses(Callback callback) {
        callback.onComplete();

        this.api.getVehicleStatus(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleDocumentStatusesResponse(callback, response);
            }
        });
    }

    /**
     * Queues getVehicleCertificate with the driver id and treats only 204 as success, reporting
     * "Vehicle Removed!!". The reply body is never read.
     */
    public void removeVehicle(Callback callback) {
        callback.onComplete();

        this.api.getVehicleCertificate(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 204) {
                    callback.onSuccess("Vehicle Removed!!");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Queues deleteVehicle with the driver id. Only a 204 succeeds, reporting "Service change
     * Removed!!", and other statuses are reported as their number.
     */
    public void removeServiceChange(Callback callback) {
        callback.onComplete();

        this.api.deleteVehicle(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 204) {
                    callback.onSuccess("Service change Removed!!");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * service_id is sent with the stored driver id to getVehicleHistory, and the reply goes to
     * handleMakeModelResponse.
     */
    public void getMakeModelData(Callback callback, int service_id) {
        callback.onComplete();

        this.api.getVehicleHistory(SessionCache.getString("Security_token", this.context), Integer.parseInt(SessionCache.getString("Id", this.context)), service_id).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleMakeModelResponse(callback, response);
            }
        });
    }

    /**
     * The make, model and service ids are passed on as the strings received; only a 201 counts as
     * sent.
     */
    public void sendChangeRequest(Callback callback, String vehicle_makeId, String vehicle_modelId, String service_id) {
        callback.onComplete();

        // An empty stored driver id falls back to 0
        int driverIdInt = Integer.parseInt(SessionCache.getDriverId(this.context).equals("") ? "0" : SessionCache.getDriverId(this.context));
        // Unlike the other calls here, the driver id comes from SessionCache.getDriverId rather
        // than the "Id" key. A value that is not empty but not numeric still makes parseInt throw
        // before anything is queued.
        this.api.updateVehicleRecord(SessionCache.getString("Security_token", this.context), driverIdInt, vehicle_makeId, vehicle_modelId, service_id).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 201) {
                    callback.onSuccess("Request Sent!!");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }
}
