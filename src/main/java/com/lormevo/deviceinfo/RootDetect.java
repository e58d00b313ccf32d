/*
 * Decides whether the device looks rooted from five independent checks. They look for test-keys in
 * the build tags, known su file paths, whether a which command for su can be launched, getprop
 * values for ro.debuggable and ro.secure, and system mount points mounted read-write. Two helpers
 * run getprop and mount and split the whole output into lines. The result is true if any check is
 * true.
 */
package com.lormevo.deviceinfo;

import android.os.Build;

import com.lormevo.androidcommon.DebugAndroidCommon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RootDetect {

    private static final String TAG = "RootDetect";

    /**
     * check if device is rooted using multiple methods
     */
    public static boolean isDeviceRooted() {

        // Each check runs even after an earlier one is true; there is no short-circuit, so every
        // check writes its log line.
        boolean foundRooted = false;
        if (checkBuildTagsForTestKeys()) {
            foundRooted = true;
        }
        if (checkForSu()) {
            foundRooted = true;
        }
        if (checkForShellSuCommand()) {
            foundRooted = true;
        }

        if (checkForDangerousProps()) {
            foundRooted = true;
        }

        if (checkForRWPaths()) {
            foundRooted = true;
        }

        return foundRooted;

    }

    /**
     * See if TAGS contains test keys
     */
    private static boolean checkBuildTagsForTestKeys()
    {
        String buildTags = Build.TAGS;
        // A null TAGS counts as not rooted; a value such as "release-keys" does not match.
        if (buildTags != null && buildTags.contains("test-keys"))
        {
            DebugAndroidCommon.logInfo(TAG, "Test-Keys Found. Device is classified as rooted device [" + buildTags + "]");
            return true;
        }
        DebugAndroidCommon.logInfo(TAG, "Test-Keys Not Found. Device is NOT classified as rooted device [" + buildTags + "]");
        return false;
    }

    /**
     * checks for su apk files
     */
    private static boolean checkForSu() {
        // Only existence is tested, not whether the file can be run.
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // The first path that exists ends the scan with true.
        for (String path : paths) {
            if (new File(path).exists()) {
                DebugAndroidCommon.logInfo(TAG, path + " app Found. Device is classified as rooted device");
                return true;
            }
        }
        DebugAndroidCommon.logInfo(TAG, "su apps not Found. Device is NOT classified as rooted device");
        return false;
    }

    /**
     * check for su binary
     */
    private static boolean checkForShellSuCommand()
    {
        ExecShellForRoot execHelperObj = new ExecShellForRoot();
        ArrayList<String> resultArray = execHelperObj.executeCommand(ExecShellForRoot.SHELL_CMD.check_su_binary);

        // The list's contents are not examined: any non-null result, empty or not, counts as
        // rooted.
        if (resultArray != null)
        {
            DebugAndroidCommon.logInfo(TAG, "Binary Shell Command Executed. Device is classified as rooted device");
            return true;
        } DebugAndroidCommon.logInfo(TAG, "Binary Shell Command failed to Execute. Device is NOT classified as rooted device");
        return false;
    }

    private static boolean checkForDangerousProps() {
        DebugAndroidCommon.logInfo(TAG, "checkForDangerousProps");
        final Map<String, String> dangerousProps = new HashMap<String, String>();
        // Each entry maps a property name to the value that marks the device as rooted.
        dangerousProps.put("ro.debuggable", "1");
        dangerousProps.put("ro.secure", "0");

        // propsReader returns an empty array when getprop cannot start, so the loop then finds
        // nothing.
        String[] lines = propsReader();
        boolean result = false;

        for (String line : lines) {
            for (String key : dangerousProps.keySet()) {
                // getprop prints lines such as "[ro.secure]: [0]". The key and the bracketed value
                // are each matched as substrings, so "[ro.debuggable]: [1]" matches, and so does
                // any property whose name contains "ro.secure" with value [0].
                if (line.contains(key)) {
                    String badValue = dangerousProps.get(key);
                    badValue = "[" + badValue + "]";
                    if (line.contains(badValue)) {
                        DebugAndroidCommon.logInfo(TAG, "checkForDangerousProps " + key + " = " + badValue + " detected!");
                        result = true;
                    }
                }
            }
        }
        DebugAndroidCommon.logInfo(TAG, "checkForDangerousProps " + result);
        return result;
    }

    /**
     * Runs getprop and returns its whole output split on newlines.
     */
    private static String[] propsReader() {
        Process process = null;
        InputStream inputstream = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            inputstream = process.getInputStream();
        } catch (IOException e) {
            DebugAndroidCommon.logError(TAG, "propsReader - IOException: " + e.getMessage(), e);
        }
        // If getprop could not be started there is no stream, and an empty array is returned.
        if (inputstream == null) return new String[0];
        String propval = "";
        Scanner scanner = new Scanner(inputstream);
        try {
            // The "\\A" delimiter makes next() return the whole stream as one token. With no
            // output it throws NoSuchElementException, and propval stays "", which splits into one
            // empty line.
            propval = scanner.useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            DebugAndroidCommon.logError(TAG, "propsReader - Error getprop, NoSuchElementException: " + e.getMessage(), e);
        } finally {
            scanner.close();
            // process is non-null here because the stream came from it.
            process.destroy();
        }
        return propval.split("\n");
    }

    /**
     * Check for writable paths
     */
    public static boolean checkForRWPaths() {

        DebugAndroidCommon.logInfo(TAG, "checkForRWPaths");

        boolean retVal = false;
        // Run the command "mount" to see mounted storage
        String[] mounts = { "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc" };
        String[] pathsArray = mountReader();
        // A null list means mount could not be started, which counts as not rooted.
        if (pathsArray == null) return retVal;

        // Loop through the mount list
        for (String path : pathsArray) {
            // Format the path to match those in the fspath
            String[] pathArray = path.split(" ");
            // Fields are split on single spaces and read by position, with the mount point at
            // index 1 and the options at index 3. For example, "/dev/block/dm-0 /system ext4
            // rw,seclabel 0 0" gives "/system" and "rw,seclabel", which is reported as rw. Lines
            // with fewer than four fields are skipped.
            if (pathArray.length < 4) {
                // Something is wrong with the format of this mount
                DebugAndroidCommon.logError(TAG, "checkForRWPaths - Error formatting mount line: " + path);
                continue;
            }
            String mountPoint = pathArray[1];
            String mountOptions = pathArray[3];

            for (String pathToCheck : mounts) {
                // Mount points are compared whole, ignoring case, so "/system/vendor" does not
                // match "/system".
                if (mountPoint.equalsIgnoreCase(pathToCheck)) {
                    // Split it again to get the mount options (rw, ro, etc)
                    pathArray = mountOptions.split(",");
                    for (String Option : pathArray) {
                        if (Option.equalsIgnoreCase("rw")) {
                            DebugAndroidCommon.logInfo(TAG, "checkForRWPaths - " + pathToCheck + " path is mounted with rw permissions! " + path);
                            // We found a path that is rw
                            retVal = true;
                            // break leaves only the options loop; the scan goes on over the other
                            // paths and mount lines, so every rw mount is logged.
                            break;
                        }
                    }
                }
            }
        }
        DebugAndroidCommon.logInfo(TAG, "checkForRWPaths " + retVal);
        return retVal;


    }

    /**
     * Works like propsReader but runs mount, and a start failure returns null instead of an empty
     * array.
     */
    private static String[] mountReader() {
        Process process = null;
        InputStream inputstream = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            inputstream = process.getInputStream();
        } catch (IOException io) {
            DebugAndroidCommon.logError(TAG, "mountReader - IOException " + io.getMessage(), io);
        }
        if (inputstream == null) return null;
        String propval = "";
        Scanner scanner = new Scanner(inputstream);
        try {
            propval = scanner.useDelimiter("\\A").next();
        } catch (NoSuchElementException nsee) {
            DebugAndroidCommon.logError(TAG, "mountReader - NoSuchElementException " + nsee.getMessage(), nsee);
        } finally {
            scanner.close();
            process.destroy();
        }
        // With empty output this returns one empty line, which the caller skips because it has
        // fewer than four fields.
        return propval.split("\n");
    }
}
