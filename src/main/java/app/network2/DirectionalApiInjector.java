/*
 * Sets DirectionalApi's retrofit field directly; assigning it after construction leaves the
 * existing proxy unchanged.
 */
package app.network2;

public final class DirectionalApiInjector
{
    public static void setComponent(DirectionalApi directionalApi, retrofit2.Retrofit component)
    {
        directionalApi.retrofit = component;
    }
}
