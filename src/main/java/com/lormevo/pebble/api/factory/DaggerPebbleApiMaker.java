/*
 * Wires the API's object graph from five modules into one component. initialize builds providers
 * in dependency order. For most types, a factory constructs the concrete class and then runs a
 * members injector to fill its fields. A module method then adapts the result to its interface,
 * and a ScopedProvider caches it so every consumer shares one instance. make returns the cached
 * PebbleApi at the top of that chain. The inject methods fill the fields of objects obtained
 * elsewhere with those same shared instances. Builder must supply the required modules before
 * initialize runs.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.DefaultPebbleApi;
import com.lormevo.pebble.api.DefaultPebbleApi_Factory;
import com.lormevo.pebble.api.DefaultPebbleApi_MembersInjector;
import com.lormevo.pebble.api.DefaultStateManager;
import com.lormevo.pebble.api.DefaultStateManager_Factory;
import com.lormevo.pebble.api.DefaultStateManager_MembersInjector;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.callback.DefaultCallbackExecutor;
import com.lormevo.pebble.api.callback.DefaultCallbackExecutor_Factory;
import com.lormevo.pebble.api.callback.DefaultCallbackExecutor_MembersInjector;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.command.DefaultCommandProcessor;
import com.lormevo.pebble.api.command.DefaultCommandProcessor_Factory;
import com.lormevo.pebble.api.command.DefaultCommandProcessor_MembersInjector;
import com.lormevo.pebble.api.comms.DefaultServerCommsUtils;
import com.lormevo.pebble.api.comms.DefaultServerCommsUtils_Factory;
import com.lormevo.pebble.api.comms.DefaultServerCommsUtils_MembersInjector;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.PebbleComms_MembersInjector;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerAuthentication_MembersInjector;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServerCommsUtils;
import com.lormevo.pebble.api.comms.ServerComms_MembersInjector;
import com.lormevo.pebble.api.comms.util.DefaultHttpCommunication;
import com.lormevo.pebble.api.comms.util.DefaultHttpCommunication_Factory;
import com.lormevo.pebble.api.comms.util.DefaultHttpCommunication_MembersInjector;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.cryptography.CryptoAgent_MembersInjector;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.pog.PinOnGlass_MembersInjector;
import com.lormevo.pebble.api.process.DefaultKeepAliveProcess;
import com.lormevo.pebble.api.process.DefaultKeepAliveProcess_Factory;
import com.lormevo.pebble.api.process.DefaultKeepAliveProcess_MembersInjector;
import com.lormevo.pebble.api.process.DefaultProcessExecutor;
import com.lormevo.pebble.api.process.DefaultProcessExecutor_Factory;
import com.lormevo.pebble.api.process.DefaultProcessExecutor_MembersInjector;
import com.lormevo.pebble.api.process.KeepAliveProcess;
import com.lormevo.pebble.api.process.ProcessExecutor;
import com.lormevo.pebble.api.storage.ValueStore;
import com.lormevo.pebble.api.storage.ValueStore_MembersInjector;
import com.lormevo.pebble.api.thread.DefaultExecutorService;
import com.lormevo.pebble.api.thread.DefaultExecutorService_Factory;
import com.lormevo.pebble.api.thread.DefaultThreadGroup;
import com.lormevo.pebble.api.thread.DefaultThreadGroup_Factory;
import com.lormevo.pebble.api.thread.DefaultThreadGroup_MembersInjector;
import com.lormevo.pebble.api.thread.DefaultUncaughtExceptionHandler;
import com.lormevo.pebble.api.thread.DefaultUncaughtExceptionHandler_Factory;
import com.lormevo.pebble.api.thread.DefaultUncaughtExceptionHandler_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Holds one provider or members injector per binding. Every field is assigned once in initialize
 * and read afterwards, so the component keeps no other state.
 */
