package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.UserInformation;

import java.util.Map;

/**
 * Builds a PebbleApi. Entries in componentOverrides replace the default component for their type.
 * configuration holds only changes to the defaults.
 */
public interface PebbleApiBuilder {
	/**
	 * @param applicationInformation Information about the app
	 * @param userInformation User information
	 * @param notificationListener a notification listener
	 * @param configuration Changes to the defaults
	 * @param componentOverrides Components to override the defaults, which include: PebbleComms, ServerComms
	 * @return PebbleApi
	 */
	public PebbleApi build(final ApplicationInformation applicationInformation,
            final UserInformation userInformation,
            final NotificationListener notificationListener,
            final Configuration configuration,
            final Map<Class<?>,?> componentOverrides);
}
