/*
 * Supplies DefaultOrganisation objects through one enum constant, each get() building a new one.
 */
package com.lormevo.pebble.api;

import dagger.internal.Factory;

public enum DefaultOrganisation_Factory implements Factory<DefaultOrganisation> {
  INSTANCE;

  @Override
public DefaultOrganisation get() {
    return new DefaultOrganisation();
  }

  public static Factory<DefaultOrganisation> create() {
    return INSTANCE;
  }
}
