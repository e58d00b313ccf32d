package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.List;

/**
 * <p>The default implementation of the {@link ListController}</p>: used
 * to wait for the user to make a selection from a list of options
 *
 */
public class DefaultListController extends BaseListController<KeyValuePair> implements ListController<KeyValuePair>,Controller {
  
  /**
   * @param stateManager the state manager
   * @param commandProcessor the command processor which sent the {@link GetPromptCommand}
   * @param command the {@link GetPromptCommand} which contained the list of menu options
   */
  public DefaultListController(final StateManager stateManager,
                               final CommandProcessor commandProcessor,
                               final GetPromptCommand command) {
    super(stateManager, commandProcessor, command);
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.BaseListController#getOption(int, java.lang.String)
   */
  @Override
  protected KeyValuePair getOption(final int key, final String value) {
    // Each menu entry becomes a KeyValuePair that keeps its key and text as given.
    return new KeyValuePair(key, value);
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.BaseListController#getKey
   */
  @Override
  protected int getKey(final KeyValuePair option) {
    // The selection is identified by the option's own key, not by its position in the list.
    return option.getKey();
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.BaseListController#filter(java.util.List)
   */
  @Override
  protected void filter(final List<KeyValuePair> list) {
    // Does nothing
  }

}
