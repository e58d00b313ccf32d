/*
 * Command contract exposing a serial number as raw bytes, manufacturer and model strings, and a
 * security status code with its text.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface GetDeviceInfoCommand extends Command {
    public byte[] getSerialNumber();

    public String getManufacturer();

    public String getModel();

    public int getSecurityStatus();

    public String getSecurityStatusDescription();
}
