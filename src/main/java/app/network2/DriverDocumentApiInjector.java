package app.network2;

public final class DriverDocumentApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(DriverDocumentApi driverDocumentApi, em.s_2 component)
    {
        driverDocumentApi.retrofit = component;
    }
}
