/*
 * Finishes a renewal once its status report returns: a failure becomes
 * ERROR_CERTIFICATE_STATUS_UPDATE_API_DATA, and success signs the stored message only for step 3.
 */
package app.identity;

import app.callback.CertificateStatusCallback;
import app.config2.JustPayError;

class RenewalStatusCallback implements CertificateStatusCallback {
    final RenewalCallback renewalCallback;

    RenewalStatusCallback(RenewalCallback renewalCallback) {
        this.renewalCallback = renewalCallback;
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        renewalCallback.callback.onError(JustPayError.ERROR_CERTIFICATE_STATUS_UPDATE_API_DATA.getCode(), JustPayError.ERROR_CERTIFICATE_STATUS_UPDATE_API_DATA.getMessage());
    }

    @Override
    public void onSuccess() {
        // Step 2 already signed before renewing, so any other step gets no further call.
        if (renewalCallback.step == 3) {
            renewalCallback.callback.onSigned(app.crypto.IdentityManager.getInstance().signData(renewalCallback.message), "VERIFIED");
        }
    }
}
