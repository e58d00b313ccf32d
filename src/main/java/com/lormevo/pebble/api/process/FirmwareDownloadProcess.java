/*
 * Downloads a firmware image from the server and hands the bytes straight to the FirmwareListener.
 * No size or content check happens here, so whatever array the download returns, including null or
 * empty, reaches the listener unchanged, and any exception from the download prevents the
 * notification.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.FirmwareListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;

public class FirmwareDownloadProcess extends AbortProcess {

    private final FirmwareListener firmwareListener;

    private final ServerComms serverComms;
    
    public FirmwareDownloadProcess(StateManager stateManager, PebbleComms pebbleComms,
            FirmwareListener firmwareListener, CommandProcessor commandProcessor, ServerComms serverComms) {
        super("FirmwareDownloadProcess", stateManager, pebbleComms, commandProcessor);
        this.firmwareListener = firmwareListener;
        this.serverComms = serverComms;
    }
    
    @Override
    public void process() throws PebbleApiException {
        byte[] fw = serverComms.downloadFirmware();
        firmwareListener.notifyFirmwareDownloaded(fw);
    }
}
