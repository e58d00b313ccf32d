/*
 * Supplies the comms, authentication, organisation, crypto, storage, monitor and PIN-on-glass
 * singletons for the PebbleApiMaker component, taking each from the override map when present and
 * otherwise from InstanceLoader. Objects obtained this way are handed back to the component for
 * member injection, and all but the value store then get init, so setComponent has to run before
 * any provider that calls inject. The monitor, PIN-on-glass, crypto and value-store providers fall
 * back to NoAgent, NoPinOnGlass, NoCryptoAgent or NoValueStore when the silent lookup yields null.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.DefaultPebbleApi;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.SwappablePebbleComms;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.cryptography.NoCryptoAgent;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.monitor.NoAgent;
import com.lormevo.pebble.api.pog.NoPinOnGlass;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.storage.NoValueStore;
import com.lormevo.pebble.api.storage.ValueStore;

import dagger.Provides;

import java.util.Map;

import javax.inject.Singleton;

@dagger.Module(
		includes = {
				ConfigurationModule.class,
				CallbackModule.class,
				UtilityModule.class,
				ThreadModule.class
		})
public class PebbleApiModule {

	// Null until setComponent, so the inject calls below would throw NullPointerException before
	// then.
	private PebbleApiMaker pebbleApiMaker;
	// Override instances keyed by the type they replace; a null map sends every lookup to
	// InstanceLoader.
	private final Map<Class<?>, ?> objects;
	
	public PebbleApiModule(final Map<Class<?>, ?> objects) {
        this.objects = objects;
    }
	
	public void setComponent(final PebbleApiMaker pebbleApiMaker) {
		this.pebbleApiMaker = pebbleApiMaker;
	}
	
	private <T> T getInstance(final Class<T> clazz) {
		return getInstance(clazz, false);
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getInstance(final Class<T> clazz, final boolean silent) {
		// A null map, a missing key or a null entry all fall through to InstanceLoader, with the
		// silent flag passed on.
		final Object object = objects != null ? objects.get(clazz) : null;
		if (object == null) {
			return InstanceLoader.load(clazz, silent);
		}
		return (T) object;
	}
	
	@Provides @Singleton
	public ServerComms provideServerComms() {
		ServerComms serverComms = getInstance(ServerComms.class);		
		pebbleApiMaker.inject(serverComms);
		serverComms.init();
		return serverComms;
	}
	@Provides @Singleton
	public ServerAuthentication provideServerAuthentication() {
		ServerAuthentication serverAuthentication = getInstance(ServerAuthentication.class);
		pebbleApiMaker.inject(serverAuthentication);
		serverAuthentication.init();
		return serverAuthentication;
	}
	@Provides @Singleton
	public PebbleComms providePebbleComms() {
		PebbleComms pebbleComms = getInstance(PebbleComms.class);
		// Comms that are not already swappable are wrapped, so the graph always gets a
		// SwappablePebbleComms, and inject and init run on the wrapper rather than on the wrapped
		// object.
		if (SwappablePebbleComms.class.isInstance(pebbleComms) == false) {
			pebbleComms = new SwappablePebbleComms(pebbleComms);
		}
		pebbleApiMaker.inject(pebbleComms);		
		pebbleComms.init();
		return pebbleComms;
	}
	@Provides @Singleton
	public PebbleApi providePebbleApi(final DefaultPebbleApi pebbleApi) {
		// init is called only if DefaultPebbleApi implements InitAndDestroy.
		if (InitAndDestroy.class.isInstance(pebbleApi)) 
			InitAndDestroy.class.cast(pebbleApi).init();
		return pebbleApi;
	}
	@Provides @Singleton
	public Organisation provideOrganisation() {
		return getInstance(Organisation.class);
	}
	@Provides @Singleton
	public MonitorAgent provideMonitorAgent() {
		MonitorAgent monitorAgent = getInstance(MonitorAgent.class, true);
		// Returned as found, without inject or init, like the PIN-on-glass below.
		if (monitorAgent != null)
			return monitorAgent;
		return new NoAgent();
	}
	@Provides @Singleton
	public PinOnGlass providePinOnGlass() {
		PinOnGlass pog = getInstance(PinOnGlass.class, true);
		if (pog != null)
			return pog;
		return new NoPinOnGlass();
	}
	@Provides @Singleton
	public CryptoAgent provideCryptoAgent() {
		CryptoAgent cryptoAgent = getInstance(CryptoAgent.class, true);
		// The fallback crypto agent is still injected and initialised, unlike NoAgent and
		// NoPinOnGlass.
		if (cryptoAgent == null)
			cryptoAgent = new NoCryptoAgent();
		pebbleApiMaker.inject(cryptoAgent);
		cryptoAgent.init();
		return cryptoAgent;
	}
	@Provides @Singleton
	public ValueStore provideValueStore() {
		ValueStore valueStore = getInstance(ValueStore.class, true);
		if (valueStore == null)
			valueStore = new NoValueStore();
		pebbleApiMaker.inject(valueStore);
		return valueStore;
	}
	
}
