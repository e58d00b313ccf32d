/*
 * Adapts PebbleApiModule.providePebbleComms to Dagger's Factory interface, calling the module on
 * every get and rejecting a null result.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.comms.PebbleComms;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvidePebbleCommsFactory implements Factory<PebbleComms> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvidePebbleCommsFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public PebbleComms get() {
        // The module returns the SwappablePebbleComms wrapper, already injected and initialised,
        // not the raw lookup result.
        PebbleComms provided = module.providePebbleComms();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PebbleComms> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvidePebbleCommsFactory(module);
    }
}
