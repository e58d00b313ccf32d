/*
 * Builds a new DefaultServerCommsUtils on each get call and runs the members injector on it, so
 * its configuration, state manager and application information are set before it is handed out.
 */
package com.lormevo.pebble.api.comms;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultServerCommsUtils_Factory implements Factory<DefaultServerCommsUtils> {
  private final MembersInjector<DefaultServerCommsUtils> membersInjector;

  public DefaultServerCommsUtils_Factory(MembersInjector<DefaultServerCommsUtils> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DefaultServerCommsUtils get() {
    // Each call creates a new instance and injects its members before returning it.
    DefaultServerCommsUtils instance = new DefaultServerCommsUtils();
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Wraps the given injector in a new factory, which then uses that same injector for every later
   * get call.
   */
  public static Factory<DefaultServerCommsUtils> create(MembersInjector<DefaultServerCommsUtils> membersInjector) {
    return new DefaultServerCommsUtils_Factory(membersInjector);
  }
}
