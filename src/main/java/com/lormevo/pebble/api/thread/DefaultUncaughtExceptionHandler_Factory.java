/*
 * Builds a new DefaultUncaughtExceptionHandler on each get with its no-argument constructor, then
 * runs the members injector so the monitor agent is set before the handler is returned. create is
 * a static equivalent of the constructor.
 */
package com.lormevo.pebble.api.thread;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultUncaughtExceptionHandler_Factory
        implements Factory<DefaultUncaughtExceptionHandler> {
    private final MembersInjector<DefaultUncaughtExceptionHandler>
            defaultUncaughtExceptionHandlerMembersInjector;

    public DefaultUncaughtExceptionHandler_Factory(
            MembersInjector<DefaultUncaughtExceptionHandler>
                    defaultUncaughtExceptionHandlerMembersInjector) {
        this.defaultUncaughtExceptionHandlerMembersInjector =
                defaultUncaughtExceptionHandlerMembersInjector;
    }

    @Override
    public DefaultUncaughtExceptionHandler get() {
        DefaultUncaughtExceptionHandler instance = new DefaultUncaughtExceptionHandler();
        // The constructor leaves monitorAgent unset, and uncaughtException relies on this step to
        // fill it.
        defaultUncaughtExceptionHandlerMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<DefaultUncaughtExceptionHandler> create(
            MembersInjector<DefaultUncaughtExceptionHandler>
                    defaultUncaughtExceptionHandlerMembersInjector) {
        return new DefaultUncaughtExceptionHandler_Factory(
                defaultUncaughtExceptionHandlerMembersInjector);
    }
}
