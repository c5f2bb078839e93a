/*
 * Sets DriverConfigApi's retrofit field directly; assigning it after construction leaves the
 * existing proxy unchanged.
 */
package app.network2;

public final class DriverConfigApiInjector
{
    public static void setComponent(DriverConfigApi driverConfigApi, retrofit2.Retrofit component)
    {
        driverConfigApi.retrofit = component;
    }
}
