/*
 * Creates DefaultCommandProcessor instances for Dagger. get builds one with the no-argument
 * constructor, then has the members injector set its dependencies through setters before returning
 * it.
 */
package com.lormevo.pebble.api.command;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultCommandProcessor_Factory implements Factory<DefaultCommandProcessor> {
  private final MembersInjector<DefaultCommandProcessor> membersInjector;

  public DefaultCommandProcessor_Factory(MembersInjector<DefaultCommandProcessor> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DefaultCommandProcessor get() {
    // A new processor on each get(); init() is left to the module that provides it.
    DefaultCommandProcessor instance = new DefaultCommandProcessor();
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Each call wraps the given injector in a new factory, and the injector is not used until get
   * runs.
   */
  public static Factory<DefaultCommandProcessor> create(MembersInjector<DefaultCommandProcessor> membersInjector) {
    return new DefaultCommandProcessor_Factory(membersInjector);
  }
}
