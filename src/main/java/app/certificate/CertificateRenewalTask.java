/*
 * Requests a renewed client certificate from the server on an AsyncTask worker thread.
 * doInBackground takes a decimal serial number, a CSR, a Context and a CertificateRenewalCallback,
 * in that order. It converts the serial to upper-case hex and puts it, with the app package name,
 * into JSON that is encrypted under a fresh AES key. That key is itself RSA-encrypted with the
 * public key of the stored "justpay_cert" certificate. Both ciphertexts go out joined by a colon,
 * beside the device id and the CSR, in a PUT to the certificate endpoint; the reply reaches the
 * callback on the worker thread, since onPostExecute does nothing.
 */
package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;

import app.callback.CertificateRenewalCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class CertificateRenewalTask extends AsyncTask<Object, Void, Void> {

    /**
     * Parsed server certificate whose public key wraps the AES key; it is set inside
     * doInBackground and stays null if parsing fails.
     */
    private X509Certificate certificate;
    /**
     * AES key generated for each request in doInBackground; it encrypts the request data.
     */
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        // A wrong type or a short array throws ClassCastException or
        // ArrayIndexOutOfBoundsException here, before any callback fires.
        String serialNumber = (String) params[0];
        String csr = (String) params[1];
        Context context = (Context) params[2];
        CertificateRenewalCallback callback = (CertificateRenewalCallback)params[3];

        // The decimal serial number is sent as upper-case hex
        BigDecimal serialDecimal = new BigDecimal(serialNumber);
        // toBigInteger drops any fraction, so "255" and "255.9" both become 255, which the next
        // line renders as "FF". This runs outside the try, so a non-numeric serial throws
        // NumberFormatException out of the task instead of reaching the callback.
        BigInteger serialInteger = serialDecimal.toBigInteger();
        String serialNumberHex = serialInteger.toString(16).toUpperCase();

        TrustedDevice.getInstance().getUrl(context);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String certificateStr = TrustedDevice.getInstance().getJsonValue("justpay_cert", context);

        key = IdentityManager.getInstance().generateAesKey();

        try {
            // On CertificateException the field stays null, so getPublicKey below throws
            // NullPointerException and the outer catch reports ERROR_CERTIFICATE_RENEWAL_API.
            certificate = IdentityManager.getInstance().parseCertificate(certificateStr);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // Values are concatenated without JSON escaping, so the serial and package name must
            // not contain quotes or backslashes.
            String dataJson = "{" +
                    "\"serial_number\" : \"" + serialNumberHex + "\", " +
                    "\"package\" : \"" + context.getPackageName() + "\"" +
                    "}";

            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));

            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\", " +
                    "\"device_id\" : \"" + TrustedDevice.getInstance().getDeviceIdentifier(context) + "\", " +
                    "\"csr\" : \"" + csr + "\"" +
                    "}";

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/certificate";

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
                    .put(body)
                    .build();

            // Runs synchronously on the worker thread; an I/O failure, a missing body or a
            // non-JSON reply all land in the catch below.
            String responseStr = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(responseStr);

            // On "success" the "data" string is passed through unmodified; otherwise the server's
            // nested error code and message are forwarded. A missing key throws JSONException and
            // falls to the generic error.
            if (jsonObject.getString("status").equals("success")) {
                callback.onSuccess(jsonObject.getString("data"));
            } else {
                callback.onError(jsonObject.getJSONObject("error").getInt("code"), jsonObject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            JustPayError err = JustPayError.ERROR_CERTIFICATE_RENEWAL_API;
            Log.e("LCTrustedSDK", err.getMessage());

            callback.onError(err.getCode(), err.getMessage());

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
