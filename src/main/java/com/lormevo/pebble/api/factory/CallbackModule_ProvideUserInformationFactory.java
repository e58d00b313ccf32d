/*
 * Supplies UserInformation on each get call by asking a CallbackModule, which returns the same
 * stored object every time.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.UserInformation;

import dagger.internal.Factory;

public final class CallbackModule_ProvideUserInformationFactory implements Factory<UserInformation> {
    private final CallbackModule module;

    public CallbackModule_ProvideUserInformationFactory(CallbackModule module) {
        this.module = module;
    }

    @Override
    public UserInformation get() {
        UserInformation provided = module.provideUserInformation();
        // A null user callback is rejected with a NullPointerException instead of being handed to
        // the consumer.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Wraps the module in a new factory.
     */
    public static Factory<UserInformation> create(CallbackModule module) {
        return new CallbackModule_ProvideUserInformationFactory(module);
    }
}
