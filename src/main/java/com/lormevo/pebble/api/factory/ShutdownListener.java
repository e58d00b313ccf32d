/*
 * Callback told that an object, passed as source, has shut down.
 */
package com.lormevo.pebble.api.factory;

public interface ShutdownListener {
	public void hasShutdown(final Object source);
}
