/*
 * Builds the CommandProcessor binding: get() takes a DefaultCommandProcessor from the injected
 * provider, hands it to the module's provideCommandProcessor method and returns what that method
 * gives back.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.command.DefaultCommandProcessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideCommandProcessorFactory implements Factory<CommandProcessor> {
  private final UtilityModule module;

  private final Provider<DefaultCommandProcessor> commandProcessorProvider;

  public UtilityModule_ProvideCommandProcessorFactory(UtilityModule module,
      Provider<DefaultCommandProcessor> commandProcessorProvider) {
    this.module = module;
    this.commandProcessorProvider = commandProcessorProvider;
  }

  @Override
  public CommandProcessor get() {
    // The provider is consulted on each get(), so instance sharing is decided by that provider,
    // not here.
    CommandProcessor processor = module.provideCommandProcessor(commandProcessorProvider.get());
    // Null is refused with a NullPointerException, so dependents never receive an absent
    // processor.
    if (processor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return processor;
  }

  public static Factory<CommandProcessor> create(UtilityModule module,
      Provider<DefaultCommandProcessor> commandProcessorProvider) {
    return new UtilityModule_ProvideCommandProcessorFactory(module, commandProcessorProvider);
  }
}
