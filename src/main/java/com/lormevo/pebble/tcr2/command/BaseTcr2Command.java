package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.command.BaseCommand;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.util.CrcUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the TCR2 frame for a command and wraps it in the audio packet.
 */
public abstract class BaseTcr2Command extends BaseCommand implements Command {
    public BaseTcr2Command(short sCmd, boolean isCommand) {
        super(sCmd, isCommand);
    }

    @Override
    public final byte[] getBytes() {
        byte[] header = getHeader();
        byte[] payload = updateMinimumPayloadLength(getPayloadData());

        // Now add up the payload data, marker and header and stick it into a byte buffer.
        // First the length of the payload
        int len;
        if (payload == null) {
            len = 0;
        } else {
            len = payload.length;
        }
        // The frame is the header, then a 2-byte little-endian payload length, then the payload. A
        // null or empty payload sends the header alone with no length field. For example, a
        // 10-byte payload adds 12 bytes after the header.
        int totalLen = header.length + (len == 0 ? 0 : 2 + len);
        ByteBuffer data = ByteBuffer.allocate(totalLen);

        // TCR2-protocol is little endian.
        data.order(ByteOrder.LITTLE_ENDIAN);

        // First comes the "Command Header", and then the length and the payload.
        // If we don't add any payload to this, we send the header alone.
        data.put(header);
        if (len != 0) {
            data.putShort((short) len);
            data.put(payload);
        }

        // And return the byte-array to the outside world
        return data.array();
    }

    /**
     * The packet is the marker 0xa5 0xb2, the frame length, the frame itself and a CRC of the
     * frame, so it is always 8 bytes longer than the frame. ByteBuffer defaults to big-endian, so
     * the length and CRC here are big-endian, unlike the frame contents.
     */
    @Override
    public byte[] getAudioBytes() {
        // First get the byte array of the command packet itself
        byte[] cmd = getBytes();

        // We know how many bytes are in the array, so prime a short with that.
        ByteBuffer len = ByteBuffer.allocate(2);
        len.putShort((short) cmd.length);

        // And we have a CRC-field based on the command itself.
        ByteBuffer crc = ByteBuffer.allocate(4);
        long crc2 = CrcUtil.computeTcr2CRC(cmd);
        // Only the low 32 bits of the computed CRC are written.
        crc.putInt((int) crc2);

        // Now we just need to merge these four byte-arrays
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ret = null;
        try {
            // 0xa5 and 0xb2 marks the "EFTPLusPacket"
            out.write(new byte[]{(byte) 0xa5,
                                 (byte) 0xb2});
            // Length
            out.write(len.array());
            // Payload
            out.write(cmd);
            // And the CRC
            out.write(crc.array());

            // Now get the byte-array that represents the entire
            // "EFTPlusPacket"
            ret = out.toByteArray();
        } catch (IOException e) {
            // Cannot happen
        }

        return ret;

    }

    @Override
    public void setAudioResponseBytes(byte[] data) {
        // Packets shorter than 11 bytes are dropped without any callback. The length is read
        // big-endian from bytes 2-3, matching how getAudioBytes writes it.
        if (data.length >= 11) {
            // Handle the length (a two-byte unsigned value)
            int len = ((data[2] & 0xff) << 8) | ((data[3] & 0xff) << 0);
            // A declared length longer than the bytes after the 4-byte marker and length is
            // rejected. Bytes past the declared length, such as the CRC, are not passed on.
            if (len > data.length - 4) {
                return;
            }
            byte[] resp = new byte[len];
            for (int i = 0; i < resp.length; i++) {
                // +4 is to "skip"" marker and length
                resp[i] = data[i + 4];
            }

            // Now (ab)use the "normal" processing routine to process
            // the bytes in the packet :-)
            setResponseBytes(resp);
        }
    }

    @Override
    public TcrVersion getTcrVersion() {
        return TcrVersion.V2;
    }
}
