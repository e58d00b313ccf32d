/*
 * Adapts PebbleApiModule.provideServerComms to Dagger's Factory interface, holding the module and
 * delegating each get to it.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.comms.ServerComms;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideServerCommsFactory implements Factory<ServerComms> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideServerCommsFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public ServerComms get() {
        // Because this class does not cache, every get repeats the lookup, inject and init in
        // provideServerComms.
        ServerComms provided = module.provideServerComms();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ServerComms> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideServerCommsFactory(module);
    }
}
