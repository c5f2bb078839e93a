package app.network2;

import em.s_2;

public final class BoostApiInjector {
    /**
     * Sets the package-private field directly, without the component's inject call.
     */
    public static void setComponent(BoostApi instance, s_2 component) {
        instance.component = component;
    }
}
