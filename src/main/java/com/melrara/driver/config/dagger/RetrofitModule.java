/*
 * Builds the app's HTTP client and its Retrofit instances. getOkHttpClient sets the logging level
 * by build type, pins certificates for a fixed host list, and keeps cookies in an in-memory map
 * keyed by domain. It also adds an interceptor that attaches location, root, language and
 * correlation headers before the logging interceptor runs. Each provide...Instance method wraps a
 * given client in a new Retrofit with a Gson converter and one base URL from AppConstants.
 * toHumanReadableAscii makes the location JSON usable as a header value.
 */
package com.melrara.driver.config.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.login.PasswordLoginActivity;

import app.analytics.AppConstants;
import app.location.LocationState;
import app.security.RootDetector;

import okhttp3.CertificatePinner;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@Keep
public class RetrofitModule
{
    /**
     * Returns an unconfigured interceptor; its level is set only later, inside getOkHttpClient.
     */
    static HttpLoggingInterceptor getLoggingInterceptor()
    {
        return new HttpLoggingInterceptor();
    }

    static OkHttpClient getOkHttpClient(HttpLoggingInterceptor loggingInterceptor)
    {

        // Debuggable builds use HEADERS, which logs request and response lines with their headers
        // but no bodies, so the Location header built below is logged as sent. Other builds log
        // nothing.
        boolean debuggable = (MelraRaApplication.instance.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The level is set on the passed-in interceptor itself, so it holds for every client built
        // around that same instance.
        loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.HEADERS
                : HttpLoggingInterceptor.Level.NONE);
        // Every listed host is pinned to the same single hash. A connection to one of them fails
        // unless a certificate in its chain matches that pin, while hosts not listed are not
        // pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("alpha.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("bravo.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("charlie.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("delta.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("echo.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("foxtrot.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .add("golf.backend.example",
                        "sha256/HDWZ90Po3241TwFXJ1sKHMq/APYbwGfxkPo4AmlKL7c=")
                .build();

