/*
 * Sets DispatchApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class DispatchApiInjector
{
    public static void setComponent(DispatchApi dispatchApi, retrofit2.Retrofit component)
    {
        dispatchApi.retrofit = component;
    }
}
