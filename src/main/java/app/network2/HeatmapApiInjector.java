/*
 * Assigns the given Retrofit to the component field of the given HeatmapApi.
 */
package app.network2;

public final class HeatmapApiInjector
{
    public static void setComponent(HeatmapApi heatmapApi, retrofit2.Retrofit component)
    {
        heatmapApi.component = component;
    }
}
