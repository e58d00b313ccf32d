/*
 * Supplies ApplicationInformation by passing each get call on to a CallbackModule and turning a
 * null result into an exception.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.ApplicationInformation;

import dagger.internal.Factory;

public final class CallbackModule_ProvideApplicationInformationFactory implements Factory<ApplicationInformation> {
    private final CallbackModule module;

    public CallbackModule_ProvideApplicationInformationFactory(CallbackModule module) {
        this.module = module;
    }

    @Override
    public ApplicationInformation get() {
        // The module returns its stored wrapper, so repeated calls yield the same instance.
        ApplicationInformation provided = module.provideApplicationInformation();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * A static alternative to the constructor, typed as the Factory interface.
     */
    public static Factory<ApplicationInformation> create(CallbackModule module) {
        return new CallbackModule_ProvideApplicationInformationFactory(module);
    }
}
