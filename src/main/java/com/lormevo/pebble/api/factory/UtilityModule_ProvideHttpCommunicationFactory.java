/*
 * Produces the HttpCommunication binding by passing the DefaultHttpCommunication obtained from its
 * provider to the module's provideHttpCommunication method. The module decides what is returned;
 * this class only adds a null check on the way out.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.comms.util.DefaultHttpCommunication;
import com.lormevo.pebble.api.comms.util.HttpCommunication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideHttpCommunicationFactory implements Factory<HttpCommunication> {
  private final UtilityModule module;

  private final Provider<DefaultHttpCommunication> httpCommunicationProvider;

  public UtilityModule_ProvideHttpCommunicationFactory(UtilityModule module,
      Provider<DefaultHttpCommunication> httpCommunicationProvider) {
    this.module = module;
    this.httpCommunicationProvider = httpCommunicationProvider;
  }

  @Override
  public HttpCommunication get() {
    HttpCommunication communication = module.provideHttpCommunication(httpCommunicationProvider.get());
    // If the module method yields null, get() throws instead of returning it, so consumers can
    // rely on a non-null HttpCommunication.
    if (communication == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return communication;
  }

  public static Factory<HttpCommunication> create(UtilityModule module,
      Provider<DefaultHttpCommunication> httpCommunicationProvider) {
    return new UtilityModule_ProvideHttpCommunicationFactory(module, httpCommunicationProvider);
  }
}
