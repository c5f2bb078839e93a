/*
 * Builds a Retrofit instance that sends requests through a logging OkHttp client with a 60-second
 * read timeout and parses JSON bodies with Gson.
 */
package app.api2;

import app.analytics.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public class ApiClient {

    private static OkHttpClient createOkHttpClient() {
        //logging interceptor
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines, so headers such as Authorization and the
        // bodies are not written out.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .client(createOkHttpClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConstants.driverGoUrl)
                .build();
    }
}
