package app.network2;

import em.s_2;

public final class TripActionApiInjector {
    /**
     * Sets the package-private field directly, without the component's inject call.
     */
    public static void setComponent(TripActionApi instance, s_2 component) {
        instance.component = component;
    }
}
