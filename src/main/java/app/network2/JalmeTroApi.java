/*
 * Sends the JalmeTro vehicle and document requests to a Retrofit service and adds the Bearer
 * prefix to every token. Request objects that expose toJsonObject are turned into OkHttp request
 * bodies here. uploadDocuments serialises its list with Gson, and requestPrimaryJalmeTro builds a
 * map. addVehicleInfo, requestPrimaryJalmeTro and uploadDocuments return Void calls; the rest
 * expect a JsonObject response.
 */
package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.jalmeTro.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;
import com.melrara.driver.repository.api.request.jalmeTro.UploadDocumentRequest;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;

public class JalmeTroApi {
    @Inject
    Retrofit component;

    app.api2.JalmeTroApi service;

    public JalmeTroApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api2.JalmeTroApi.class);
    }

    public Call<Void> addVehicleInfo(String accessToken, AddVehicleInfoV2Request addVehicleInfoV2Request) {
        // toJsonObject runs twice, once for the log and once for the body, so the request is
        // serialised twice.
        Log.i("VEHICELE_INFO",""+addVehicleInfoV2Request.toJsonObject().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), addVehicleInfoV2Request.toJsonObject().toString());
        return service.addVehicleInfo("Bearer "+accessToken,body);
    }

    public Call<JsonObject> getJalmeTro(String accessToken, int driverId) {
        return service.getVehicleStatusData("Bearer "+accessToken,driverId);
    }

    public Call<JsonObject> getVehicleRequest(String accessToken, int driverId) {
        return service.getModelTypes("Bearer "+accessToken,driverId );
    }

    public Call<JsonObject> getVehicleInfo(String accessToken, int driverId) {
        return service.getDocStatus("Bearer "+accessToken,driverId);
    }

    public Call<JsonObject> updateVehicleStatus(String accessToken, int id, int active) {
        // Forwards the id and the active flag to the service's getModelTypesByService endpoint.
        return service.getModelTypesByService("Bearer "+accessToken,id,active);
    }

    public Call<JsonObject> getVehicleDocuments(String accessToken, int driverId) {
        // Forwards the driver id to the service's removeServiceChange endpoint.
        return service.removeServiceChange("Bearer "+accessToken, driverId);
    }

    public Call<JsonObject> uploadBinaryImage(String accessToken, UploadAnyImage uploadAnyImage) {
        Log.i("RecordView",""+uploadAnyImage.toJsonObject().toString());
        // Sends the JSON text under the application/octet-stream media type. uploadImageJson sends
        // the same text labelled as JSON to a different endpoint.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), uploadAnyImage.toJsonObject().toString());
        return service.uploadVehicleImage("Bearer "+accessToken, body);
    }

    public Call<JsonObject> getVehicleDocument(String accessToken, int documentId) {
        // Forwards the document id to the service's getVehicleDetails endpoint.
        return service.getVehicleDetails("Bearer "+accessToken, documentId);
    }

    public Call<JsonObject> deleteVehicleDocument(String accessToken, int documentId) {
        // Forwards the document id to the service's removeVehicle endpoint.
        return service.removeVehicle("Bearer "+accessToken, documentId);
    }

    public Call<Void> requestPrimaryJalmeTro(String accessToken, int driverId, String CurrentValue, String requestedValue, String plateNumber) {
        // The map keys become the request's field names. The current and requested values go out
        // as given, with no check that they differ.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("current_primary", CurrentValue);
        map.put("requested_primary", requestedValue);
        map.put("plate_number", plateNumber);

        return service.requestNewService("Bearer "+accessToken, map);
    }

    public Call<Void> uploadDocuments(String bearerToken, ArrayList<UploadDocumentRequest> uploadDocumentRequest) {
        // This is the fallback value if the Gson conversion below fails.
        JsonArray jo = new JsonArray();

        JSONArray jsonArray = new JSONArray(uploadDocumentRequest);
        // If serialisation throws, the exception is dropped and the empty JsonArray created above is
        // sent instead.
        Gson parser = new GsonBuilder().create();
        try {
            // Gson's toJsonTree turns the list into a JSON array with one object per
            // UploadDocumentRequest. getAsJsonArray then reads it back as an array.
            jo = parser.toJsonTree(uploadDocumentRequest).getAsJsonArray();
        } catch (Exception e) {

        }
        Log.i("DOC_UPLOAD",""+jo.toString());
        return service.uploadDocument("Bearer "+bearerToken, jo);
    }

    public Call<JsonObject> uploadImageJson(String accessToken, UploadAnyImage uploadAnyImage) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), uploadAnyImage.toJsonObject().toString());
        return service.uploadImage("Bearer "+accessToken, body);
    }
}
