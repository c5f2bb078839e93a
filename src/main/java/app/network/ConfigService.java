package app.network;

import app.json.ResponseBody;
import app.network2.UserProfileApi;
import app.call.ApiCall;

/**
 * The repository is assigned in both constructors, so it is never null after construction.
 */
public class ConfigService {
    UserProfileApi repository;

    /**
     * Uses the given base URL instead of the repository default.
     */
    public ConfigService(String baseUrl) {
        repository = new UserProfileApi(baseUrl);
    }

    public ApiCall<ResponseBody> fetchConfig(String token, String base, boolean flag) {
        return repository.fetchConfig(token, base, flag);
    }

    public ApiCall<ResponseBody> saveConfig(String token, String base, String key, String value) {
        return repository.saveConfig(token, base, key, value);
    }

    public ConfigService() {
        repository = new UserProfileApi();
    }
}
