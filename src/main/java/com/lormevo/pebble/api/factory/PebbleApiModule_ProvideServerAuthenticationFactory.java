/*
 * Adapts PebbleApiModule.provideServerAuthentication to Dagger's Factory interface, calling the
 * module on every get and turning a null result into a NullPointerException.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.comms.ServerAuthentication;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideServerAuthenticationFactory implements Factory<ServerAuthentication> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideServerAuthenticationFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public ServerAuthentication get() {
        // The module injects members and calls init before returning, so an exception thrown by
        // init surfaces from this get call.
        ServerAuthentication provided = module.provideServerAuthentication();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ServerAuthentication> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideServerAuthenticationFactory(module);
    }
}
