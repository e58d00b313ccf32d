/*
 * Implements Command as a fixed wakeup message of two zero bytes whose reply is never inspected.
 * Any response bytes, audio bytes or result only mark it executed, and the result it reports is
 * always SUCCESS. Most getters return constants, so the only state is the executed flag and the
 * TCR version chosen at construction.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;

public class WakeupCommand implements Command {

    /**
     * Starts false and is set true by setResponseBytes, setAudioResponseBytes or setResult,
     * whatever they are passed, including null.
     */
    private boolean executed = false;
    private final TcrVersion tcrVersion;

    public WakeupCommand(TcrVersion tcrVersion) {
        this.tcrVersion = tcrVersion;
    }

    public WakeupCommand() {
        // Falls back to TcrVersion.V1 when no version is given.
        this(TcrVersion.V1);
    }

    @Override
    public void setAudioResponseBytes(byte[] audioResponseBytes) throws IllegalArgumentException {
        // Audio responses go through setResponseBytes, so they too only mark the command executed.
        setResponseBytes(audioResponseBytes);
    }

    @Override
    public long getExtendedResponseTime() {
        return -1;
    }

    @Override
    public void setExtendedResponseTime(long extendedResponseTime) {
        // no-op
    }

    @Override
    public short getId() {
        return 0;
    }

    @Override
    public String getName() {
        return "WakeupCommand";
    }

    @Override
    public boolean inFirmwareUpdate() {
        return false;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public boolean isSupervisorCommand() {
        return false;
    }

    @Override
    public void setFirmwareUpdate() {
        // no-op
    }

    @Override
    public short getCommand() {
        // The int 0xFFFFFFFF narrowed to short keeps its low 16 bits, so this returns -1 (0xFFFF).
        return (short) 0xFFFFFFFF;
    }

    /**
     * The bytes are ignored; any array, empty or null, marks the command executed.
     */
    @Override
    public void setResponseBytes(byte[] responseBytes) {
        // we could parse the response bytes into a different acknowledge
        executed = true;
    }

    @Override
    public void setResult(CommandResult commandResult) {
        executed = true;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public CommandResult getResult() {
        // Reports SUCCESS even before execution and whatever result was passed to setResult.
        return CommandResult.SUCCESS;
    }

    @Override
    public short getResponseId() {
        return 0;
    }

    @Override
    public short getStatus() {
        return 0;
    }

    @Override
    public final boolean suppressNoResponseAlert() {
        return false;
    }

    @Override
    public final void setSuppressNoResponseAlert() {
        // no-op
    }

    @Override
    public byte[] getBytes() {
        // A new two-byte zero array is built on each call, so a caller changing it does not affect
        // later calls or getAudioBytes.
        return new byte[]{0, 0};
    }

    @Override
    public byte[] getAudioBytes() {
        return getBytes();
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.DEFAULT;
    }

    @Override
    public boolean fastResponseTime() {
        return true;
    }

    @Override
    public boolean isTcrVersion(TcrVersion tcrVersion) {
        // Matches any version, even one different from the version returned by getTcrVersion.
        return true;
    }

    @Override
    public TcrVersion getTcrVersion() {
        return tcrVersion;
    }
}
