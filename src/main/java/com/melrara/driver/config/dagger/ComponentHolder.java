/*
 * Lazily creates one shared holder and, on first request, one NetworkComponent from the builder;
 * later calls return those same two objects.
 */
package com.melrara.driver.config.dagger;

public class ComponentHolder {

    private NetworkComponent component;
    private static ComponentHolder instance;

    public static ComponentHolder getInstance() {
        if (instance == null) {
            instance = new ComponentHolder();
        }
        return instance;
    }

    public NetworkComponent getComponent() {
        if (component == null) {
            component = DaggerNetworkComponent.builder().build();
        }
        return component;
    }
}
