/*
 * Turns the caller's app info, user info, listener, configuration and override map into modules
 * and builds the component. It then hands that component back to PebbleApiModule and returns the
 * API the component makes.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.UserInformation;

import java.util.Map;

/**
 * Default builder of {@link PebbleApi}.
 */
public class DefaultPebbleApiBuilder implements PebbleApiBuilder {
  @Override
  public PebbleApi build(ApplicationInformation appInfo, UserInformation userInfo,
                         NotificationListener listener, Configuration config,
                         Map<Class<?>, ?> overrides) {

    ConfigurationModule configurationModule = new ConfigurationModule(config);

    CallbackModule callbackModule = new CallbackModule(appInfo, userInfo, listener);

    // The override map goes only to PebbleApiModule, which supplies the comms, crypto, storage,
    // PinOnGlass, organisation, monitor and API bindings.
    PebbleApiModule pebbleApiModule = new PebbleApiModule(overrides);

    UtilityModule utilityModule = new UtilityModule();

    ThreadModule threadModule = new ThreadModule();

    PebbleApiMaker component = DaggerPebbleApiMaker.builder()
        .configurationModule(configurationModule)
        .callbackModule(callbackModule)
        .pebbleApiModule(pebbleApiModule)
        .utilityModule(utilityModule)
        .threadModule(threadModule)
        .build();

    // setComponent runs before make, so the module already holds the component when the API graph
    // is first created.
    pebbleApiModule.setComponent(component);

    return component.make();
  }
}
