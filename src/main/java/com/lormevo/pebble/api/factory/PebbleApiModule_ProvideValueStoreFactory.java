/*
 * Adapts PebbleApiModule.provideValueStore to Dagger's Factory interface, calling the module on
 * each get.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.storage.ValueStore;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideValueStoreFactory implements Factory<ValueStore> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideValueStoreFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public ValueStore get() {
        // provideValueStore does not return null in the shown code: a missing store becomes a
        // NoValueStore, injected but not initialised.
        ValueStore provided = module.provideValueStore();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ValueStore> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideValueStoreFactory(module);
    }
}
