/*
 * Supplies NotificationListener by passing each get call on to a CallbackModule, and refuses a
 * null result.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.NotificationListener;

import dagger.internal.Factory;

public final class CallbackModule_ProvideNotificationListenerFactory implements Factory<NotificationListener> {
    private final CallbackModule module;

    public CallbackModule_ProvideNotificationListenerFactory(CallbackModule module) {
        this.module = module;
    }

    @Override
    public NotificationListener get() {
        NotificationListener provided = module.provideNotificationListener();
        // A module built with a null listener reaches this branch, so the failure shows up at
        // lookup, not when the module is built.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * A static shortcut for the constructor.
     */
    public static Factory<NotificationListener> create(CallbackModule module) {
        return new CallbackModule_ProvideNotificationListenerFactory(module);
    }
}
