/*
 * Fetches the user's identity from the server on an AsyncTask worker thread. doInBackground
 * encrypts the challenge and package name under a fresh AES key, RSA-wraps that key with the
 * stored "justpay_cert" public key, and POSTs both ciphertexts with the device id to the identity
 * endpoint. On success the response "data" is decrypted with the same AES key. The UserInfo
 * singleton then turns it into a user object before it reaches the IdentityCallback, and every
 * exception becomes ERROR_IDENTITY_API.
 */
package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;
import app.crypto.UserInfo;

import app.callback.IdentityCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class IdentityTask extends AsyncTask<Object, Void, Void> {
    /**
     * Null if the stored certificate cannot be parsed, which later raises NullPointerException
     * inside the try.
     */
    private X509Certificate certificate;
    /**
     * AES key for this request, reused to decrypt the response data.
     */
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        // Expects challenge, Context and callback, in that order.
        String challenge = (String) params[0];
        Context context = (Context) params[1];
        IdentityCallback callback = (IdentityCallback) params[2];

        TrustedDevice.getInstance().getUrl(context);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String certificateStr = TrustedDevice.getInstance().getJsonValue("justpay_cert", context);

        key = IdentityManager.getInstance().generateAesKey();

        try {
            certificate = IdentityManager.getInstance().parseCertificate(certificateStr);

        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // Inserted without JSON escaping, so the challenge must not contain quotes.
            String dataJson = "{" +
                    "\"challenge\" : \"" + challenge + "\", " +
                    "\"package\" : \"" + context.getPackageName() + "\"" +
                    "}";

            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));

            // The AES ciphertext and the RSA-wrapped key share one field, separated by ":".
            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\", " +
                    "\"device_id\" : \"" + TrustedDevice.getInstance().getDeviceIdentifier(context) + "\"" +
                    "}";

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/identity";

            new OkHttpClient();
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(30, TimeUnit.SECONDS).
                    readTimeout(30, TimeUnit.SECONDS).
                    writeTimeout(30, TimeUnit.SECONDS).
                    retryOnConnectionFailure(true).
                    build();

            RequestBody body = RequestBody.create(JSON, postString);
            Request request = new Request.Builder()
                    .url(identityApiUrl)
                    .post(body)
                    .build();

            // Blocking call on the worker thread, bounded by 30-second timeouts; a null body or
            // invalid JSON ends in the catch.
            String responseStr = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(responseStr);

            if (jsonObject.getString("status").equals("success")) {
                String data = jsonObject.getString("data");
                // Decrypted with the key from this same request, so the key field must not be
                // replaced between sending and receiving.
                JSONObject json = IdentityManager.getInstance().decryptJson(data, key.getEncoded());

                // Runs on the worker thread because onPostExecute is empty; any exception from
                // parseFromJson is also caught below and reported as ERROR_IDENTITY_API.
                callback.onSuccess(UserInfo.getInstance().parseFromJson(json));
            } else {
                callback.onError(jsonObject.getJSONObject("error").getInt("code"), jsonObject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            JustPayError err = JustPayError.ERROR_IDENTITY_API;
            Log.e("LCTrustedSDK", err.getMessage());

            callback.onError(err.getCode(), err.getMessage());

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