        // Cookies are kept per domain in memory only
        final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        // The cookie map above is created on each call, so each new client starts with no cookies.
        // Timeouts are 60 seconds to connect and 40 seconds to read or write.
        return new OkHttpClient.Builder().certificatePinner(certificatePinner).cookieJar(new CookieJar() {


            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                // Each cookie is saved under its own domain and replaces only a saved cookie with
                // the same name and path.
                if(cookies.size()>0) {
                    // Only the first cookie of the batch is logged; the loop below saves all of
                    // them.
                    Log.i("HTTP cookie", cookies.get(0).name() + "");
                    Log.i("HTTP cookie", cookies.get(0).path() + "");
                    Log.i("HTTP cookie", cookies.get(0).domain() + "");

                    Log.i("HTTP cookie", url + "");


                    // Saves and loads can come from concurrent requests, so both lock on the map
                    // itself.
                    synchronized (cookieStore) {
                        for (Cookie cookie : cookies) {
                            List<Cookie> stored = cookieStore.get(cookie.domain());
                            if (stored == null) {
                                stored = new ArrayList<>();
                                cookieStore.put(cookie.domain(), stored);
                            }
                            // Walks backwards so removing an entry does not shift indexes still to
                            // be visited. Example: stored [sid /, sid /api], incoming sid at /
                            // removes index 0 and appends, giving [sid /api, sid /].
                            for (int i = stored.size() - 1; i >= 0; i--) {
                                Cookie old = stored.get(i);
                                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                                    stored.remove(i);
                                }
                            }
                            // The newest cookie always ends up last in its domain's list.
                            stored.add(cookie);
                        }
                    }
                } else {
                    // An empty list leaves the store unchanged.
                    Log.i("HTTP cookie","No Cookies");
                }

            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                Log.i("HTTP loadForRequest",url.host()+"");

                // Cookies are returned when they match the request URL's host and path.
                List<Cookie> cookies = new ArrayList<>();
                synchronized (cookieStore) {
                    // Scans every domain's list, since a cookie stored under a parent domain can
                    // match a subdomain host. The result follows the HashMap's iteration order,
                    // which is not fixed.
                    for (List<Cookie> stored : cookieStore.values()) {
                        for (Cookie cookie : stored) {
                            // Cookie.matches also rejects a secure cookie for a plain http URL.
                            if (cookie.matches(url)) {
                                cookies.add(cookie);
                            }
                        }
                    }
                }

                if(cookies!=null && cookies.size()>0) {
                    Log.i("HTTP cookie REQ", cookies.get(0).name() + "");
                    Log.i("HTTP cookie REQ", cookies.get(0).path() + "");
                    Log.i("HTTP cookie REQ", cookies.get(0).domain() + "");
                    Log.i("HTTP cookie REQ", url + "");
                }

                return cookies != null ? cookies : new ArrayList<>();
            }
        }).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {


                Log.i("SPECIAL HEADER","DAGGER");
                String location = "";

                // Read on every request, so a newly saved location shows up on the next call
                // without rebuilding the client.
                SharedPreferences pref = MelraRaApplication.instance.getApplicationContext().getSharedPreferences("Location", Context.MODE_PRIVATE);

                // An absent key yields the empty string, which skips the JSON block and sends an
                // empty Location header.
                location = pref.getString("MyLocation", "");

                String deviceInfo = "";
                String deviceModel = Build.MODEL;

                if (!location.equals("")) {
                    try {

                        // Any failure from here down goes to the catch below and leaves deviceInfo
                        // empty. That includes unparseable JSON, a null parse result, or a NaN
                        // value that JSONObject rejects.
                        LocationState myLocation = new Gson().fromJson(location, LocationState.class);

                        JSONObject json = new JSONObject();
                        json.put("latitude", myLocation.latitude);
                        json.put("longitude", myLocation.longitude);
                        // Altitude and speed are sent as absolute values, so -12.5 goes out as
                        // 12.5; the other fields are sent as stored.
                        json.put("altitude", Math.abs(myLocation.altitude));
                        json.put("accuracy", myLocation.accuracy);
                        json.put("bearing", myLocation.bearing);
                        json.put("speed", Math.abs(myLocation.speedKmh));
                        json.put("satTotal", myLocation.totalSatellites);
                        json.put("satAct", myLocation.usedSatellites);
                        json.put("satCnt", myLocation.visibleSatellites);
                        json.put("device", deviceModel);
                        json.put("ram", PasswordLoginActivity.getTotalMemoryText());

                        Log.i("RAM_CHECK","device info: "+PasswordLoginActivity.getTotalMemoryText());

                        deviceInfo = json.toString();

                    } catch (Exception e) {
                        Log.i("SPECIAL LAT", "Location Error " + e.toString());
                        deviceInfo = "";
                    }
                }

                Log.i("SPECIAL HEADER","Location "+location);
                // Read from the default preferences file, unlike the location, which comes from a
                // file of its own; a missing value sends "en".
                SharedPreferences defaultShared =PreferenceManager.getDefaultSharedPreferences(MelraRaApplication.instance.getApplicationContext());
                // This retrieves the locale that user has selected
                String languageHeader = defaultShared.getString("MelraRa_Locale", "en");

                Log.i("SLANG_HEADER",languageHeader);



                // A fresh id for each call through this interceptor, made of DRIVER_ followed by a
                // 36-character UUID string.
                String correlationIdWithPrefix = "DRIVER_" +UUID.randomUUID().toString();

                boolean isRooted = false;
                try {
                    // Any exception from the root check counts as not rooted, so the header then
                    // reads false.
                    isRooted = RootDetector.isRooted();
                } catch (Exception e) {
                }

                // addHeader appends rather than replaces, so a request that already carries one of
                // these names sends both values. deviceInfo is never null here, so the sanitizer
                // always gets a string.
                Request request = chain.request().newBuilder()
                        .addHeader("Location", toHumanReadableAscii(deviceInfo))
                        .addHeader("Rooted", isRooted + "")
                        .addHeader("Language", languageHeader)
                        .addHeader("x-correlation-id",correlationIdWithPrefix)
                        .addHeader("x-maintenance-mode-support","1")
                        .build();
                // Control passes to the next interceptor, the logging one, with the extended
                // request.
                return chain.proceed(request);
            }
        }).addInterceptor(loggingInterceptor).connectTimeout(60, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS).writeTimeout(40, TimeUnit.SECONDS).build();

    }
    /**
     * Like the other provide methods, this builds a new Retrofit per call. Retrofit throws when
     * given a null or unparseable base URL, or one with a path that does not end in '/'.
     */
    static Retrofit provideDeliveryRetrofitInstance(OkHttpClient okHttpClient) {
       return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.deliveryApiUrl)
                .build();
    }
    static Retrofit provideGoChatRetrofitInstance(OkHttpClient okHttpClient) {
        // The chat base URL; the resulting Retrofit reaches only MessageReadApi through the
        // component.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.chatServerUrl)
                .build();
    }

    static Retrofit provideGoQRRetrofitInstance(OkHttpClient okHttpClient) {
        // The payment base URL; the component sets this Retrofit only as a secondary component.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.paymentUrl)
                .build();
    }

    static Retrofit provideGoRetrofitInstance(OkHttpClient okHttpClient)
    {
        // Same converter setup as its siblings, so Gson decodes responses whatever base URL they
        // came from.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.driverGoUrl)
                .build();
    }

    static Retrofit provideSelfDowngradeRetrofitInstance(OkHttpClient okHttpClient)
    {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.v2BaseUrl)
                .build();
    }

    static Retrofit provideSelfRegRetrofitInstance(OkHttpClient okHttpClient)
    {
        // The self-registration base URL; the component gives this Retrofit only to FareApi.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConstants.selfRegistrationUrl)
                .build();
    }

    // Replaces every code point outside printable ASCII with '?', so the value can be sent as a header
    public static String toHumanReadableAscii(String location) {
        // Scans by code point. If every one falls in 0x20 to 0x7E, the loop ends and the input
        // string itself is returned without copying. A null input throws at length().
        for (int i = 0, length = location.length(), c; i < length; i += Character.charCount(c)) {
            c = location.codePointAt(i);
            if (c > 0x1f && c < 0x7f) continue;

            // At the first bad code point, the printable prefix is copied as is and the rest is
            // rewritten one code point at a time.
            Buffer buffer = new Buffer();
            buffer.writeUtf8(location, 0, i);
            for (int j = i; j < length; j += Character.charCount(c)) {
                c = location.codePointAt(j);
                // Example: "Zürich" becomes "Z?rich". An emoji, though two chars long, becomes a
                // single '?' because it is one code point, and tabs and DEL are replaced too.
                buffer.writeUtf8CodePoint(c > 0x1f && c < 0x7f ? c : '?');
            }
            return buffer.readUtf8();
        }
        return location;
    }
}
