/*
 * Supplies PebbleServerAuthentication instances. Each get call constructs a new object and runs
 * the given members injector on it before returning, so no instance is cached or shared and
 * injected fields are set before any caller sees the object.
 */
package com.lormevo.pebble.api.comms;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class PebbleServerAuthentication_Factory implements Factory<PebbleServerAuthentication>  {
  private final MembersInjector<PebbleServerAuthentication> membersInjector;

  public PebbleServerAuthentication_Factory(MembersInjector<PebbleServerAuthentication> membersInjector) {  
    this.membersInjector = membersInjector;
  }

  @Override
  public PebbleServerAuthentication get() {  
    PebbleServerAuthentication instance = new PebbleServerAuthentication();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PebbleServerAuthentication> create(MembersInjector<PebbleServerAuthentication> membersInjector) {  
      return new PebbleServerAuthentication_Factory(membersInjector);
  }
}
