package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.factory.InitAndDestroy;
import com.lormevo.pebble.command.Command;

import javax.inject.Inject;

/**
 * Interface for <code>Comms</code>, the communications layer with the Pebble unit.
 */
public interface PebbleComms extends InitAndDestroy, PebbleConnectionListener {

    /**
     * Sets the command listener.
     *
     * @param pebbleCommandListener
     *            is the command listener to set.
     */
    public void setCommandListener(PebbleCommandListener pebbleCommandListener);

    /**
     * Removes the command listener.
     */
    public void removeCommandListener();

    /**
     * Gets the audio.
     *
     * @return The audio.
     */
    public AudioRate getAudioRate();

    /**
     * Gets the command listener.
     *
     * @return The command listener.
     */
    public PebbleCommandListener getCommandListener();

    /**
     * Gets the time the last command was sent.
     *
     * @return The last send time.
     */
    public long lastSendTime();

    /**
     * Gets the last command sent.
     *
     * @return The last command sent.
     */
    public Command lastSendCommand();

    /**
     * Sends a command and wait for a response.
     *
     * @param command
     *            the command to send.
     * @return The result of the command.
     * @throws PebbleApiException the pebble api exception
     */
    public Command sendCommand(Command command) throws PebbleApiException;

    /**
     * Send command without waiting for a reply
     *
     * @param command the command
     * @throws PebbleApiException the pebble api exception
     */
    public void sendCommandNoResponse(Command command) throws PebbleApiException;

    /**
     * Power on or off.
     *
     * @param powerOn
     *            is the setting to use.
     * @return True if the power setting was successfully completed.
     */
    public boolean power(boolean powerOn);

    /**
     * Sets the thread group.
     *
     * @param threadGroup
     *            is the thread group to set.
     */
    @Inject
    public void setThreadGroup(ThreadGroup threadGroup);

    /**
     * Sets the configuration.
     *
     * @param configuration
     *            is the configuration to set.
     */
    @Inject
    public void setConfiguration(Configuration configuration);

    /**
     * Sets the stateManager.
     *
     * @param stateManager
     *            is the stateManager to set.
     */
    @Inject
    public void setStateManager(StateManager stateManager);

    /**
     * Sets the applicationInformation.
     *
     * @param applicationInformation
     *            is the applicationInformation to set.
     */
    @Inject
    public void setApplicationInformation(ApplicationInformation applicationInformation);

    /**
     * Reset the PED.
     *
     * @return If the command completed successfully.
     */
    public boolean reset();

    /**
     * Checks if the connection is active.
     *
     * @return True if the connection is active.
     */
    public boolean isConnected();

    /**
     * The communications types, each with its configuration prefix.
     */
    public static enum Type {
        /**
         * Each constant's prefix is the key used to look up its settings in the configuration, and
         * find matches on this prefix, not on the constant name.
         */
        AUDIO("comms.audio"), USB("comms.usb"), BLE("comms.ble");

        /**
         * Fixed per constant and set once by the private constructor.
         */
        private final String communicationsPrefix;

        /**
         * Constructor to create new type with communication prefix.
         *
         * @param communicationsPrefix
         *            is the prefix to lookup in configuration json properties file.
         */
        private Type(String communicationsPrefix) {
            this.communicationsPrefix = communicationsPrefix;
        }

        /**
         * Gets the communicationsPrefix
         *
         * @return the communicationsPrefix
         */
        public String getCommunicationsPrefix() {
            return this.communicationsPrefix;
        }

        /**
         * Returns the type whose prefix equals the given string exactly, case included. Returns
         * null when nothing matches, including for null input.
         */
        public static Type find(String type) {
            for (Type candidate : Type.values()) {
                if (candidate.getCommunicationsPrefix().equals(type)) {
                    return candidate;
                }
            }

            // Callers must handle null, since no default type is chosen.
            return null;
        }
    }

    /**
     * Sets the case when there is a comms-layer error that cannot be resolved.
     *
     * @param failureListener
     *            the caller's failure listener
     */
    public void setFailureListener(FailureListener failureListener);
}
