/*
 * Queries the identity status for a serial number on an AsyncTask worker thread. doInBackground
 * encrypts the serial under a fresh AES key, RSA-wraps that key with the stored "justpay_cert"
 * public key, and POSTs only the joined ciphertexts to the identity status endpoint. A successful
 * reply's "data" is decrypted with the same AES key, so the key field must survive until the
 * response arrives. Its "identity_status" is then delivered as an int through the
 * IdentityStatusCallback.
 */
package app.certificate;

import android.content.Context;
import android.os.AsyncTask;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;

import app.callback.IdentityStatusCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class IdentityStatusTask extends AsyncTask<Object,Void,Void> {

    /**
     * Server certificate used to wrap the AES key; null if parsing fails.
     */
    private X509Certificate certificate;
    /**
     * Encrypts the request and, through key.getEncoded(), decrypts the response, so one key spans
     * the whole round trip.
     */
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        // Params must be serial number, Context and callback, in that order.
        String serialNumber = (String)params[0];
        Context context = (Context)params[1];
        IdentityStatusCallback callback = (IdentityStatusCallback)params[2];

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
            // Unlike the certificate tasks, the serial is sent exactly as given, with no hex
            // conversion and no package name.
            String dataJson = "{" +
                    "\"serial_number\" : \"" + serialNumber + "\"" +
                    "}";

            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/identity/status";

            // No device_id field is sent here, only the encrypted data.
            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\"" +
                    "}";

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

            String responseStr = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(responseStr);

            if (jsonObject.getString("status").equals("success")) {
                String data = jsonObject.getString("data");
                // decryptJson uses the raw bytes of this request's AES key; a reply encrypted
                // under any other key fails and falls to the catch.
                JSONObject responseJson = IdentityManager.getInstance().decryptJson(data, key.getEncoded());

                String status = responseJson.getString("identity_status");
                // identity_status arrives as a string, so "2" becomes 2, while a non-numeric value
                // throws NumberFormatException and yields ERROR_IDENTITY_STATUS_API.
                callback.onSuccess(Integer.parseInt(status));

            } else {
                callback.onError(jsonObject.getJSONObject("error").getInt("code"), jsonObject.getJSONObject("error").getString("message"));
            }

        } catch (Exception e) {
            // This task prints only the stack trace, with no Log.e line, before reporting the
            // generic code.
            e.printStackTrace();
            JustPayError err = JustPayError.ERROR_IDENTITY_STATUS_API;
            callback.onError(err.getCode(), err.getMessage());
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

    }
}
