package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.jalmeTro.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;
import com.melrara.driver.repository.api.request.jalmeTro.UploadDocumentRequest;
import ej.f0_2;
import ej.z_2;
import em.b_2;
import em.s_2;
import app.json.f_2;
import app.json.g_2;
import app.json.i_2;
import app.json.o_2;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Vehicle change calls. Every method adds the Bearer prefix to the bare token.
 */
public class JalmeTroApi {
    @Inject
    s_2 component;

    app.api2.JalmeTroApi service;

    public JalmeTroApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        service = component.d(app.api2.JalmeTroApi.class);
    }

    public b_2<Void> addVehicleInfo(String accessToken, AddVehicleInfoV2Request addVehicleInfoV2Request) {
        Log.i("VEHICELE_INFO",""+addVehicleInfoV2Request.toJsonObject().toString());
        // The body is raw JSON text, so the field names come from toJsonObject and not from a
        // converter.
        f0_2 body = f0_2.d(z_2.e("application/json; charset=utf-8"), addVehicleInfoV2Request.toJsonObject().toString());
        return service.addVehicleInfo("Bearer "+accessToken,body);
    }

    public b_2<o_2> getJalmeTro(String accessToken, int driverId) {
        return service.getJalmeTro("Bearer "+accessToken,driverId);
    }

    public b_2<o_2> getVehicleRequest(String accessToken, int driverId) {
        return service.getVehicleRequest("Bearer "+accessToken,driverId );
    }

    public b_2<o_2> getVehicleInfo(String accessToken, int driverId) {
        return service.getVehicleInfo("Bearer "+accessToken,driverId);
    }

    public b_2<o_2> updateVehicleStatus(String accessToken, int id, int active) {
        return service.updateVehicleStatus("Bearer "+accessToken,id,active);
    }

    public b_2<o_2> getVehicleDocuments(String accessToken, int driverId) {
        return service.getVehicleDocuments("Bearer "+accessToken, driverId);
    }

    public b_2<o_2> uploadBinaryImage(String accessToken, UploadAnyImage uploadAnyImage) {
        Log.i("RecordView",""+uploadAnyImage.toJsonObject().toString());
        // This is the same JSON text that uploadImageJson sends, but labelled
        // application/octet-stream. The two methods differ only in media type.
        f0_2 body = f0_2.d(z_2.e("application/octet-stream"), uploadAnyImage.toJsonObject().toString());
        return service.uploadBinaryImage("Bearer "+accessToken, body);
    }

    public b_2<o_2> getVehicleDocument(String accessToken, int documentId) {
        return service.getVehicleDocument("Bearer "+accessToken, documentId);
    }

    public b_2<o_2> deleteVehicleDocument(String accessToken, int documentId) {
        return service.deleteVehicleDocument("Bearer "+accessToken, documentId);
    }

    public b_2<Void> requestPrimaryJalmeTro(String accessToken, int driverId, String CurrentValue, String requestedValue, String plateNumber) {
        // The body fields are driver_id, current_primary, requested_primary and plate_number, all
        // taken unchanged from the arguments.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("current_primary", CurrentValue);
        map.put("requested_primary", requestedValue);
        map.put("plate_number", plateNumber);

        return service.requestPrimaryJalmeTro("Bearer "+accessToken, map);
    }

    public b_2<Void> uploadDocuments(String bearerToken, ArrayList<UploadDocumentRequest> uploadDocumentRequest) {
        i_2 jo = new i_2();

        JSONArray jsonArray = new JSONArray(uploadDocumentRequest);
        // If serialisation throws, the exception is dropped and the empty i_2 created above is
        // sent instead.
        f_2 parser = new g_2().b();
        try {
            jo = parser.x(uploadDocumentRequest).f();
        } catch (Exception e) {

        }
        Log.i("DOC_UPLOAD",""+jo.toString());
        return service.uploadDocuments("Bearer "+bearerToken, jo);
    }

    public b_2<o_2> uploadImageJson(String accessToken, UploadAnyImage uploadAnyImage) {
        // This is the JSON-typed counterpart of uploadBinaryImage, built from the same
        // toJsonObject text.
        f0_2 body = f0_2.d(z_2.e("application/json; charset=utf-8"), uploadAnyImage.toJsonObject().toString());
        return service.uploadImageJson("Bearer "+accessToken, body);
    }
}
