/*
 * Dagger factory that builds a DefaultKeepAliveProcess with its no-argument constructor and then
 * fills its injected fields through the members injector.
 */
package com.lormevo.pebble.api.process;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultKeepAliveProcess_Factory implements Factory<DefaultKeepAliveProcess> {
  private final MembersInjector<DefaultKeepAliveProcess> membersInjector;

  public DefaultKeepAliveProcess_Factory(MembersInjector<DefaultKeepAliveProcess> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DefaultKeepAliveProcess get() {
    // Built stopped; start() runs it on the injected executor service.
    DefaultKeepAliveProcess instance = new DefaultKeepAliveProcess();
    // Injection has to finish before start(), which reads the configuration and executor service
    // fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Each get() on the returned factory makes a new instance, because nothing is cached here.
   */
  public static Factory<DefaultKeepAliveProcess> create(MembersInjector<DefaultKeepAliveProcess> membersInjector) {
    return new DefaultKeepAliveProcess_Factory(membersInjector);
  }
}
