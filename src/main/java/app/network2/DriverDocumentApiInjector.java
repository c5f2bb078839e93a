/*
 * Sets DriverDocumentApi's retrofit field directly; assigning it after construction leaves the
 * existing proxy unchanged.
 */
package app.network2;

public final class DriverDocumentApiInjector
{
    public static void setComponent(DriverDocumentApi driverDocumentApi, retrofit2.Retrofit component)
    {
        driverDocumentApi.retrofit = component;
    }
}
