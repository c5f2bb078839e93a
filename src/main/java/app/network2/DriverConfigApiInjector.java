package app.network2;

public final class DriverConfigApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(DriverConfigApi driverConfigApi, em.s_2 component)
    {
        driverConfigApi.retrofit = component;
    }
}
