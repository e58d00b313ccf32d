package com.lormevo.pebble.api;

import com.lormevo.pebble.api.factory.DefaultPebbleApiBuilder;
import com.lormevo.pebble.api.factory.InstanceLoader;
import com.lormevo.pebble.api.factory.ShutdownHook;

import java.util.List;

/**
 * Entry point of the API. Every API created here is shut down when the JVM exits, unless it was
 * shut down before.
 */
public final class PebbleApiFactory {

	private static final ShutdownHook shutdownHook = new ShutdownHook();

	static {
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	private PebbleApiFactory() {
	}

	/**
	 * Builds and initialises a new API.
	 * 
	 * @param configuration
	 *            changes to the defaults; it also names the implementations that are loaded, such
	 *            as the {@link com.lormevo.pebble.api.comms.PebbleComms} for its comms prefix
	 */
	public static PebbleApi create(ApplicationInformation applicationInformation, UserInformation userInformation,
			NotificationListener notificationListener, Configuration configuration) throws PebbleApiException {
		InstanceLoader.useConfiguration(configuration);
		PebbleApi pebbleApi = new DefaultPebbleApiBuilder().build(applicationInformation, userInformation,
				notificationListener, configuration, null);
		shutdownHook.add(pebbleApi);
		return pebbleApi;
	}

	/**
	 * @return the APIs created here and not shut down yet, oldest first
	 */
	public static List<PebbleApi> getCurrentPebbleApis() {
		return shutdownHook.get();
	}
}
