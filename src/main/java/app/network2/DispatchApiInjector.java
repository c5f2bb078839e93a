package app.network2;

public final class DispatchApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(DispatchApi dispatchApi, em.s_2 component)
    {
        dispatchApi.retrofit = component;
    }
}
