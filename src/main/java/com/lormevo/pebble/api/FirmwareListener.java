package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.ByteArrayController;

/**
 * Events of a firmware download and of a firmware update.
 */
public interface FirmwareListener {

	void notifyFirmwareDownloaded(byte[] firmwareData);

	/**
	 * Request for the firmware to install on the Pebble.
	 */
	void actionFirmwareData(ByteArrayController controller);

	void notifyFirmwareBlocks(int currentBlock, int totalBlocks);

	void alertRemovePower(BooleanController controller);

	void alertFirmwareUpdateRestart();

	void alertFirmwareUpdateComplete();

	void notifyFirmwareUpdateFailed();
}
