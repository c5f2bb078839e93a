/*
 * Sets StatementApi's retrofit field directly; assigning it after construction leaves the existing
 * proxy unchanged.
 */
package app.network2;

public final class StatementApiInjector
{
    public static void setComponent(StatementApi statementApi, retrofit2.Retrofit component)
    {
        statementApi.retrofit = component;
    }
}
