/*
 * Sets UserProfileApi's retrofit field directly; the separately built URL client is not affected.
 */
package app.network2;

public final class UserProfileApiInjector
{
    public static void setComponent(UserProfileApi userProfileApi, retrofit2.Retrofit component)
    {
        userProfileApi.retrofit = component;
    }
}
