package app.network2;

import em.s_2;

public final class WalletTopUpApiInjector {
    /**
     * Sets the package-private field directly, without going through the component's inject call.
     */
    public static void setComponent(WalletTopUpApi instance, s_2 component) {
        instance.component = component;
    }
}
