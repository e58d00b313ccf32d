package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.factory.InitAndDestroy;

/**
 * This represents the job control of the system. It is responsible for execution of processes.
 */
public interface ProcessExecutor extends InitAndDestroy {

    /**
     * Accepts a process for execution.
     */
    void execute(Process process);

    /**
     * May return null.
     */
    Process getCurrentProcess();

}
