package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.IdentityManager;

import db.CertificateCallback;

import ej.b0_2;
import ej.e0_2;
import ej.f0_2;
import ej.z_2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * Params must be, in order: String challenge, String CSR, Context, CertificateCallback. The
 * builder durations here are 100 seconds, while the sibling tasks use 30.
 */
public class CertificateTask extends AsyncTask<Object, Void, Void> {
    private X509Certificate certificate;
    private SecretKey key;

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected Void doInBackground(Object... params) {
        String challenge = (String) params[0];
        String csr = (String) params[1];
        Context context = (Context) params[2];
        CertificateCallback callback = (CertificateCallback) params[3];

        TrustedDevice.getInstance().getUrl(context);
        z_2 JSON = z_2.e("application/json; charset=utf-8");
        String certificateStr = TrustedDevice.getInstance().getJsonValue("justpay_cert", context);

        // The AES key only protects the request; the reply is not decrypted.
        key = IdentityManager.getInstance().generateAesKey();

        // If parsing fails, certificate stays null. getPublicKey below then throws, and the catch
        // reports ERROR_CERTIFICATE_API.
        try {
            certificate = IdentityManager.getInstance().parseCertificate(certificateStr);

        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            String dataJson = "{" +
                    "\"challenge\" : \"" + challenge + "\", " +
                    "\"package\" : \"" + context.getPackageName() + "\"" +
                    "}";

            String encryptedJsonData = new String(IdentityManager.getInstance().encryptAes(key, dataJson.getBytes()));
            String encryptedKey = new String(IdentityManager.getInstance().encryptRsa(certificate.getPublicKey(), key.getEncoded()));
            // Only data is encrypted. device_id and csr go as plain fields, and csr is inserted
            // as-is, so it must already be a JSON-safe single-line string.
            String postString = "{" +
                    "\"data\" : \"" + encryptedJsonData + ":" + encryptedKey + "\", " +
                    "\"device_id\" : \"" + TrustedDevice.getInstance().getDeviceIdentifier(context) + "\", " +
                    "\"csr\" : \"" + csr + "\"" +
                    "}";

            String identityApiUrl = JustPayConfig.baseUrl + "api/v1/client/certificate";

            new b0_2();
            b0_2 client = new b0_2.a_2().
                    e(100, TimeUnit.SECONDS).
                    I(100, TimeUnit.SECONDS).
                    K(100, TimeUnit.SECONDS).
                    J(true).
                    b();

            f0_2 body = f0_2.d(JSON, postString);
            e0_2 request = new e0_2.a_2()
                    .k(identityApiUrl)
                    .g(body)
                    .b();

            String responseStr = client.a(request).execute().d().z();
            JSONObject jsonObject = new JSONObject(responseStr);

            if (jsonObject.getString("status").equals("success")) {
                // data is handed to the callback exactly as received.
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
