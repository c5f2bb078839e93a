/*
 * Fetches driver configuration, ranking, service icons and ongoing data through DriverConfigApi,
 * adding the Bearer prefix to the token before each authenticated call.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.DriverConfigApi;
import com.melrara.driver.repository.api.response.ServiceIconsData;
import retrofit2.Call;

public class ServiceIconsService {
    private DriverConfigApi repository = new DriverConfigApi();

    public Call<JsonObject> fetchRegistrationData(String token, String base, String path) {
        // A token of abc is sent as Bearer abc; a null token becomes the text Bearer null rather
        // than failing here.
        return repository.getDriverConfig("Bearer " + token, base, path);
    }

    /**
     * Here base is the value given the Bearer prefix and goes second, while path goes first.
     */
    public Call<JsonObject> saveRegistrationData(String base, String path) {
        return repository.getDriverRanking(path, "Bearer " + base);
    }
    public Call<ServiceIconsData> fetchServiceIcons(String token) {
        return repository.getServiceIcons("Bearer " + token);
    }

    public Call<JsonObject> submitRegistration(String token, String json) {
        return repository.getOngoingMultiple("Bearer " + token, json);
    }

    /**
     * Takes no token and calls ping.
     */
    public Call<JsonObject> getRegistrationStatus() {
        return repository.ping();
    }
}
