/*
 * Dagger factory for the callback executor. get builds the instance with its no-argument
 * constructor, then runs the members injector so that executorService is filled before the
 * instance is returned. create wraps an injector in a new factory.
 */
package com.lormevo.pebble.api.callback;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultCallbackExecutor_Factory<CL> implements Factory<DefaultCallbackExecutor<CL>> {
  private final MembersInjector<DefaultCallbackExecutor<CL>> membersInjector;
  
  public DefaultCallbackExecutor_Factory(MembersInjector<DefaultCallbackExecutor<CL>> membersInjector) {  
    this.membersInjector = membersInjector;
  }
  
  @Override
  public DefaultCallbackExecutor<CL> get() {  
    DefaultCallbackExecutor<CL> instance = new DefaultCallbackExecutor<CL>();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static <CL> Factory<DefaultCallbackExecutor<CL>> create(MembersInjector<DefaultCallbackExecutor<CL>> membersInjector) {    
    return new DefaultCallbackExecutor_Factory<CL>(membersInjector);
  }
}
