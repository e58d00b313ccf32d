/*
 * Builds the PebbleApi by first taking a DefaultPebbleApi from its provider and handing it to
 * PebbleApiModule.providePebbleApi, which calls init on it when it implements InitAndDestroy
 * before returning it.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.DefaultPebbleApi;
import com.lormevo.pebble.api.PebbleApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PebbleApiModule_ProvidePebbleApiFactory implements Factory<PebbleApi> {
    private final PebbleApiModule module;
    private final Provider<DefaultPebbleApi> pebbleApiProvider;

    public PebbleApiModule_ProvidePebbleApiFactory(PebbleApiModule module, Provider<DefaultPebbleApi> pebbleApiProvider) {
        this.module = module;
        this.pebbleApiProvider = pebbleApiProvider;
    }

    @Override
    public PebbleApi get() {
        // The provider is asked on every get; this class keeps no instance of its own, so any
        // sharing depends on how the provider is scoped.
        PebbleApi provided = module.providePebbleApi(pebbleApiProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PebbleApi> create(PebbleApiModule module, Provider<DefaultPebbleApi> pebbleApiProvider) {
        return new PebbleApiModule_ProvidePebbleApiFactory(module, pebbleApiProvider);
    }
}
