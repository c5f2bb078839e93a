/*
 * Writes component straight into the field; service keeps the Retrofit it was built from.
 */
package app.network2;

import retrofit2.Retrofit;

public final class SupportTicketRepositoryInjector {
    public static void setComponent(SupportTicketRepository instance, Retrofit component) {
        instance.component = component;
    }
}
