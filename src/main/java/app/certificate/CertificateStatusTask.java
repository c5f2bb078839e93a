/*
 * Reports a certificate's status to the server from an AsyncTask worker thread. doInBackground
 * takes eight params: a challenge, new and old decimal serial numbers, start and end dates, a
 * status string, a Context and a CertificateStatusCallback. It converts both serials to upper-case
 * hex and builds a JSON record that includes the package name. That record is encrypted under a
 * fresh AES key, and the key is RSA-encrypted with the stored "justpay_cert" public key. Both
 * ciphertexts and the device id are POSTed to the status endpoint, and the outcome reaches the
 * callback on the worker thread, with no response data on success.
 */
package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;

import app.callback.CertificateStatusCallback;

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

public class CertificateStatusTask extends AsyncTask<Object,Void,Void>{

    /**
     * Server certificate supplying the RSA public key; it remains null if parsing fails.
     */
    private X509Certificate certificate;
    /**
     * Fresh AES key for this request only.
     */
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        // Positional params; the order and types must match exactly, or a ClassCastException is
        // thrown before the callback is reached.
        String challenge = (String)params[0];
        String serialNumber = (String)params[1];
        String oldSerialNumber = (String)params[2];
        String startDate  = (String)params[3];
        String endDate = (String)params[4];
        String status = (String)params[5];
        Context context = (Context)params[6];
        CertificateStatusCallback callback = (CertificateStatusCallback)params[7];

        // Both decimal serial numbers are sent as upper-case hex
        BigDecimal serialDecimal = new BigDecimal(serialNumber);
        // Same conversion as for the new serial: "4096" becomes 4096 and then "1000". Both
        // conversions run outside any try, so a null or non-decimal serial throws out of
        // doInBackground without calling the callback.
        BigInteger serialInteger = serialDecimal.toBigInteger();
        String serialNumberHex = serialInteger.toString(16).toUpperCase();

        BigDecimal oldSerialDecimal = new BigDecimal(oldSerialNumber);
        BigInteger oldSerialInteger = oldSerialDecimal.toBigInteger();
        String oldSerialNumberHex = oldSerialInteger.toString(16).toUpperCase();

        TrustedDevice.getInstance().getUrl(context);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String certificateStr = TrustedDevice.getInstance().getJsonValue("justpay_cert", context);

        key = IdentityManager.getInstance().generateAesKey();

        try {
            // If this throws, certificate stays null and getPublicKey below raises
            // NullPointerException, which the outer catch turns into
            // ERROR_CERTIFICATE_STATUS_UPDATE_API.
            certificate = IdentityManager.getInstance().parseCertificate(certificateStr);

        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // Built before the try, so a null context throws here rather than reaching the callback.
        // Values are inserted without JSON escaping, so the challenge, dates and status must not
        // contain quotes.
        String dataJson = "{" +
                "\"challenge\" : \"" + challenge + "\", " +
                "\"package\" : \"" + context.getPackageName() + "\", " +
                "\"serial_number\" : \"" + serialNumberHex + "\", " +
                "\"status\" : \"" + status + "\", " +
                "\"old_serial_number\" : \"" + oldSerialNumberHex + "\", " +
                "\"start_date\" : \"" + startDate + "\", " +
                "\"end_date\" : \"" + endDate + "\"" +
                "}";

        try {
            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));

            // The outer "status" is always the literal "Success"; the caller's status value
            // travels only inside the encrypted data.
            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\", " +
                    "\"device_id\" : \"" + TrustedDevice.getInstance().getDeviceIdentifier(context) + "\", " +
                    "\"status\" : \"Success\"" +
                    "}";

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/certificate/status";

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

            // Blocks the worker thread, bounded by the 30-second connect, read and write timeouts;
            // connection failures may be retried by OkHttp before an exception reaches the catch.
            String responseStr = client.newCall(request).execute().body().string();
            JSONObject jsonObject = new JSONObject(responseStr);

            // onSuccess takes no arguments, so nothing from "data" is read; other statuses forward
            // the server's error code and message.
            if (jsonObject.getString("status").equals("success")) {
                callback.onSuccess();
            } else {
                callback.onError(jsonObject.getJSONObject("error").getInt("code"), jsonObject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            JustPayError err = JustPayError.ERROR_CERTIFICATE_STATUS_UPDATE_API;
            Log.e("LCTrustedSDK", err.getMessage());

            callback.onError(err.getCode(), err.getMessage());

        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

    }
}
