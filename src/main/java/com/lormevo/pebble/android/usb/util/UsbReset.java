package com.lormevo.pebble.android.usb.util;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Switches usb vbus power through the sysfs vbus_on file.
 */
public class UsbReset {
    public static final String PATH = "/sys/devices/virtual/timed_output/vibrator/vbus_on";

    private static final Logger log = LogFactory.getLogger(UsbReset.class);

    private static final File FILE = new File(PATH);

    /**
     * Private Constructor
     */
    private UsbReset() {
        // DO NOTHING
    }

    /**
     * Reads the vbus file.
     * @return the first line of the file, or null on failure
     */
    public static String read() {
        String value = read(FILE);
        log.log("vbus: read '" + value + "'");
        return value;
    }

    /**
     * Sets the usb vbus power off.
     * @return true if the value was written
     */
    public static boolean setOff() {
        boolean value = write(FILE, "0");
        log.log("vbus: writing 0..." + (value ? "Success" : "Fail"));
        return value;
    }

    /**
     * Sets the usb vbus power on.
     * @return true if the value was written
     */
    public static boolean setOn() {
        boolean value = write(FILE, "1");
        log.log("vbus: writing 1..." + (value ? "Success" : "Fail"));
        return value;
    }

    /**
     * Power cycles usb vbus, switching it off again afterwards if it was off before.
     */
    public static void reset() {
        // Remembers the prior state so that power that was off ends off again. Anything other than
        // "0", including a failed read that gives null, counts as on.
        boolean wasOff = "0".equals(read());
        setOff();
        // Reads after each write only log the value; their results are not checked.
        read();
        try {
            // Power stays off for 500 ms before it is restored; an interrupt only shortens the
            // wait.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Do nothing
        }
        setOn();
        read();
        if (wasOff) {
            setOff();
            read();
        }
    }

    /**
     * Underlying read method.
     * @param f
     * @return the first line of the file, or null on failure
     */
    private static String read(final File f) {
        BufferedReader br = null;
        String ret = null;
        try {

            br = new BufferedReader(new FileReader(f));
            // Only the first line is returned; an empty file gives null. Any exception, such as a
            // missing file or denied access, is logged and also gives null.
            ret = br.readLine();
        } catch (Exception e) {
            log.warn("vbus read Exception: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception x) {
                    //Do Nothing
                }
            }
        }
        return ret;
    }

    /**
     * Underlying write method
     * @param f
     * @param value
     * @return true if the value was written
     */
    private static boolean write(final File f, final String value) {
        boolean ret = false;
        Writer os = null;
        try {
            // FileWriter replaces the file contents; each call opens and closes the file.
            os = new FileWriter(f);

            for (char c : value.toCharArray()) {
                os.write(c);
            }
            os.close();
            // Set after close, so a failure while closing leaves the result false.
            ret = true;
        } catch (Exception e) {
            log.warn("vbus write Exception: " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        }
        return ret;
    }

    /**
     * Runs s1 and s2 joined by a space as one command. Returns every stdout line, each ending in a
     * newline, or null on an exception. Exit status and stderr are ignored.
     */
    public static String readOutput(final String s1, final String s2) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(s1 + " " + s2);

            InputStream inputstream = process.getInputStream();
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedreader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            log.warn("vbus read from path Exception: " + e.getMessage());
        } finally {
            if (process != null) {
                closeQuietly(process.getInputStream());
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
        return null;
    }

    private static void closeQuietly(final Closeable c) {
        try {
            c.close();
        } catch (Exception x) {
            // DO NOTHING
        }
    }

    /**
     * Read using Runtime and Exec
     * @param path
     */
    private static String read(final String path) {
        try {
            String cmd = "cat";
            Process process = Runtime.getRuntime().exec(cmd + " " + path);

            InputStream inputstream = process.getInputStream();
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            // Only the first line of output is returned.
            return bufferedreader.readLine();
        } catch (Exception e) {
            log.warn("vbus read from path Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Write to the vbus file using Runtime and Exec
     * @param path
     * @param value
     */
    private static boolean write(final String path, final String value) {
        Process process = null;
        DataOutputStream dos = null;
        try {
            String cmd = "sh";

            // Commands go to the shell's stdin, one echo per character followed by exit. True
            // means the commands were written, not that the shell ran them.
            process = Runtime.getRuntime().exec(cmd);
            dos = new DataOutputStream(process.getOutputStream());
            for (int i = 0; i < value.length(); i++) {
                dos.writeBytes("echo " + value.substring(i, i + 1) + " > " + PATH + "\n");
            }
            dos.writeBytes("exit\n");
            dos.flush();
            return true;
        } catch (Exception e) {
            log.warn("vbus write to path Exception: " + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception x) {
                    // DO NOTHING
                }
            }
        }
        return false;
    }

}
