/*
 * A single Retrofit endpoint that replaces a driver's language fluency with a PUT.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface LanguageService {

    /**
     * The map of strings is sent as the JSON body through the Retrofit converter, and the call
     * returns no body.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/{driver_id}/language")
    retrofit2.Call<Void> updateLanguage(@Path("driver_id") int driverId,
                                   @Header("Authorization") String token, @Body java.util.Map<String, String> languageFluency);
}
