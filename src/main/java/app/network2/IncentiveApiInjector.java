/*
 * Sets IncentiveApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class IncentiveApiInjector
{
    public static void setComponent(IncentiveApi incentiveApi, retrofit2.Retrofit component)
    {
        incentiveApi.retrofit = component;
    }
}
