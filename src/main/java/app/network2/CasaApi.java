/*
 * Creates the Casa service from the injected Retrofit instance and forwards payment-method,
 * bank-account, transfer, settings, profile and payment requests to it. Each method returns an
 * unexecuted Call. Every method except getCasaInfo takes the driver id and adds "Bearer " to the
 * token. getCasaInfo passes its bearer argument unchanged, so the caller has to supply the
 * complete header value.
 */
package app.network2;

import app.api2.CasaService;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.model.casa.BankAccount;
import com.melrara.driver.repository.model.casa.Payment;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import java.util.HashMap;

import javax.inject.Inject;

public class CasaApi {
    @Inject
    Retrofit component;

    CasaService service;

    public CasaApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(CasaService.class);
    }

    public Call<JsonObject> addPaymentMethod(int driverId, String bearerToken, HashMap<String, Object> params) {
        return service.addPaymentMethod(driverId, "Bearer " + bearerToken, params);
    }

    public Call<JsonObject> addBankAccount(int driverId, String bearerToken, BankAccount bankAccount) {
        return service.addBankAccount(driverId, "Bearer " + bearerToken, bankAccount);
    }

    public Call<JsonObject> updatePaymentMethod(int driverId, String bearerToken, HashMap<String, Object> params) {
        return service.updatePaymentMethod(driverId, "Bearer " + bearerToken, params);
    }

    public Call<JsonObject> getPaymentMethods(int driverId, String bearerToken) {
        return service.getPaymentMethods(driverId, "Bearer " + bearerToken);
    }

    public Call<JsonObject> getCasaInfo(String bearer, String casaId) {
        // The service takes casaId first, so the two arguments swap order here.
        return service.getCasaInfo(casaId, bearer);
    }

    public Call<JsonObject> transferCasaFunds(int driverId, String bearerToken, String casaId, String currency, int amount, int paymentMethodId, String transferId) {
        // The amount is an int, so fractional amounts can't be expressed. The currency, method id
        // and transfer id are forwarded exactly as given.
        return service.transferCasaFunds(driverId, "Bearer " + bearerToken, casaId, currency, amount, paymentMethodId, transferId);
    }

    public Call<JsonObject> getCasaStatus(int driverId, String bearerToken) {
        return service.getCasaStatus(driverId, "Bearer " + bearerToken);
    }

    public Call<JsonObject> updateCasaSettings(int driverId, String bearerToken, HashMap<String, Object> params) {
        return service.updateCasaSettings(driverId, "Bearer " + bearerToken, params);
    }

    public Call<JsonObject> setDefaultPaymentMethod(int driverId, String bearerToken, Integer methodId) {
        // The boxed methodId comes before the authorization header in the service call.
        return service.setDefaultPaymentMethod(driverId, methodId, "Bearer " + bearerToken);
    }

    public Call<JsonObject> updateCasaProfile(int driverId, String bearerToken, HashMap<String, Object> params) {
        return service.updateCasaProfile(driverId, "Bearer " + bearerToken, params);
    }

    public Call<JsonObject> submitCasaPayment(int driverId, String bearerToken, Payment payment) {
        return service.submitCasaPayment(driverId, "Bearer " + bearerToken, payment);
    }
}
