/*
 * Offers the PIN entry sources listed in a device prompt, mapping each option id to a
 * PinEntrySource and each source back to its numeric value. While filtering is on, the
 * PIN-on-glass option is removed unless the merchant enables it, crypto is available and the
 * device is paired. Each removal is logged with those three flags.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.tcr2.api.PinEntrySource;

import java.util.Iterator;
import java.util.List;

public class DefaultPinEntrySourceController extends BaseListController<PinEntrySource> implements PinEntrySourceController {

	private static final Logger log = LogFactory.getLogger(DefaultPinEntrySourceController.class);

	/**
	 * On by default; after setFilter(false), every option the prompt offered is kept.
	 */
	private boolean filter = true;
	private final Merchant merchant;

	public DefaultPinEntrySourceController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand promptCommand, Merchant merchant) {

		super(stateManager, commandProcessor, promptCommand);
		this.merchant = merchant;

	}

	@Override
	protected PinEntrySource getOption(int id, String value) {
		// The value string is ignored, and only the id, narrowed to short, selects the source.
		return PinEntrySource.find((short) id);
	}

	@Override
	protected int getKey(PinEntrySource obj) {
		return obj.getValue();
	}

	@Override
	protected void filter(List<PinEntrySource> options) {
		if(filter) {
			// Removes through the iterator, so the list can change during the walk without a
			// ConcurrentModificationException.
			Iterator<PinEntrySource> it = options.iterator();
			while(it.hasNext()) {
				PinEntrySource option = it.next();
				if(PinEntrySource.PIN_ON_GLASS == option && !(merchant.isPinOnGlassEnabled() && stateManager.getCryptoAgent().isCryptoAvailable() && stateManager.isDevicePaired())) {
					log.log("Removing PIN_ON_GLASS: merchant.pog={};crypto={};paired={}", merchant.isPinOnGlassEnabled(), stateManager.getCryptoAgent().isCryptoAvailable(), stateManager.isDevicePaired());
					it.remove();
				}
			}
		}
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}
}
