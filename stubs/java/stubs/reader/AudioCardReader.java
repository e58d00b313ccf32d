/*
 * Stand-in for the audio-jack card reader (a TCR2 Pebble on the headset jack), not the real device
 * and not its firmware. It sits where the hardware sits: behind Android's audio API as Robolectric
 * serves it. What the app plays through AudioTrack (44.1 kHz stereo FSK, 11 kHz = 1, 5.5 kHz = 0)
 * is decoded from one channel by this class's own plain demodulator; the packet (a5 b2, length,
 * TCR2 frame, CRC32) is checked and the frame answered by the USB stand-in's command handling
 * (UsbCardReader.answerFrame), so both readers behave alike. The reply packet goes back as mono
 * audio to AudioRecord: each bit one period (4 samples for 1, 8 for 0 at the high rate), low
 * half first, after a preamble of eight 1 bits and a 0. install() plugs the reader in: the sticky
 * Intent.ACTION_HEADSET_PLUG with state=1 and microphone=1, as Android sends it.
 *
 * Writes and reads take about as long as the audio they carry, as on a phone.
 *
 * Settings (system properties): those of UsbCardReader, and
 *   reader.audio.source   the recording source the reader is heard on (MediaRecorder.AudioSource,
 *                         default 6 = VOICE_RECOGNITION); on any other source the app hears
 *                         silence, so a value of 1 (MIC) makes the app scan (audio optimisation)
 */
package stubs.reader;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

public class AudioCardReader implements ShadowAudioTrack.OnAudioDataWrittenListener,
        ShadowAudioRecord.AudioRecordSource {

    private static final int AMPLITUDE = 16000;
    /** Samples of silence that end a burst the app plays. */
    private static final int GAP = 32;

    private static AudioCardReader current;

    private final UsbCardReader reader = new UsbCardReader();
    private final int source = Integer.getInteger("reader.audio.source", 6);

    /** Samples of the burst being heard, one channel. */
    private short[] heard = new short[4096];
    private int heardLength;
    private int silence;
    private long playNanos;

    /** Reply audio waiting for the app's AudioRecord reads, 16-bit LE mono. */
    private final ByteArrayOutputStream toApp = new ByteArrayOutputStream();
    private int toAppSent;

    /** Plugs the reader into the headset jack. */
    public static AudioCardReader install(Context context) {
        final AudioCardReader reader = new AudioCardReader();
        if (current != null) {
            ShadowAudioTrack.removeAudioDataListener(current);
        }
        current = reader;
        ShadowAudioTrack.addAudioDataListener(reader);
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                return record.getAudioSource() == reader.source ? reader : new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
                        Arrays.fill(data, offset, offset + length, (byte) 0);
                        pause(length / 2, 0);
                        return length;
                    }
                };
            }
        });
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        plug.putExtra("state", 1);
        plug.putExtra("name", "Headset");
        plug.putExtra("microphone", 1);
        context.sendStickyBroadcast(plug);
        return reader;
    }

    /** The command handling behind the jack: commands executed, server blobs, entered PIN. */
    public UsbCardReader commands() {
        return reader;
    }

    // ---- App -> reader: what AudioTrack plays ----

    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        ShortBuffer samples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int channels = track.getChannelCount();
        int frames = samples.limit() / channels;
        for (int i = 0; i < frames; i++) {
            // The second channel carries the tone non-inverted (the first one inverted)
            hear(samples.get(i * channels + channels - 1));
        }
        playNanos = pause(frames, playNanos);
    }

    private void hear(short sample) {
        if (sample == 0) {
            if (heardLength == 0) {
                return;
            }
            if (++silence > GAP) {
                byte[] packet = demodulate(Arrays.copyOf(heard, heardLength));
                heardLength = 0;
                silence = 0;
                if (packet != null) {
                    answer(packet);
                }
                return;
            }
        } else {
            silence = 0;
            if (heardLength == 0) {
                // Each bit starts at phase 0, so the first sample of the burst was a 0
                heard[heardLength++] = 0;
            }
        }
        if (heardLength == heard.length) {
            heard = Arrays.copyOf(heard, heard.length * 2);
        }
        heard[heardLength++] = sample;
    }

    /**
     * One bit is one sine period from phase 0: 4 samples (1) or 8 samples (0). Bits are read MSB
     * first: preamble FF 7F, the packet, then one closing 0 bit. Anything else is not heard.
     */
    private static byte[] demodulate(short[] s) {
        int threshold = AMPLITUDE / 8;
        StringBuilder bits = new StringBuilder();
        int p = 0;
        while (p + 8 <= s.length && s[p + 1] > threshold) {
            boolean one = s[p + 3] < -threshold;
            if (!one && (s[p + 2] < threshold || s[p + 6] > -threshold)) {
                return null;
            }
            bits.append(one ? '1' : '0');
            p += one ? 4 : 8;
        }
        if (bits.length() < 16 + 8 * 8 || !bits.substring(0, 16).equals("1111111101111111")) {
            return null;
        }
        byte[] packet = new byte[(bits.length() - 16) / 8];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(bits.substring(16 + 8 * i, 24 + 8 * i), 2);
        }
        return packet;
    }

    private void answer(byte[] packet) {
        ByteBuffer in = ByteBuffer.wrap(packet);
        if (in.getShort() != (short) 0xA5B2) {
            return;
        }
        int length = in.getShort() & 0xFFFF;
        if (length + 8 > packet.length) {
            return;
        }
        byte[] frame = Arrays.copyOfRange(packet, 4, 4 + length);
        in.position(4 + length);
        if (in.getInt() != (int) crc(frame)) {
            return;
        }
        byte[] reply = reader.answerFrame(frame);
        ByteBuffer out = ByteBuffer.allocate(reply.length + 8);
        out.putShort((short) 0xA5B2).putShort((short) reply.length).put(reply).putInt((int) crc(reply));
        modulate(out.array());
    }

    // ---- Reader -> app: what AudioRecord reads ----

    private synchronized void modulate(byte[] packet) {
        StringBuilder bits = new StringBuilder("111111110");
        for (byte b : packet) {
            bits.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
        }
        sound(0, 64);
        for (int i = 0; i < bits.length(); i++) {
            int half = bits.charAt(i) == '1' ? 2 : 4;
            sound(-AMPLITUDE, half);
            sound(AMPLITUDE, half);
        }
        // The falling edge that closes the last bit, then silence
        sound(-AMPLITUDE, 2);
        sound(0, 64);
    }

    private void sound(int value, int samples) {
        for (int i = 0; i < samples; i++) {
            toApp.write(value);
            toApp.write(value >> 8);
        }
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
        synchronized (this) {
            byte[] pending = toApp.toByteArray();
            int n = Math.min(length & ~1, pending.length - toAppSent);
            System.arraycopy(pending, toAppSent, data, offset, n);
            Arrays.fill(data, offset + n, offset + length, (byte) 0);
            toAppSent += n;
            if (toAppSent == pending.length) {
                toApp.reset();
                toAppSent = 0;
            }
        }
        pause(length / 2, 0);
        return length;
    }

    /** Sleeps for the time the given samples take at 44.1 kHz, carrying the rest below 2 ms. */
    private static long pause(int samples, long owed) {
        owed += samples * 1000000000L / 44100;
        if (owed < 2000000L) {
            return owed;
        }
        try {
            Thread.sleep(owed / 1000000L, (int) (owed % 1000000L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    private static long crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
