/*
 * Sets FareApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class FareApiInjector
{
    public static void setComponent(FareApi fareApi, retrofit2.Retrofit component)
    {
        fareApi.retrofit = component;
    }
}
