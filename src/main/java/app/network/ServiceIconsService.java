package app.network;

import app.json.ResponseBody;
import app.network2.DriverConfigApi;
import com.melrara.driver.repository.api.response.ServiceIconsData;
import app.call.ApiCall;

/**
 * Adds the "Bearer " prefix itself, so callers pass the raw token. For example, "abc" becomes
 * "Bearer abc", and a null token becomes "Bearer null".
 */
public class ServiceIconsService {
    private DriverConfigApi repository = new DriverConfigApi();

    public ApiCall<ResponseBody> fetchRegistrationData(String token, String base, String path) {
        return repository.fetchRegistrationData("Bearer " + token, base, path);
    }

    /**
     * The prefix is applied to the second argument, path, not to base.
     */
    public ApiCall<ResponseBody> saveRegistrationData(String base, String path) {
        return repository.saveRegistrationData(base, "Bearer " + path);
    }
    public ApiCall<ServiceIconsData> fetchServiceIcons(String token) {
        return repository.fetchServiceIcons("Bearer " + token);
    }

    public ApiCall<ResponseBody> submitRegistration(String token, String json) {
        return repository.submitRegistration("Bearer " + token, json);
    }

    /**
     * This call sends no auth header.
     */
    public ApiCall<ResponseBody> getRegistrationStatus() {
        return repository.getRegistrationStatus();
    }
}
