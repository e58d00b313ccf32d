/*
 * Fills the field-injected dependencies of a DefaultKeepAliveProcess from Provider objects.
 * injectMembers first runs the KeepAliveProcess injector for inherited fields, then sets the six
 * fields declared in DefaultKeepAliveProcess, calling get() on each provider once per injection.
 * The factory calls it right after construction, so the fields are in place before start or
 * execute run.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.monitor.MonitorAgent;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DefaultKeepAliveProcess_MembersInjector implements MembersInjector<DefaultKeepAliveProcess> {
  /**
   * Injects the fields declared on KeepAliveProcess; it runs before the subclass fields are set.
   */
  private final MembersInjector<KeepAliveProcess> supertypeInjector;
  private final Provider<ApplicationInformation> applicationInformationProvider;
  private final Provider<CommandProcessor> commandProcessorProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<Configuration> configurationProvider;
  private final Provider<ExecutorService> executorServiceProvider;
  private final Provider<MonitorAgent> monitorAgentProvider;

  /**
   * Providers are only stored here; their values are fetched each time injectMembers runs.
   */
  public DefaultKeepAliveProcess_MembersInjector(
      MembersInjector<KeepAliveProcess> supertypeInjector,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<Configuration> configurationProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<MonitorAgent> monitorAgentProvider) {
    this.supertypeInjector = supertypeInjector;
    this.applicationInformationProvider = applicationInformationProvider;
    this.commandProcessorProvider = commandProcessorProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.configurationProvider = configurationProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.monitorAgentProvider = monitorAgentProvider;
  }

  @Override
  public void injectMembers(DefaultKeepAliveProcess instance) {
    // A null instance fails with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so inherited fields are set before the subclass fields; the six assignments
    // after it are independent of one another.
    supertypeInjector.injectMembers(instance);
    // The target fields are package-private, which lets this class in the same package assign them
    // directly.
    instance.applicationInformation = applicationInformationProvider.get();
    instance.commandProcessor = commandProcessorProvider.get();
    instance.stateManager = stateManagerProvider.get();
    instance.configuration = configurationProvider.get();
    instance.executorService = executorServiceProvider.get();
    instance.monitorAgent = monitorAgentProvider.get();
  }

  /**
   * Static way to build the injector from the KeepAliveProcess injector and one provider per
   * field.
   */
  public static MembersInjector<DefaultKeepAliveProcess> create(
      MembersInjector<KeepAliveProcess> supertypeInjector,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<Configuration> configurationProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<MonitorAgent> monitorAgentProvider) {
    return new DefaultKeepAliveProcess_MembersInjector(supertypeInjector, applicationInformationProvider, commandProcessorProvider, stateManagerProvider, configurationProvider, executorServiceProvider, monitorAgentProvider);
  }
}
