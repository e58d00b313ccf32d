/*
 * Adapts PebbleApiModule.providePinOnGlass to Dagger's Factory interface, calling the module on
 * each get without caching.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.pog.PinOnGlass;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvidePinOnGlassFactory implements Factory<PinOnGlass> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvidePinOnGlassFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public PinOnGlass get() {
        // Yields the configured PinOnGlass or a NoPinOnGlass; in either case the module neither
        // injects nor initialises it.
        PinOnGlass provided = module.providePinOnGlass();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PinOnGlass> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvidePinOnGlassFactory(module);
    }
}
