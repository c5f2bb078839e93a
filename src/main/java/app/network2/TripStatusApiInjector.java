/*
 * Sets TripStatusApi's retrofit field directly; assigning it after construction leaves the
 * existing proxy unchanged.
 */
package app.network2;

public final class TripStatusApiInjector
{
    public static void setComponent(TripStatusApi tripStatusApi, retrofit2.Retrofit component)
    {
        tripStatusApi.retrofit = component;
    }
}
