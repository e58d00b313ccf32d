package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.controller.Controller;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.util.TimeUtil;

/**
 * A process that does its work in {@link #run()}, in this order:
 * 
 * <OL>
 * <LI>{@link #processInit()}</LI>
 * <LI>{@link #process()}</LI>
 * <LI>{@link #processDestroy()}
 * <UL>
 * <LI>{@link #processCancelled()} if the process was cancelled</LI>
 * </UL>
 * </LI>
 * </OL>
 */
public abstract class BaseProcess extends Process implements Runnable {

	private Throwable processException;

	/**
	 * Advanced by run and finish: INITIALISED, PROCESS_INIT, PROCESS, CLEANUP, DONE.
	 */
	private State state = State.INITIALISED;

	private boolean completed = false;

	private boolean cancelled = false;

	private String processId;

	protected final StateManager stateManager;

	protected final MonitorAgent monitorAgent;

	protected final ProcessListener processListener;

	private Status endStatus;

	protected final Logger log;

	/**
     * @param name
	 * @param stateManager
	 * @param processListener
	 *            if no process listener required you can use {@link #BaseProcess(String, StateManager)} or {@link #BaseProcess(String, StateManager, Status)}
	 * @param endStatus
	 *            the status set at the end of the process
	 */
	public BaseProcess(String name, StateManager stateManager, ProcessListener processListener, Status endStatus) {
		super(name);
		this.stateManager = stateManager;
		this.monitorAgent = stateManager.getMonitorAgent();
		this.processListener = processListener;
		this.endStatus = endStatus;
		this.log = LogFactory.getLogger(getName());
	}

	/**
	 * No process listener, and ready on completion.
	 */
	public BaseProcess(String name, StateManager stateManager) {
		this(name, stateManager, null, Status.READY);
	}

	/**
	 * Given process listener, and ready on completion.
	 */
	public BaseProcess(String name, StateManager stateManager, ProcessListener processListener) {
		this(name, stateManager, processListener, Status.READY);
	}

	/**
	 * No process listener, and given end status.
	 */
	public BaseProcess(String name, StateManager stateManager, Status endStatus) {
		this(name, stateManager, null, endStatus);
	}

	protected final void addDuration(String key, long durationMs) {
		monitorAgent.actionDuration(key, getName(), durationMs);
	}

	protected State getState() {
		return state;
	}

	/**
	 * Process initialisation.
	 * 
	 * @throws PebbleApiException
	 */
	public abstract void processInit() throws PebbleApiException;

	/**
	 * Process
	 * 
	 * @throws PebbleApiException
	 */
	public abstract void process() throws PebbleApiException;

	/**
	 * Destroy the process.
	 */
	protected abstract void processDestroy();

	/**
	 * Called after {@link #processDestroy()} when the process has been cancelled.
	 * 
	 * <p>Override to add cleanup functions which need to happen when this
	 * process is cancelled.</p>
	 */
	protected void processCancelled() {
	}

	/**
	 * @return The {@link ProcessListener} that will be used to inform the
	 *         process of status.
	 */
	public ProcessListener getProcessListener() {
		return processListener;
	}
	
	/**
	 * @return The given processType, or if the process has no process listener then an {@link ProcessType#NORMAL} action is implied.
	 */
	public ProcessType getProcessType() {
		return processListener == null ? ProcessType.NORMAL : processListener.getProcessType();
	}

	/**
	 * @return The end status.
	 */
	protected final Status getEndStatus() {
		return endStatus;
	}

	/**
	 * @param endStatus
	 *            the end status to set on completion.
	 * @return The old Status
	 */
	protected final Status setEndStatus(Status endStatus) {
		Status old = this.endStatus;
		this.endStatus = endStatus;
		return old;
	}

	/**
	 * Flags the process as cancelled.
	 * 
	 * <p>This will then try and cancel any controller for the process.</p>
	 * 
	 * @throws PebbleApiException
	 */
	@Override
	public void cancel() throws PebbleApiException {
		log.log("cancelled = {}", cancelled);
		// Cancel is idempotent, so only the first call touches the controller.
		if (cancelled) {
			return;
		}
		cancelled = true;

		Controller controller = stateManager.getCurrentController();
		log.log("controller = {}", controller);
		if (controller != null) {
			// A controller already cancelled or submitted is left alone.
			if (!controller.isCancelled() && !controller.isSubmitted()) {
				controller.cancel();
			}
		}
	}

	/**
	 * @return true if the process was cancelled.
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Throws an exception if the process is completed.
	 * 
	 * @throws PebbleApiException
	 */
	protected final void checkCompleted() throws PebbleApiException {
		if (completed) {
			throw new PebbleApiException("The process is completed and cannot perform any action anymore.");
		}
	}

	@Override
	public final void run() throws PebbleApiException {
		state = State.PROCESS_INIT;

		monitorAgent.breadcrumb(getName(), null);
		processId = monitorAgent.startProcess(getName());
		log("Start process");
		stateManager.notifyStatus(Status.PROCESSING);

		long start = System.currentTimeMillis();
		checkCompleted();
		try {
			log("Init process");
			processInit();
			// Cancelled during init skips process(), and finally still runs finish.
			if (isCancelled()) {
				log("Process cancelled (before process)");
				return;
			}
			state = State.PROCESS;
			log("Run process");
			process();
		} catch (CancellationException e) {
			log("Process cancelled (in process)");
			cancel();
			return;
		} catch (Throwable t) {
			log("Exception in process", t);
			processException(t);
		} finally {
			state = State.CLEANUP;
			// finish always runs, so the end status is always notified and the process is marked
			// completed.
			finish();
			log.log("Process time: {}", TimeUtil.getTime(System.currentTimeMillis() - start));
			monitorAgent.endProcess(processId);
		}
	}

	protected void log(String message) {
		log.log(message);
	}

	protected void log(String message, Object... objects) {
		log.log(message, objects);
	}

	protected void log(String message, Throwable t) {
		log.error(message, t);
	}

	protected void finish() throws PebbleApiException {
		log("Finish process");
		try {
			// processDestroy runs after success, failure and cancellation alike.
			processDestroy();
			if (isCancelled()) {
				processCancelled();
			}
		} catch (CancellationException e) {
			log("Process cancelled (in finish)");
			cancel();
			processCancelled();
		} catch (Throwable t) {
			log("Exception finishing process", t);
			processException(t);
		} finally {
			log("Process finished");
			// Notifies the last value given to setEndStatus, including one set during
			// processDestroy.
			stateManager.notifyStatus(getEndStatus());
			// Set only after notifying, so checkCompleted blocks further actions from here on.
			completed = true;
			state = State.DONE;
		}
	}

	/**
	 * @return true if the process is completed.
	 */
	public final boolean isCompleted() {
		return completed;
	}

	protected void processException(Throwable t) {
		// A later exception, such as one raised in finish, replaces an earlier one.
		this.processException = t;
		stateManager.alertExceptionInProcess(getName(), t);
	}

	protected boolean hasProcessException() {
		return processException != null;
	}

	protected Throwable getProcessException() {
		return processException;
	}

	protected enum State {
		/**
		 * index equals the declaration order.
		 */
		INITIALISED(0), PROCESS_INIT(1), PROCESS(2), CLEANUP(3), DONE(4);

		private final int index;

		State(int index) {
			this.index = index;
		}

		public int index() {
			return index;
		}
	}

}
