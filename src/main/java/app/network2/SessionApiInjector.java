/*
 * Sets SessionApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class SessionApiInjector
{
    public static void setComponent(SessionApi sessionApi, retrofit2.Retrofit component)
    {
        sessionApi.retrofit = component;
    }
}
