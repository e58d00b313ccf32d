/*
 * Declares the Dagger singleton component built from PebbleApiModule: make returns the PebbleApi,
 * and each inject overload fills the injectable members of an object the module obtained itself
 * rather than constructed through Dagger.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.storage.ValueStore;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules=PebbleApiModule.class)
public interface PebbleApiMaker {
	PebbleApi make();
	public void inject(PebbleComms pebbleComms);
	public void inject(ServerAuthentication serverAuthentication);
	public void inject(ServerComms serverComms);
	public void inject(CryptoAgent cryptoAgent);
	public void inject(PinOnGlass pinOnGlass);
	public void inject(ValueStore valueStore);
}
