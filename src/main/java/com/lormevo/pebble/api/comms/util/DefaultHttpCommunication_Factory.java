/*
 * Supplies DefaultHttpCommunication instances for dependency injection: get calls the no-argument
 * constructor, then lets the members injector run the injected setters that init relies on.
 */
package com.lormevo.pebble.api.comms.util;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultHttpCommunication_Factory implements Factory<DefaultHttpCommunication> {
  private final MembersInjector<DefaultHttpCommunication> defaultHttpCommunicationMembersInjector;

  public DefaultHttpCommunication_Factory(
      MembersInjector<DefaultHttpCommunication> defaultHttpCommunicationMembersInjector) {
    this.defaultHttpCommunicationMembersInjector = defaultHttpCommunicationMembersInjector;
  }

  @Override
  public DefaultHttpCommunication get() {
    // Each call returns a new instance that init has not yet been called on.
    DefaultHttpCommunication communication = new DefaultHttpCommunication();
    defaultHttpCommunicationMembersInjector.injectMembers(communication);
    return communication;
  }

  public static Factory<DefaultHttpCommunication> create(
      MembersInjector<DefaultHttpCommunication> defaultHttpCommunicationMembersInjector) {
    return new DefaultHttpCommunication_Factory(defaultHttpCommunicationMembersInjector);
  }
}
