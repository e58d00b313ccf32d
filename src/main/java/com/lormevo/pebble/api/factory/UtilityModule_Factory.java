/*
 * Stateless enum singleton Factory; each get returns a new UtilityModule, and create returns
 * INSTANCE.
 */
package com.lormevo.pebble.api.factory;

import dagger.internal.Factory;

public enum UtilityModule_Factory implements Factory<UtilityModule> {
    INSTANCE;

    @Override
    public UtilityModule get() {
        return new UtilityModule();
    }

    public static Factory<UtilityModule> create() {
        return INSTANCE;
    }
}