public final class DaggerPebbleApiMaker implements PebbleApiMaker {
  private Provider<PebbleApi> providePebbleApiProvider;
  private Provider<CommandProcessor> provideCommandProcessorProvider;
  private Provider<ApplicationInformation> provideApplicationInformationProvider;
  private Provider<NotificationListener> provideNotificationListenerProvider;
  private Provider<DefaultPebbleApi> defaultPebbleApiProvider;
  private MembersInjector<DefaultPebbleApi> defaultPebbleApiMembersInjector;
  /**
   * Despite the field name, this provider supplies the ProcessExecutor binding, and
   * DefaultPebbleApi receives it as its first injected member.
   */
  private Provider<ProcessExecutor> provideProcessManagerProvider;
  private Provider<StateManager> provideStateManagerProvider;
  private Provider<KeepAliveProcess> provideKeepAliveProcessProvider;
  private Provider<DefaultUncaughtExceptionHandler> defaultUncaughtExceptionHandlerProvider;
  private MembersInjector<DefaultUncaughtExceptionHandler>
      defaultUncaughtExceptionHandlerMembersInjector;
  private Provider<Thread.UncaughtExceptionHandler> provideUncaughtExceptionHandlerProvider;
  private Provider<DefaultThreadGroup> defaultThreadGroupProvider;
  private MembersInjector<DefaultThreadGroup> defaultThreadGroupMembersInjector;
  private Provider<ThreadGroup> provideThreadGroupProvider;
  private Provider<DefaultExecutorService> defaultExecutorServiceProvider;
  private Provider<ExecutorService> provideExecutorServiceProvider;
  private Provider<Configuration> provideConfigurationProvider;
  private Provider<HttpCommunication> provideHttpCommunicationProvider;
  private Provider<DefaultProcessExecutor> defaultProcessExecutorProvider;
  private MembersInjector<DefaultProcessExecutor> defaultProcessExecutorMembersInjector;
  private Provider<UserInformation> provideUserInformationProvider;
  private Provider<ValueStore> provideValueStoreProvider;
  private Provider<Organisation> provideOrganisationProvider;
  private MembersInjector<DefaultStateManager> defaultStateManagerMembersInjector;
  private Provider<DefaultStateManager> defaultStateManagerProvider;
  private Provider<CallbackExecutor<Object>> provideCallbackExecutorProvider;
  private Provider<DefaultCallbackExecutor<Object>> defaultCallbackExecutorProvider;
  private MembersInjector<DefaultCallbackExecutor<Object>> defaultCallbackExecutorMembersInjector;
  private Provider<DefaultCommandProcessor> defaultCommandProcessorProvider;
  private MembersInjector<DefaultCommandProcessor> defaultCommandProcessorMembersInjector;
  private Provider<DefaultHttpCommunication> defaultHttpCommunicationProvider;
  private MembersInjector<DefaultHttpCommunication> defaultHttpCommunicationMembersInjector;
  private Provider<PebbleComms> providePebbleCommsProvider;
  private Provider<ServerComms> provideServerCommsProvider;
  private Provider<ServerAuthentication> provideServerAuthenticationProvider;
  private Provider<DefaultServerCommsUtils> defaultServerCommsUtilsProvider;
  private MembersInjector<DefaultServerCommsUtils> defaultServerCommsUtilsMembersInjector;
  private Provider<ServerCommsUtils> provideServerCommsUtilsProvider;
  private MembersInjector<ServerComms> serverCommsMembersInjector;
  private MembersInjector<PebbleComms> pebbleCommsMembersInjector;
  private MembersInjector<ServerAuthentication> serverAuthenticationMembersInjector;
  private Provider<PinOnGlass> providePinOnGlassProvider;
  private MembersInjector<PinOnGlass> pinOnGlassMembersInjector;
  private Provider<CryptoAgent> provideCryptoAgentProvider;
  private MembersInjector<CryptoAgent> cryptoAgentMembersInjector;
  private MembersInjector<ValueStore> valueStoreMembersInjector;
  private MembersInjector<DefaultKeepAliveProcess> defaultKeepAliveProcessMembersInjector;
  private Provider<DefaultKeepAliveProcess> defaultKeepAliveProcessProvider;

  /**
   * Assigned near the top of initialize because the uncaught exception handler, state manager,
   * keep-alive process, API and ServerComms injector all take it.
   */
  private Provider<MonitorAgent> provideMonitorAgentProvider;

