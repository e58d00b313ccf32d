/*
 * Dagger factory for DefaultProcessExecutor: each get() constructs a new executor and injects its
 * fields before returning it.
 */
package com.lormevo.pebble.api.process;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DefaultProcessExecutor_Factory implements Factory<DefaultProcessExecutor> {
  private final MembersInjector<DefaultProcessExecutor> membersInjector;

  public DefaultProcessExecutor_Factory(MembersInjector<DefaultProcessExecutor> membersInjector) {
    this.membersInjector = membersInjector;
  }

  @Override
  public DefaultProcessExecutor get() {
    // The queue thread is started later, by init().
    DefaultProcessExecutor instance = new DefaultProcessExecutor();
    // init() calls executorService.execute, so the executor service must be injected here before
    // init runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DefaultProcessExecutor> create(MembersInjector<DefaultProcessExecutor> membersInjector) {
    return new DefaultProcessExecutor_Factory(membersInjector);
  }
}
