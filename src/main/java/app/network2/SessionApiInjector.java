package app.network2;

public final class SessionApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(SessionApi sessionApi, em.s_2 component)
    {
        sessionApi.retrofit = component;
    }
}
