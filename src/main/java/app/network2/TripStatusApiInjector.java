package app.network2;

public final class TripStatusApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(TripStatusApi tripStatusApi, em.s_2 component)
    {
        tripStatusApi.retrofit = component;
    }
}
