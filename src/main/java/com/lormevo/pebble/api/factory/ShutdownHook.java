/*
 * Thread whose run calls shutdown on each PebbleApi still registered with it. add attaches a
 * ShutdownListener that, once that API reports it has shut down, detaches itself and drops the API
 * from the list. get returns a read-only view of that same live list rather than a snapshot.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShutdownHook extends Thread {
	private static final Logger log = LogFactory.getLogger(ShutdownHook.class);
	private final List<PebbleApi> pebbleApis = new ArrayList<>();
	
	public void add(final PebbleApi pebbleApi) {
		pebbleApi.addShutdownListener(new ShutdownListener() {
			@Override
			public void hasShutdown(final Object source) {
				pebbleApi.removeShutdownListener(this);
				pebbleApis.remove(pebbleApi);
			}
		});
		pebbleApis.add(pebbleApi);
	}
	
	public List<PebbleApi> get() {
		return Collections.unmodifiableList(pebbleApis);
	}
	
	public void run() {
		log.log("Running Shutdown");
		for(final PebbleApi pebbleApi : pebbleApis) {
			pebbleApi.shutdown();
		}
	}
	
}
