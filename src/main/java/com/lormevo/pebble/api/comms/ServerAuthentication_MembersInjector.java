/*
 * Implements Dagger's MembersInjector for ServerAuthentication. It holds one Provider per injected
 * dependency, and on injectMembers it pulls a value from each and passes it to the matching setter
 * declared on the interface. The constructor and the static create method take the providers in
 * the same order. That order puts HttpCommunication before Configuration, unlike the field order,
 * and callers must follow the parameter order.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.comms.util.HttpCommunication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerAuthentication_MembersInjector implements MembersInjector<ServerAuthentication> {
	
	private final Provider<Configuration> configurationProvider;
	private final Provider<HttpCommunication> httpCommunicationProvider;
	private final Provider<ServerCommsUtils> serverCommsUtilsProvider;
	private final Provider<StateManager> stateManagerProvider;
	private final Provider<ApplicationInformation> applicationInformationProvider;
	private final Provider<UserInformation> userInformationProvider;
	
	/**
	 * Stores the providers without calling them, so no dependency is obtained until injectMembers
	 * runs.
	 */
	public ServerAuthentication_MembersInjector(
			Provider<HttpCommunication> httpCommunicationProvider,
			Provider<Configuration> configurationProvider,
			Provider<ServerCommsUtils> serverCommsUtilsProvider,
			Provider<StateManager> stateManagerProvider,
			Provider<ApplicationInformation> applicationInformationProvider,
			Provider<UserInformation> userInformationProvider) {
		
		this.httpCommunicationProvider = httpCommunicationProvider;
		this.configurationProvider = configurationProvider;
		this.serverCommsUtilsProvider = serverCommsUtilsProvider;
		this.stateManagerProvider = stateManagerProvider;
		this.applicationInformationProvider = applicationInformationProvider;
		this.userInformationProvider = userInformationProvider;
	}

	/**
	 * Factory equivalent to the constructor; it returns the interface type so callers depend only
	 * on MembersInjector.
	 */
	public static MembersInjector<ServerAuthentication> create(
			Provider<HttpCommunication> httpCommunicationProvider,
			Provider<Configuration> configurationProvider,
			Provider<ServerCommsUtils> serverCommsUtilsProvider,
			Provider<StateManager> stateManagerProvider,
			Provider<ApplicationInformation> applicationInformationProvider,
			Provider<UserInformation> userInformationProvider) {

		return new ServerAuthentication_MembersInjector(
				httpCommunicationProvider, configurationProvider, serverCommsUtilsProvider, stateManagerProvider, applicationInformationProvider, userInformationProvider);
	}

	@Override
	public void injectMembers(ServerAuthentication serverAuthentication) {
		// Rejects a null target up front, so no provider is queried for an object that cannot
		// receive the values.
		if (serverAuthentication == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each call asks its Provider afresh, so whether repeated injections share instances
		// depends on how that provider was bound. The setters always run in this fixed sequence,
		// HttpCommunication first.
		serverAuthentication.setHttpCommunication(httpCommunicationProvider.get());
		serverAuthentication.setConfiguration(configurationProvider.get());
		serverAuthentication.setServerCommsUtils(serverCommsUtilsProvider.get());
		serverAuthentication.setStateManager(stateManagerProvider.get());
		serverAuthentication.setApplicationInformation(applicationInformationProvider.get());
		serverAuthentication.setUserInformation(userInformationProvider.get());
	}

}
