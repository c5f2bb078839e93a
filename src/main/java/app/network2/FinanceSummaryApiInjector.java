/*
 * Sets the Retrofit field directly; the built service is left unchanged.
 */
package app.network2;

import retrofit2.Retrofit;

public final class FinanceSummaryApiInjector {
    public static void setComponent(FinanceSummaryApi instance, Retrofit component) {
        instance.component = component;
    }
}
