/*
 * Dagger module binding the library's process, callback, command, state, HTTP, keep-alive and
 * server-comms utility interfaces to their Default implementations as singletons. Five of the
 * providers call init on the injected instance before handing it out, so with singleton scope init
 * runs once per component, when the interface is first requested. KeepAliveProcess and
 * ServerCommsUtils are returned untouched.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.DefaultStateManager;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.callback.DefaultCallbackExecutor;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.command.DefaultCommandProcessor;
import com.lormevo.pebble.api.comms.DefaultServerCommsUtils;
import com.lormevo.pebble.api.comms.ServerCommsUtils;
import com.lormevo.pebble.api.comms.util.DefaultHttpCommunication;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.process.DefaultKeepAliveProcess;
import com.lormevo.pebble.api.process.DefaultProcessExecutor;
import com.lormevo.pebble.api.process.KeepAliveProcess;
import com.lormevo.pebble.api.process.ProcessExecutor;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

@dagger.Module
public class UtilityModule {

	@Inject
	public UtilityModule() {	
	}
	
	@Provides @Singleton
	public ProcessExecutor provideProcessManager(final DefaultProcessExecutor processManager) {
		processManager.init();
		return processManager;
	}

	@Provides @Singleton
	public CallbackExecutor<Object> provideCallbackExecutor(final DefaultCallbackExecutor<Object> callbackExecutor) {
		// The binding key is CallbackExecutor of Object only, so a request for a CallbackExecutor
		// with another type argument does not match it.
		callbackExecutor.init();
		return callbackExecutor;
	}
	@Provides @Singleton
	public CommandProcessor provideCommandProcessor(final DefaultCommandProcessor commandProcessor) {
		commandProcessor.init();
		return commandProcessor;
	}
	@Provides @Singleton
	public StateManager provideStateManager(final DefaultStateManager stateManager) {
		stateManager.init();
		return stateManager;
	}
	@Provides @Singleton
	public HttpCommunication provideHttpCommunication(final DefaultHttpCommunication defaultHttpCommunication) {
		defaultHttpCommunication.init();
		return defaultHttpCommunication;
	}
	
	@Provides @Singleton
	public KeepAliveProcess provideKeepAliveProcess(final DefaultKeepAliveProcess defaultKeepAliveProcess) {
		return defaultKeepAliveProcess;
	}
	
	@Provides @Singleton
	public ServerCommsUtils provideServerCommsUtils(final DefaultServerCommsUtils defaultServerCommsUtils) {
		return defaultServerCommsUtils;
	}
}
