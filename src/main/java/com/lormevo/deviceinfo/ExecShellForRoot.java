/*
 * Runs a fixed command chosen from the SHELL_CMD enum and collects its standard output line by
 * line. executeCommand returns null when the process cannot be started. Otherwise it returns a
 * list, possibly empty, after closing the streams and destroying the process.
 */
package com.lormevo.deviceinfo;

import com.lormevo.androidcommon.DebugAndroidCommon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ExecShellForRoot {

    /**
     * Each constant holds the argument array passed straight to Runtime.exec, so no shell parses
     * the program path or arguments.
     */
    public enum SHELL_CMD
    {
        check_su_binary(new String[] { "/system/xbin/which", "su" });

        String[] command;
        SHELL_CMD (String[] cmd) { command = cmd; }

    }

    public ArrayList<String> executeCommand(SHELL_CMD shellCmd){

        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        try{
            // A start failure, such as a missing program file, gives null, which callers can tell
            // apart from an empty output list.
            localProcess = Runtime.getRuntime().exec(shellCmd.command);
        }catch (Exception e){
            return null;
        }

        // The writer wraps the process input and is only closed, never written to.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try{
            // readLine blocks until the process writes a line or closes its output, so the loop
            // ends when the command's output ends.
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        }
        catch(Exception e){
            DebugAndroidCommon.log(e.getMessage());
        }
        finally {
            try { out.close(); } catch (Exception e) { }
            try { in.close(); } catch (Exception e) { }
            try { localProcess.getErrorStream().close(); } catch (Exception e) { }
            // Destroying the process after its streams are closed ends it if it is still running.
            localProcess.destroy();
        }

        return fullResponse;
    }
}
