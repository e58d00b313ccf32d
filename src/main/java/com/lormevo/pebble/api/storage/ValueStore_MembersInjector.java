/*
 * Completes an already built ValueStore by passing it one ApplicationInformation from the provider
 * through its setter; create is a static shortcut for the constructor.
 */
package com.lormevo.pebble.api.storage;

import com.lormevo.pebble.api.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ValueStore_MembersInjector
        implements MembersInjector<ValueStore> {
    private final Provider<ApplicationInformation> applicationInformationProvider;

    public ValueStore_MembersInjector(
            Provider<ApplicationInformation> applicationInformationProvider) {
        this.applicationInformationProvider = applicationInformationProvider;
    }

    @Override
    public void injectMembers(ValueStore instance) {
        // A null target is rejected before the provider is asked, so it fails without obtaining a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried once per injection.
        instance.setApplicationInformation(
                applicationInformationProvider.get());
    }

    public static MembersInjector<ValueStore> create(
            Provider<ApplicationInformation> applicationInformationProvider) {
        return new ValueStore_MembersInjector(applicationInformationProvider);
    }
}
