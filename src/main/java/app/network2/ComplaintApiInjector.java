/*
 * Sets ComplaintApi's retrofit field directly; a value set after construction does not change the
 * proxy already created.
 */
package app.network2;

public final class ComplaintApiInjector
{
    public static void setComponent(ComplaintApi complaintApi, retrofit2.Retrofit component)
    {
        complaintApi.retrofit = component;
    }
}
