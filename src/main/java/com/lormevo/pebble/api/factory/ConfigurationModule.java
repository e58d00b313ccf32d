/*
 * Holds one Configuration given at construction and returns it from a singleton provider, so all
 * injection points share it; no null check happens here.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.Configuration;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the given {@code Configuration} object for injection
 */
@dagger.Module
public class ConfigurationModule {

    private final Configuration configuration;

    public ConfigurationModule(Configuration configuration){
        this.configuration = configuration;
    }

    @Provides @Singleton
    public Configuration provideConfiguration() {
        return configuration;
    }
}