  /**
   * Only Builder.build calls this constructor, after it has checked or defaulted every module that
   * initialize dereferences.
   */
  private DaggerPebbleApiMaker(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts an empty Builder; pebbleApiModule, configurationModule and callbackModule must all be
   * set before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each create call captures the provider objects held in fields at
   * that moment. Moving a line above the fields it reads would wire in null. Nothing is
   * instantiated here, though, because providers only create objects when get is called.
   */
  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {

    // Configuration comes first because the thread group, executor service, state manager, process
    // executor and most later bindings read it. ScopedProvider caches the first value the module
    // factory returns.
    this.provideConfigurationProvider =
        ScopedProvider.create(
            ConfigurationModule_ProvideConfigurationFactory.create(builder.configurationModule));

    this.provideMonitorAgentProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideMonitorAgentFactory.create(builder.pebbleApiModule));

    // The handler's only injected field is the monitor agent. Its factory constructs the handler
    // and then runs this injector on it.
    this.defaultUncaughtExceptionHandlerMembersInjector =
        DefaultUncaughtExceptionHandler_MembersInjector.create(
            provideMonitorAgentProvider);

    // This factory makes a new handler on each get, but it is only reached through the scoped
    // provider below, so one handler exists per component.
    this.defaultUncaughtExceptionHandlerProvider =
        DefaultUncaughtExceptionHandler_Factory.create(
            defaultUncaughtExceptionHandlerMembersInjector);

    // ThreadModule adapts the concrete handler to Thread.UncaughtExceptionHandler, which is the
    // type the thread group injector asks for.
    this.provideUncaughtExceptionHandlerProvider = ScopedProvider.create(
        ThreadModule_ProvideUncaughtExceptionHandlerFactory.create(builder.threadModule,
            defaultUncaughtExceptionHandlerProvider));

    // The no-op first argument is the supertype injector, meaning no fields above
    // DefaultThreadGroup are injected. The handler is set by field injection, so the group has it
    // only after its constructor returns.
    this.defaultThreadGroupMembersInjector =
        DefaultThreadGroup_MembersInjector.create(MembersInjectors.noOp(),
            provideUncaughtExceptionHandlerProvider);

    // Configuration goes to the DefaultThreadGroup constructor, while the handler arrives through
    // the members injector.
    this.defaultThreadGroupProvider =
        DefaultThreadGroup_Factory.create(defaultThreadGroupMembersInjector,
            provideConfigurationProvider);

    // This single ThreadGroup is shared by the executor service and the PebbleComms injector.
    this.provideThreadGroupProvider = ScopedProvider.create(
        ThreadModule_ProvideThreadGroupFactory.create(builder.threadModule,
            defaultThreadGroupProvider));

    // DefaultExecutorService receives configuration and thread group through its constructor and
    // has no injected fields.
    this.defaultExecutorServiceProvider =
        DefaultExecutorService_Factory.create(MembersInjectors.noOp(),
            provideConfigurationProvider, provideThreadGroupProvider);

    // This one ExecutorService is shared by the callback executor, process executor, command
    // processor, keep-alive process, HTTP communication and ServerComms.
    this.provideExecutorServiceProvider = ScopedProvider.create(
        ThreadModule_ProvideExecutorServiceFactory.create(builder.threadModule,
            defaultExecutorServiceProvider));

    // Organisation comes from PebbleApiModule alone, and the state manager, command processor, API
    // and ServerComms all share it.
    this.provideOrganisationProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideOrganisationFactory.create(builder.pebbleApiModule));

    // ApplicationInformation is the caller's object held by CallbackModule. It is cached so every
    // consumer sees that same instance.
    this.provideApplicationInformationProvider =
        ScopedProvider.create(
            CallbackModule_ProvideApplicationInformationFactory.create(builder.callbackModule));

    // The callback executor gets only the shared executor service, injected into a field.
    this.defaultCallbackExecutorMembersInjector =
        DefaultCallbackExecutor_MembersInjector.create(MembersInjectors.noOp(),
            provideExecutorServiceProvider);

    this.defaultCallbackExecutorProvider =
        DefaultCallbackExecutor_Factory.create(defaultCallbackExecutorMembersInjector);

    // UtilityModule adapts DefaultCallbackExecutor<Object> to CallbackExecutor<Object>, which is
    // the type the state manager expects.
    this.provideCallbackExecutorProvider = ScopedProvider.create(
        UtilityModule_ProvideCallbackExecutorFactory.create(builder.utilityModule,
            defaultCallbackExecutorProvider));

