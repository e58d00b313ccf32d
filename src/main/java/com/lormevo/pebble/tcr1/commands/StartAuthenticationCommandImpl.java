/*
 * Defines TCR1 command 0x0A, sent encrypted and without a payload override of its own, so its
 * framed bytes depend on the base class payload; its keep-alive type is NOT_ALLOWED.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartAuthenticationCommand;

/**
 * 
 * Implementation of the TCR1 StartAuthenticationCommand.
 * 
 *
 */
class StartAuthenticationCommandImpl extends BaseTcr1Command implements StartAuthenticationCommand {

	/**The command ID.*/
	public final static short StartAuthenticationCmdId = 0x0A;
	
	StartAuthenticationCommandImpl() {
		super(StartAuthenticationCmdId,true);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
}
