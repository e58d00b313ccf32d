/*
 * Sets the monitorAgent field of a built DefaultUncaughtExceptionHandler from its provider,
 * querying the provider once per injection; create is a static equivalent of the constructor.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.monitor.MonitorAgent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DefaultUncaughtExceptionHandler_MembersInjector
        implements MembersInjector<DefaultUncaughtExceptionHandler> {
    private final Provider<MonitorAgent> monitorAgentProvider;

    public DefaultUncaughtExceptionHandler_MembersInjector(
            Provider<MonitorAgent> monitorAgentProvider) {
        this.monitorAgentProvider = monitorAgentProvider;
    }

    @Override
    public void injectMembers(DefaultUncaughtExceptionHandler instance) {
        // A null target fails before the provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the package-visible field directly, which works because this injector is in the
        // same package as the handler.
        instance.monitorAgent = monitorAgentProvider.get();
    }

    public static MembersInjector<DefaultUncaughtExceptionHandler> create(
            Provider<MonitorAgent> monitorAgentProvider) {
        return new DefaultUncaughtExceptionHandler_MembersInjector(
                monitorAgentProvider);

    }
}
