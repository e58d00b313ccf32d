/*
 * Fills the injectable members of a built DefaultThreadGroup: first those of the ThreadGroup
 * supertype through a separate injector, then the exceptionHandler field from its provider.
 */
package com.lormevo.pebble.api.thread;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DefaultThreadGroup_MembersInjector
        implements MembersInjector<DefaultThreadGroup> {
    private final MembersInjector<ThreadGroup> supertypeInjector;

    private final Provider<Thread.UncaughtExceptionHandler>
            exceptionHandlerProvider;

    public DefaultThreadGroup_MembersInjector(
            MembersInjector<ThreadGroup> supertypeInjector,
            Provider<Thread.UncaughtExceptionHandler> exceptionHandlerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.exceptionHandlerProvider = exceptionHandlerProvider;
    }

    @Override
    public void injectMembers(DefaultThreadGroup instance) {
        // A null target fails before any provider or the supertype injector is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are filled first and the subclass field second, following the class
        // hierarchy from superclass down.
        supertypeInjector.injectMembers(instance);
        instance.exceptionHandler = exceptionHandlerProvider.get();
    }

    public static MembersInjector<DefaultThreadGroup> create(
            MembersInjector<ThreadGroup> supertypeInjector,
            Provider<Thread.UncaughtExceptionHandler> exceptionHandlerProvider) {
        return new DefaultThreadGroup_MembersInjector(
                supertypeInjector, exceptionHandlerProvider);
    }
}
