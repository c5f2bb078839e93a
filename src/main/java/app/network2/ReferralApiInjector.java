/*
 * Sets ReferralApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class ReferralApiInjector
{
    public static void setComponent(ReferralApi referralApi, retrofit2.Retrofit component)
    {
        referralApi.retrofit = component;
    }
}
