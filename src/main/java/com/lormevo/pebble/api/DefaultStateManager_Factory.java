/*
 * Builds a new DefaultStateManager on each get, then lets the members injector fill its component
 * fields before returning it. init is not called here, so the caller still has to run it after
 * get. The two collaborators are fixed when the factory is built and are reused for every
 * instance.
 */
package com.lormevo.pebble.api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultStateManager_Factory implements Factory<DefaultStateManager> {
  private final MembersInjector<DefaultStateManager> membersInjector;
  private final Provider<NotificationListener> notificationListenerProvider;

  public DefaultStateManager_Factory(MembersInjector<DefaultStateManager> membersInjector, Provider<NotificationListener> notificationListenerProvider) {
    this.membersInjector = membersInjector;
    this.notificationListenerProvider = notificationListenerProvider;
  }

  @Override
  public DefaultStateManager get() {
    // The listener goes to the constructor; the other components are injected after it.
    DefaultStateManager instance = new DefaultStateManager(notificationListenerProvider.get());
    membersInjector.injectMembers(instance);
    // The instance is returned fully injected. If injection throws, no instance is returned.
    return instance;
  }

  public static Factory<DefaultStateManager> create(MembersInjector<DefaultStateManager> membersInjector, Provider<NotificationListener> notificationListenerProvider) {
    return new DefaultStateManager_Factory(membersInjector, notificationListenerProvider);
  }
}
