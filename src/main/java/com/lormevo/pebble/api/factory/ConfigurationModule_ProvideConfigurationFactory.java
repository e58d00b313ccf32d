/*
 * Supplies the Configuration from a ConfigurationModule on each get call, and throws a
 * NullPointerException when the module returns null.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.Configuration;

import dagger.internal.Factory;

public final class ConfigurationModule_ProvideConfigurationFactory implements Factory<Configuration> {
    private final ConfigurationModule module;

    public ConfigurationModule_ProvideConfigurationFactory(ConfigurationModule module) {
        this.module = module;
    }

    @Override
    public Configuration get() {
        // Nothing is cached here; each call asks the module, which returns its single stored
        // object.
        Configuration provided = module.provideConfiguration();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * A static equivalent of the constructor.
     */
    public static Factory<Configuration> create(ConfigurationModule module) {
        return new ConfigurationModule_ProvideConfigurationFactory(module);
    }
}
