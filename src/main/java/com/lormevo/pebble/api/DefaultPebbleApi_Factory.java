package com.lormevo.pebble.api;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultPebbleApi_Factory implements Factory<DefaultPebbleApi> {
  private final MembersInjector<DefaultPebbleApi> membersInjector;

  public DefaultPebbleApi_Factory(MembersInjector<DefaultPebbleApi> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DefaultPebbleApi get() {
    // Each get() builds a new API; the scoped provider in front of it keeps one.
    DefaultPebbleApi instance = new DefaultPebbleApi();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DefaultPebbleApi> create(MembersInjector<DefaultPebbleApi> membersInjector) {
    return new DefaultPebbleApi_Factory(membersInjector);
  }
}
