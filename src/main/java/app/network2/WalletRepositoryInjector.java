/*
 * Sets an instance's component field directly, outside constructor injection.
 */
package app.network2;

import retrofit2.Retrofit;

public final class WalletRepositoryInjector {
    public static void setComponent(WalletRepository instance, Retrofit component) {
        instance.component = component;
    }
}
