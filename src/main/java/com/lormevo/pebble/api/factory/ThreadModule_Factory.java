/*
 * Stateless enum singleton Factory whose get builds a fresh ThreadModule on each call; create
 * returns INSTANCE.
 */
package com.lormevo.pebble.api.factory;

import dagger.internal.Factory;

public enum ThreadModule_Factory implements Factory<ThreadModule> {
    INSTANCE;

    @Override
    public ThreadModule get() {
        return new ThreadModule();
    }

    public static Factory<ThreadModule> create() {
        return INSTANCE;
    }
}
