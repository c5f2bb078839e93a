/*
 * Replaces the Retrofit field; the already-built service is unaffected.
 */
package app.network2;

import retrofit2.Retrofit;

public final class WalletTopUpApiInjector {
    public static void setComponent(WalletTopUpApi instance, Retrofit component) {
        instance.component = component;
    }
}
