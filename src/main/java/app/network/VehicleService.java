/*
 * Manages a driver's vehicles through one repository: adding vehicle info, reading vehicle data
 * and documents, uploading images and documents, and requesting a primary vehicle update. Each
 * method forwards its arguments to a single repository call, and the Call<Void> ones give the
 * caller only a status.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.JalmeTroApi;
import com.melrara.driver.repository.api.request.jalmeTro.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;
import com.melrara.driver.repository.api.request.jalmeTro.UploadDocumentRequest;
import retrofit2.Call;

import java.util.ArrayList;

/**
 * Vehicle calls through JalmeTroApi. Method names here do not match the repository method
 * names, so follow each call rather than the name.
 */
public class VehicleService {
    JalmeTroApi repository = new JalmeTroApi();

    public Call<Void> addVehicle(String token, AddVehicleInfoV2Request payload) {
        return repository.addVehicleInfo(token, payload);
    }
    public  Call<JsonObject> getVehicleInfo(String token, int driverId) {
        return repository.getJalmeTro(token,driverId);
    }
    public Call<JsonObject> getVehicleDocs(String token, int driverId) {
        return repository.getVehicleRequest(token,driverId);
    }
    public Call<JsonObject> getVehicleStatus(String token, int driverId) {
        return repository.getVehicleInfo(token,driverId);
    }
    /**
     * Passes driverId then vehicleId to updateVehicleStatus.
     */
    public Call<JsonObject> getVehicleHistory(String token, int driverId, int vehicleId) {
        return repository.updateVehicleStatus(token, driverId,vehicleId);
    }
    public Call<JsonObject> deleteVehicle(String token, int driverId) {
        return repository.getVehicleDocuments(token,driverId);
    }

    /**
     * uploadVehicleImage and uploadVehiclePhoto take the same UploadAnyImage type but use
     * uploadBinaryImage and uploadImageJson respectively.
     */
    public Call<JsonObject> uploadVehicleImage(String token, UploadAnyImage request) {
        return repository.uploadBinaryImage(token, request);
    }

    public Call<JsonObject> getVehicleInspection(String token, int driverId) {
        return repository.getVehicleDocument(token,driverId);
    }
    /**
     * Forwards to deleteVehicleDocument with only the token and driver id.
     */
    public Call<JsonObject> getVehicleCertificate(String token, int driverId) {
        return repository.deleteVehicleDocument(token,driverId);
    }
    /**
     * id, make, model and fuelType go to requestPrimaryJalmeTro in that order.
     */
    public Call<Void> updateVehicleRecord(String token,int id, String make, String model, String fuelType) {
        return repository.requestPrimaryJalmeTro(token,id, make, model, fuelType);
    }
    /**
     * The whole list of document requests is sent in one call, and an empty list is forwarded as
     * is.
     */
    public Call<Void> uploadVehicleDocuments(String token , ArrayList<UploadDocumentRequest> uploadDocumentRequest) {
        return repository.uploadDocuments(token,uploadDocumentRequest);
    }
    public Call<JsonObject> uploadVehiclePhoto(String token, UploadAnyImage imageRequest) {
        return repository.uploadImageJson(token, imageRequest);
    }
}
