/*
 * Adapts PebbleApiModule.provideCryptoAgent to Dagger's Factory interface, holding the module and
 * calling it on each get, with no caching of its own.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.cryptography.CryptoAgent;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideCryptoAgentFactory implements Factory<CryptoAgent> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideCryptoAgentFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public CryptoAgent get() {
        CryptoAgent provided = module.provideCryptoAgent();
        // With the shown provideCryptoAgent this check does not trigger, because a missing agent
        // is replaced by NoCryptoAgent.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<CryptoAgent> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideCryptoAgentFactory(module);
    }
}
