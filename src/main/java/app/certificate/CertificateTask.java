/*
 * Obtains a new client certificate for a CSR on an AsyncTask worker thread. doInBackground takes a
 * challenge, a CSR, a Context and a CertificateCallback. The challenge and package name are
 * encrypted with a fresh AES key, and that key is RSA-encrypted with the stored "justpay_cert"
 * public key. Both are POSTed with the device id and the CSR. The server's "data" string is handed
 * to the callback as-is, and any exception becomes ERROR_CERTIFICATE_API.
 */
package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;

import app.callback.CertificateCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class CertificateTask extends AsyncTask<Object, Void, Void> {
    /**
     * Set from the stored certificate during doInBackground; null when parsing fails.
     */
    private X509Certificate certificate;
    /**
     * AES key created on each call to encrypt the request data.
     */
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected Void doInBackground(Object... params) {
        // Params must be challenge, CSR, Context and callback, in that order; mismatched types
        // throw ClassCastException outside the try.
        String challenge = (String) params[0];
        String csr = (String) params[1];
        Context context = (Context) params[2];
        CertificateCallback callback = (CertificateCallback) params[3];

        TrustedDevice.getInstance().getUrl(context);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String certificateStr = TrustedDevice.getInstance().getJsonValue("justpay_cert", context);

        key = IdentityManager.getInstance().generateAesKey();

        try {
            // A parse failure leaves certificate null; the encryptRsa line then throws
            // NullPointerException into the outer catch, so the callback still receives
            // ERROR_CERTIFICATE_API.
            certificate = IdentityManager.getInstance().parseCertificate(certificateStr);

        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // The challenge and package name are inserted without JSON escaping and must not
            // contain quotes.
            String dataJson = "{" +
                    "\"challenge\" : \"" + challenge + "\", " +
                    "\"package\" : \"" + context.getPackageName() + "\"" +
                    "}";

            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));
            // "data" holds the AES ciphertext and the RSA-wrapped key joined by ":", the same
            // layout the renewal and status tasks send.
            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\", " +
                    "\"device_id\" : \"" + TrustedDevice.getInstance().getDeviceIdentifier(context) + "\", " +
                    "\"csr\" : \"" + csr + "\"" +
                    "}";

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/certificate";

            new OkHttpClient();
            // Timeouts are 100 seconds per phase here, against 30 in the renewal and status tasks.
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(100, TimeUnit.SECONDS).
                    readTimeout(100, TimeUnit.SECONDS).
                    writeTimeout(100, TimeUnit.SECONDS).
                    retryOnConnectionFailure(true).
                    build();

            RequestBody body = RequestBody.create(JSON, postString);
            Request request = new Request.Builder()
                    .url(identityApiUrl)
                    .post(body)
                    .build();

            String responseStr = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(responseStr);

            // "success" passes "data" unchanged to onSuccess; other statuses forward the nested
            // error code and message.
            if (jsonObject.getString("status").equals("success")) {
                callback.onSuccess(jsonObject.getString("data"));
            } else {
                callback.onError(jsonObject.getJSONObject("error").getInt("code"), jsonObject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JustPayError err = JustPayError.ERROR_CERTIFICATE_API;
            Log.e("LCTrustedSDK", err.getMessage());

            callback.onError(err.getCode(), err.getMessage());

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
