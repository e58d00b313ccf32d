package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.commands.GetPromptCommand;

/**
 * Base class for controllers. Manages the submitted, cancelled and stopped state.
 */
public abstract class BaseController implements Controller {
    /**
     * The lock guards state changes and the wait/notify handshake between submitting and waiting
     * threads.
     */
    private final Logger log = LogFactory.getLogger(getClass());
    protected final Object lock = new Object();
    protected final StateManager stateManager;
    protected final GetPromptCommand promptCommand;
    private BaseController stoppedController;
    private final PromptAction promptAction;
    private final PromptType promptType;
    /**
     * Volatile so the is* getters and checkState can read the flags without taking the lock.
     */
    private volatile boolean stopped = false;
    private volatile boolean cancelled = false;
    private volatile boolean submitted = false;

    protected BaseController(StateManager stateManager, PromptAction action, PromptType type) {
        this.stateManager = stateManager;
        promptCommand = null;
        promptAction = action;
        promptType = type;
        init();
    }

    protected BaseController(StateManager stateManager, GetPromptCommand command) {
        this.stateManager = stateManager;
        promptCommand = command;
        // The action comes from the command factory translating the command's prompt; the type is
        // read from the command as is.
        promptAction = stateManager.getCommandFactory().translate(command.getPrompt());
        promptType = command.getPromptType();
        init();
    }

    /**
     * The order matters: a terminated API is refused first, then any unfinished previous
     * controller is stopped while it is still current, and only then does this one become current.
     */
    private void init() {
        boolean isApiTerminated = stateManager.isPebbleApiShuttingdown() || stateManager.isPebbleApiDestroyed();
        if (isApiTerminated){
            throw new PebbleApiException("PebbleApi is shutting down or already shutdown.");
        }
        // The current controller must be a BaseController; any other implementation fails this
        // cast.
        BaseController current = (BaseController) stateManager.getCurrentController();
        // If a controller comes in before the last one was submitted or cancelled, stop the previous one.
        if (current != null && !current.isCancelled() && !current.isSubmitted()) {
            // Kept so this controller's waitForSubmission can cancel it once this one finishes.
            stoppedController = current;
            current.stop();
        }
        stateManager.notifyCurrentController(this);
        log.log("setWaitingForController(true)");
        stateManager.getStatus().setWaitingForController(true);
    }

    public final PromptAction getPromptAction() {
        return promptAction;
    }

    public final PromptType getPromptType() {
        return promptType;
    }

    protected final void checkState() throws PebbleApiException {
        // Submitting, cancelling or stopping is allowed once only. The message prefers "stopped",
        // then "submitted", then "cancelled".
        if (isCancelled() || isSubmitted() || isStopped()) {
            throw new PebbleApiException("Controller has already been " + (!isStopped() ? (isSubmitted() ? "submitted" : "cancelled") : "stopped") + ".");
        }
    }

    /**
     * Used by the Controller interface and a derived class or listener to check the state
     * @return true if controller was submitted
     */
    public final boolean isSubmitted() {
        return submitted;
    }

    protected final void setSubmitted() {
        // Checked under the lock, so a second submit throws PebbleApiException before touching
        // the status.
        synchronized (lock) {
            checkState();
            log.log("setWaitingForController(false)");
            stateManager.getStatus().setWaitingForController(false);
            submitted = true;
            log.log("Controller submitted");
            lock.notifyAll();
        }
    }

    /**
     * Override this method if you need to add to the wait submission check
     */
    protected boolean waitForSubmissionCheck() {
        // Being stopped does not end the wait; only a submit or cancel does. A stopped controller
        // keeps waiting until the controller that stopped it cancels it.
        return !isSubmitted() && !isCancelled();
    }

    /**
     * Blocking method that waits for a submission or cancellation.
     * A controller stopped by this one is cancelled once the wait is over.
     *
     * @throws CancellationException if the controller was cancelled
     */
    public void waitForSubmission() throws CancellationException {
        synchronized (lock) {
            log.log("Waiting for submit");
            while (waitForSubmissionCheck()) {
                try {
                    // Bounded wait, so the condition is rechecked at least every 500 ms even if an
                    // override changes without a notify.
                    lock.wait(500);
                } catch (InterruptedException e) {
                    //Do nothing this is normal
                }
            }
            log.log("Waiting over");
            // The current controller is cleared before the stopped one is cancelled, whether this
            // one was submitted or cancelled.
            stateManager.notifyCurrentController(null);
            if (stoppedController != null) {
                // Uses _cancel because the public cancel would throw on a stopped controller.
                stoppedController._cancel();
            }
            lock.notifyAll();
            // Checked after the cleanup above, so the cleanup runs on both outcomes.
            if (isCancelled()) {
                log.log("Controller cancelled");
                throw new CancellationException();
            }
            log.log("Controller submitted");
        }
    }

    /**
     * Used by the Controller interface and a derived class or listener to check the status
     * @return true if controller was cancelled
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancels the waiting controller and the current process, if any.
     */
    public final void cancel() {
        // Throws if already submitted, cancelled or stopped.
        synchronized (lock) {
            checkState();
            _cancel();
        }
    }

    /**
     * Besides marking this controller, this reports ABORTING and cancels the state manager's
     * current process, if there is one.
     */
    private void _cancel() {
        synchronized (lock) {
            log.log("setWaitingForController(false)");
            stateManager.getStatus().setWaitingForController(false);
            stateManager.notifyStatus(Status.ABORTING);
            cancelled = true;
            final com.lormevo.pebble.api.process.Process currentProcess = stateManager.getCurrentProcess();
            if (currentProcess != null) {
                currentProcess.cancel();
            }
            lock.notifyAll();
        }
    }

    public final boolean isStopped() {
        return stopped;
    }

    /**
     * Only called from init, which first checks the controller is neither submitted nor cancelled.
     */
    private void stop() {
        checkState();
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    @Override
    public String toString() {
        return "BaseController[promptAction=" + promptAction + ";promptType=" + promptType + ";cancelled=" + cancelled + ";submitted=" + submitted + "]";
    }
}
