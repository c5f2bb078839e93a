/*
 * Reads and writes configuration through a UserProfileApi whose base URL is chosen at
 * construction.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.UserProfileApi;
import retrofit2.Call;

public class ConfigService {
    /**
     * Assigned only in the constructors: the String constructor passes its base URL on, and the
     * no-argument one uses UserProfileApi's no-argument constructor.
     */
    UserProfileApi repository;

    public ConfigService(String baseUrl) {
        repository = new UserProfileApi(baseUrl);
    }

    public Call<JsonObject> fetchConfig(String token, String base, boolean flag) {
        return repository.updateDataCallStatus(token, base, flag);
    }

    public Call<JsonObject> saveConfig(String token, String base, String key, String value) {
        return repository.updateUser(token, base, key, value);
    }

    public ConfigService() {
        repository = new UserProfileApi();
    }
}
