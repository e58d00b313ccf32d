/*
 * Adapts PebbleApiModule.provideOrganisation to Dagger's Factory interface, calling the module on
 * every get and turning a null result into a NullPointerException.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.Organisation;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideOrganisationFactory implements Factory<Organisation> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideOrganisationFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public Organisation get() {
        Organisation provided = module.provideOrganisation();
        // Organisation has no default instance, so whatever getInstance yields, null included,
        // reaches this check.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Organisation> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideOrganisationFactory(module);
    }
}
