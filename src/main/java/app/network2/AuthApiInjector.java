package app.network2;

import em.s_2;

public final class AuthApiInjector {
    /**
     * Assigns the injected field directly, bypassing the component's inject call.
     */
    public static void setComponent(AuthApi instance, s_2 component) {
        instance.component = component;
    }
}
