/*
 * Sends a set-device-parameters command built from the state manager's current display orientation
 * and an audio rate. The audio rate lives in a static field shared by all instances, starting at
 * HIGH. Constructors that take a rate overwrite it, and those that do not reuse whatever rate was
 * last set. Constructors that take an orientation push it into the state manager immediately, so
 * process reads it back from there.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.commands.SetDeviceParametersCommand;

public class SetDeviceParametersProcess extends BaseProcess {

    private static AudioRate currentAudioRate = AudioRate.HIGH;

    /**
     * Each constructor assigns one of commandProcessor and pebbleComms and sets the other to null.
     */
    private final CommandProcessor commandProcessor;
    private final PebbleComms pebbleComms;

    public SetDeviceParametersProcess(StateManager stateManager,
            CommandProcessor commandProcessor) {
        // Passes the static rate back to the main constructor, which reassigns it to itself and so
        // leaves it unchanged.
        this(stateManager, commandProcessor, currentAudioRate);
    }

    public SetDeviceParametersProcess(StateManager stateManager,
            CommandProcessor commandProcessor,
            DisplayOrientation displayOrientation) {
        this(stateManager, commandProcessor, currentAudioRate);
        stateManager.notifyDisplayOrientation(displayOrientation);
    }

    public SetDeviceParametersProcess(StateManager stateManager,
            CommandProcessor commandProcessor, AudioRate audioRate) {
        super("SetDeviceParametersProcess", stateManager, Status.READY);
        this.commandProcessor = commandProcessor;
        this.pebbleComms = null;
        currentAudioRate = audioRate;
    }

    public SetDeviceParametersProcess(StateManager stateManager,
            PebbleComms pebbleComms, AudioRate audioRate) {
        super("SetDeviceParametersProcess", stateManager, Status.READY);
        this.commandProcessor = null;
        this.pebbleComms = pebbleComms;
        currentAudioRate = audioRate;
    }

    public SetDeviceParametersProcess(StateManager stateManager,
            CommandProcessor commandProcessor,
            DisplayOrientation displayOrientation, AudioRate audioRate) {
        super("SetDeviceParametersProcess", stateManager, Status.READY);
        this.commandProcessor = commandProcessor;
        this.pebbleComms = null;
        stateManager.notifyDisplayOrientation(displayOrientation);
        currentAudioRate = audioRate;
    }

    @Override
    public void process() {
        SetDeviceParametersCommand deviceParams = stateManager
                .getCommandFactory().createSetDeviceParametersCommand(
                        stateManager.getDisplayOrientation().getOrientation(),
                        currentAudioRate.getRate());
        // The command processor is preferred. If neither sender is set, the command is built but
        // not sent.
        if (this.commandProcessor != null) {
            this.commandProcessor.execute(deviceParams);
        } else if (this.pebbleComms != null) {
            this.pebbleComms.sendCommand(deviceParams);
        }
    }

    /**
     * No setup or teardown is needed, so both lifecycle hooks are empty.
     */
    @Override
    public void processInit() throws PebbleApiException {
    }

    @Override
    protected void processDestroy() {
    }
}
