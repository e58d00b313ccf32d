/*
 * Implements Dagger's MembersInjector for ServerComms, following the same pattern as the
 * ServerAuthentication injector but with ten dependencies. These include the ExecutorService,
 * Organisation, MonitorAgent and a ServerAuthentication. Providers are captured at construction
 * and only queried inside injectMembers, where each result is handed to the setter of the same
 * type on the target. Fields, constructor, create and injectMembers all list the providers in the
 * same order, starting with ExecutorService.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.monitor.MonitorAgent;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Final and holding nothing beyond its providers, so one instance can inject any number of
 * ServerComms objects.
 */
public final class ServerComms_MembersInjector implements MembersInjector<ServerComms> {
	
	private final Provider<ExecutorService> executorServiceProvider;
	private final Provider<HttpCommunication> httpCommunicationProvider;
	private final Provider<ServerCommsUtils> serverCommsUtilsProvider;
	private final Provider<StateManager> stateManagerProvider;
	private final Provider<Configuration> configurationProvider;
	/**
	 * ServerComms receives its ServerAuthentication only through the value this provider yields,
	 * so that provider's binding decides which instance ServerComms talks to.
	 */
	private final Provider<ServerAuthentication> serverAuthenticationProvider;
	private final Provider<ApplicationInformation> applicationInformationProvider;
	private final Provider<UserInformation> userInformationProvider;
	private final Provider<Organisation> organisationProvider;
	private final Provider<MonitorAgent> monitorAgentProvider;
	
	/**
	 * Ten providers in a fixed order. Each has a distinct type argument, so passing them out of
	 * order fails to compile rather than wiring the wrong dependency.
	 */
	public ServerComms_MembersInjector(
			Provider<ExecutorService> executorServiceProvider,
			Provider<HttpCommunication> httpCommunicationProvider,
			Provider<ServerCommsUtils> serverCommsUtilsProvider,
			Provider<StateManager> stateManagerProvider,
			Provider<Configuration> configurationProvider,
			Provider<ServerAuthentication> serverAuthenticationProvider,
			Provider<ApplicationInformation> applicationInformationProvider,
			Provider<UserInformation> userInformationProvider,
			Provider<Organisation> organisationProvider,
			Provider<MonitorAgent> monitorAgentProvider) {
		
		this.executorServiceProvider = executorServiceProvider;
		this.httpCommunicationProvider = httpCommunicationProvider;
		this.serverCommsUtilsProvider = serverCommsUtilsProvider;
		this.stateManagerProvider = stateManagerProvider;
		this.configurationProvider = configurationProvider;
		this.serverAuthenticationProvider = serverAuthenticationProvider;
		this.applicationInformationProvider = applicationInformationProvider;
		this.userInformationProvider = userInformationProvider;
		this.organisationProvider = organisationProvider;
		this.monitorAgentProvider = monitorAgentProvider;
	}

	/**
	 * Static factory that passes the providers unchanged to the constructor and returns the
	 * MembersInjector interface.
	 */
	public static MembersInjector<ServerComms> create(
			Provider<ExecutorService> executorServiceProvider,
			Provider<HttpCommunication> httpCommunicationProvider,
			Provider<ServerCommsUtils> serverCommsUtilsProvider,
			Provider<StateManager> stateManagerProvider,
			Provider<Configuration> configurationProvider,
			Provider<ServerAuthentication> serverAuthenticationProvider,
			Provider<ApplicationInformation> applicationInformationProvider,
			Provider<UserInformation> userInformationProvider,
			Provider<Organisation> organisationProvider,
			Provider<MonitorAgent> monitorAgentProvider) {

		return new ServerComms_MembersInjector(executorServiceProvider,
				httpCommunicationProvider, serverCommsUtilsProvider, stateManagerProvider, configurationProvider, serverAuthenticationProvider, applicationInformationProvider, userInformationProvider, organisationProvider, monitorAgentProvider);
	}

	@Override
	public void injectMembers(ServerComms serverComms) {
		// A null target fails fast with NullPointerException before any provider is asked for a
		// value.
		if (serverComms == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Providers are called one per setter in this order. A provider that throws leaves the
		// setters before it already applied and those after it never called.
		serverComms.setExecutorService(executorServiceProvider.get());
		serverComms.setHttpCommunication(httpCommunicationProvider.get());
		serverComms.setServerCommsUtils(serverCommsUtilsProvider.get());
		serverComms.setStateManager(stateManagerProvider.get());
		serverComms.setConfiguration(configurationProvider.get());
		serverComms.setServerAuthentication(serverAuthenticationProvider.get());
		serverComms.setApplicationInformation(applicationInformationProvider.get());
		serverComms.setUserInformation(userInformationProvider.get());
		serverComms.setOrganisation(organisationProvider.get());
		serverComms.setMonitorAgent(monitorAgentProvider.get());
	}

}