    // CryptoAgent, ValueStore and PinOnGlass are obtained from PebbleApiModule, and each also has
    // an inject method on this component that fills its fields.
    this.provideCryptoAgentProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideCryptoAgentFactory.create(builder.pebbleApiModule));

    this.provideValueStoreProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideValueStoreFactory.create(builder.pebbleApiModule));

    this.providePinOnGlassProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvidePinOnGlassFactory.create(builder.pebbleApiModule));

    // The state manager takes eight field-injected dependencies. Apart from the notification
    // listener, which goes to its constructor, it depends on nothing built from the shared
    // executor service.
    this.defaultStateManagerMembersInjector =
        DefaultStateManager_MembersInjector.create(provideConfigurationProvider,
            provideOrganisationProvider, provideApplicationInformationProvider,
            provideMonitorAgentProvider, provideCallbackExecutorProvider,
            provideCryptoAgentProvider, provideValueStoreProvider, providePinOnGlassProvider);

    this.provideNotificationListenerProvider =
        ScopedProvider.create(
            CallbackModule_ProvideNotificationListenerFactory.create(builder.callbackModule));

    // The notification listener is a constructor argument, so it is available before the eight
    // injected fields are set.
    this.defaultStateManagerProvider =
        DefaultStateManager_Factory.create(defaultStateManagerMembersInjector,
            provideNotificationListenerProvider);

    // Nearly every later binding depends on this state manager, including the process executor,
    // command processor, keep-alive process, API, HTTP communication, both comms injectors,
    // authentication and PinOnGlass.
    this.provideStateManagerProvider = ScopedProvider.create(
        UtilityModule_ProvideStateManagerFactory.create(builder.utilityModule,
            defaultStateManagerProvider));

    // Besides the no-op supertype injector, the process executor gets the executor service,
    // configuration and state manager as fields.
    this.defaultProcessExecutorMembersInjector =
        DefaultProcessExecutor_MembersInjector.create(MembersInjectors.noOp(),
            provideExecutorServiceProvider, provideConfigurationProvider,
            provideStateManagerProvider);

    this.defaultProcessExecutorProvider =
        DefaultProcessExecutor_Factory.create(defaultProcessExecutorMembersInjector);

    this.provideProcessManagerProvider = ScopedProvider.create(
        UtilityModule_ProvideProcessManagerFactory.create(builder.utilityModule,
            defaultProcessExecutorProvider));

    // PebbleComms, ServerComms and ServerAuthentication come from PebbleApiModule rather than from
    // factories in this component. Their fields are filled through the inject methods below.
    this.providePebbleCommsProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvidePebbleCommsFactory.create(builder.pebbleApiModule));

    this.provideServerCommsProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideServerCommsFactory.create(builder.pebbleApiModule));

    this.provideServerAuthenticationProvider =
        ScopedProvider.create(
            PebbleApiModule_ProvideServerAuthenticationFactory.create(builder.pebbleApiModule));

    // The command processor gets seven injected fields, including all three comms bindings. It is
    // shared by the keep-alive process and the API.
    this.defaultCommandProcessorMembersInjector =
        DefaultCommandProcessor_MembersInjector.create(provideExecutorServiceProvider,
            provideConfigurationProvider, provideStateManagerProvider,
            provideOrganisationProvider, providePebbleCommsProvider, provideServerCommsProvider,
            provideServerAuthenticationProvider);

    this.defaultCommandProcessorProvider =
        DefaultCommandProcessor_Factory.create(defaultCommandProcessorMembersInjector);

    this.provideCommandProcessorProvider = ScopedProvider.create(
        UtilityModule_ProvideCommandProcessorFactory.create(builder.utilityModule,
            defaultCommandProcessorProvider));

    // UserInformation is the caller's object from CallbackModule, shared by the API, ServerComms
    // and ServerAuthentication.
    this.provideUserInformationProvider =
        ScopedProvider.create(
            CallbackModule_ProvideUserInformationFactory.create(builder.callbackModule));

    // The keep-alive process depends on the command processor, so the command processor chain must
    // be assigned above it.
    this.defaultKeepAliveProcessMembersInjector =
        DefaultKeepAliveProcess_MembersInjector.create(MembersInjectors.noOp(),
            provideApplicationInformationProvider, provideCommandProcessorProvider,
            provideStateManagerProvider, provideConfigurationProvider,
            provideExecutorServiceProvider, provideMonitorAgentProvider);

    this.defaultKeepAliveProcessProvider =
        DefaultKeepAliveProcess_Factory.create(defaultKeepAliveProcessMembersInjector);

    this.provideKeepAliveProcessProvider = ScopedProvider.create(
        UtilityModule_ProvideKeepAliveProcessFactory.create(builder.utilityModule,
            defaultKeepAliveProcessProvider));

    // DefaultPebbleApi takes eleven injected fields, covering the top-level services above plus
    // the comms, crypto and monitor bindings.
    this.defaultPebbleApiMembersInjector =
        DefaultPebbleApi_MembersInjector.create(provideProcessManagerProvider,
            provideCommandProcessorProvider, provideStateManagerProvider,
            provideUserInformationProvider, providePebbleCommsProvider,
            provideServerCommsProvider, provideServerAuthenticationProvider,
            provideOrganisationProvider, provideKeepAliveProcessProvider,
            provideCryptoAgentProvider, provideMonitorAgentProvider);

    this.defaultPebbleApiProvider =
        DefaultPebbleApi_Factory.create(defaultPebbleApiMembersInjector);

    // This is the root of the graph. The first get runs the whole chain, and later calls return
    // the cached API.
    this.providePebbleApiProvider = ScopedProvider.create(
        PebbleApiModule_ProvidePebbleApiFactory.create(builder.pebbleApiModule,
            defaultPebbleApiProvider));

    // HTTP communication and server comms utils are assigned after the API chain because only the
    // ServerComms and ServerAuthentication injectors read them. Since providers are lazy, this
    // placement still works.
    this.defaultHttpCommunicationMembersInjector =
        DefaultHttpCommunication_MembersInjector.create(provideExecutorServiceProvider,
            provideApplicationInformationProvider, provideConfigurationProvider,
            provideStateManagerProvider);

    this.defaultHttpCommunicationProvider =
        DefaultHttpCommunication_Factory.create(defaultHttpCommunicationMembersInjector);

    this.provideHttpCommunicationProvider = ScopedProvider.create(
        UtilityModule_ProvideHttpCommunicationFactory.create(builder.utilityModule,
            defaultHttpCommunicationProvider));

    this.defaultServerCommsUtilsMembersInjector =
        DefaultServerCommsUtils_MembersInjector.create(provideConfigurationProvider,
            provideStateManagerProvider, provideApplicationInformationProvider);

    this.defaultServerCommsUtilsProvider =
        DefaultServerCommsUtils_Factory.create(defaultServerCommsUtilsMembersInjector);

    this.provideServerCommsUtilsProvider = ScopedProvider.create(
        UtilityModule_ProvideServerCommsUtilsFactory.create(builder.utilityModule,
            defaultServerCommsUtilsProvider));

    // ServerComms receives ten dependencies by field injection, including HTTP communication, the
    // comms utils and authentication. It is applied through inject(ServerComms).
    this.serverCommsMembersInjector =
        ServerComms_MembersInjector.create(provideExecutorServiceProvider,
            provideHttpCommunicationProvider, provideServerCommsUtilsProvider,
            provideStateManagerProvider, provideConfigurationProvider,
            provideServerAuthenticationProvider, provideApplicationInformationProvider,
            provideUserInformationProvider, provideOrganisationProvider,
            provideMonitorAgentProvider);

    // PebbleComms is the only injected type that takes the thread group directly, alongside
    // configuration, app info and state manager.
    this.pebbleCommsMembersInjector =
        PebbleComms_MembersInjector.create(provideConfigurationProvider,
            provideThreadGroupProvider, provideApplicationInformationProvider,
            provideStateManagerProvider);

    // ServerAuthentication shares the same HTTP communication and comms utils instances as
    // ServerComms.
    this.serverAuthenticationMembersInjector =
        ServerAuthentication_MembersInjector.create(provideHttpCommunicationProvider,
            provideConfigurationProvider, provideServerCommsUtilsProvider,
            provideStateManagerProvider, provideApplicationInformationProvider,
            provideUserInformationProvider);

    // PinOnGlass needs only the state manager.
    this.pinOnGlassMembersInjector = PinOnGlass_MembersInjector.create(provideStateManagerProvider);

    // CryptoAgent gets app info and the shared ValueStore, so it sees the same store that the
    // state manager uses.
    this.cryptoAgentMembersInjector =
        CryptoAgent_MembersInjector.create(provideApplicationInformationProvider,
            provideValueStoreProvider);

    this.valueStoreMembersInjector =
        ValueStore_MembersInjector.create(provideApplicationInformationProvider);
  }

  /**
   * Every call returns the same PebbleApi, because the root provider is scoped.
   */
  @Override
  public PebbleApi make() {
    return providePebbleApiProvider.get();
  }

  /**
   * Fills the fields of a ServerComms the caller already holds, using this component's shared
   * instances. It does not create or cache the object itself. The other inject methods behave the
   * same way for their types.
   */
  @Override
  public void inject(ServerComms serverComms) {
    serverCommsMembersInjector.injectMembers(serverComms);
  }

  @Override
  public void inject(PebbleComms pebbleComms) {
    pebbleCommsMembersInjector.injectMembers(pebbleComms);
  }

  @Override
  public void inject(ServerAuthentication serverAuthentication) {
    serverAuthenticationMembersInjector.injectMembers(serverAuthentication);
  }

  @Override
  public void inject(PinOnGlass pinOnGlass) {
    pinOnGlassMembersInjector.injectMembers(pinOnGlass);
  }

  @Override
  public void inject(CryptoAgent cryptoAgent) {
    cryptoAgentMembersInjector.injectMembers(cryptoAgent);
  }

  @Override
  public void inject(ValueStore valueStore) {
    valueStoreMembersInjector.injectMembers(valueStore);
  }

  /**
   * Collects the modules before construction. Setters reject null immediately, and build checks
   * that the required modules are present.
   */
  public static final class Builder {
    private PebbleApiModule pebbleApiModule;

    private ConfigurationModule configurationModule;

    private CallbackModule callbackModule;

    private UtilityModule utilityModule;

    private ThreadModule threadModule;

    private Builder() {
    }

    /**
     * pebbleApiModule, configurationModule and callbackModule must be set, or build throws
     * IllegalStateException. utilityModule and threadModule fall back to new instances. For
     * example, a builder given only the three required modules still builds, using default utility
     * and thread modules.
     */
    public PebbleApiMaker build() {
      if (pebbleApiModule == null) {
        throw new IllegalStateException("pebbleApiModule must be set");
      }
      if (configurationModule == null) {
        throw new IllegalStateException("configurationModule must be set");
      }
      if (callbackModule == null) {
        throw new IllegalStateException("callbackModule must be set");
      }
      if (utilityModule == null) {
        this.utilityModule = new UtilityModule();
      }
      if (threadModule == null) {
        this.threadModule = new ThreadModule();
      }
      return new DaggerPebbleApiMaker(this);
    }

    /**
     * Passing null throws NullPointerException at once, unlike an unset module, which only fails
     * later in build.
     */
    public Builder pebbleApiModule(PebbleApiModule pebbleApiModule) {
      if (pebbleApiModule == null) {
        throw new NullPointerException("pebbleApiModule");
      }
      this.pebbleApiModule = pebbleApiModule;
      return this;
    }

    public Builder configurationModule(ConfigurationModule configurationModule) {
      if (configurationModule == null) {
        throw new NullPointerException("configurationModule");
      }
      this.configurationModule = configurationModule;
      return this;
    }

    public Builder callbackModule(CallbackModule callbackModule) {
      if (callbackModule == null) {
        throw new NullPointerException("callbackModule");
      }
      this.callbackModule = callbackModule;
      return this;
    }

    /**
     * Optional: if this is never called, build supplies a default UtilityModule.
     */
    public Builder utilityModule(UtilityModule utilityModule) {
      if (utilityModule == null) {
        throw new NullPointerException("utilityModule");
      }
      this.utilityModule = utilityModule;
      return this;
    }

    /**
     * Optional: if this is never called, build supplies a default ThreadModule.
     */
    public Builder threadModule(ThreadModule threadModule) {
      if (threadModule == null) {
        throw new NullPointerException("threadModule");
      }
      this.threadModule = threadModule;
      return this;
    }
  }
}
