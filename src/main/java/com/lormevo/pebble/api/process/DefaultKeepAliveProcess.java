package com.lormevo.pebble.api.process;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.command.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Keeps the Pebble awake: once it has been idle for half its sleep timeout, a wake-up command is
 * sent. It runs until its timeout passes, or for as long as a transaction is in progress, unless
 * the last command sent does not allow a keep-alive.
 */
public class DefaultKeepAliveProcess extends KeepAliveProcess {

	private static final long CHECK_INTERVAL_MILLIS = 1000;

	@Inject ApplicationInformation applicationInformation;
	@Inject CommandProcessor commandProcessor;
	@Inject StateManager stateManager;
	@Inject Configuration configuration;
	@Inject ExecutorService executorService;
	@Inject MonitorAgent monitorAgent;

	private volatile boolean started = false;
	private volatile boolean inTransaction = false;
	private volatile long endTime;
	private boolean submitted = false;

	@Inject
	public DefaultKeepAliveProcess() {
	}

	@Override
	public long getMaxTimeout() {
		return configuration.getLongProperty("KeepAlive.MaxTimeout", TimeUnit.MINUTES.toMillis(30));
	}

	@Override
	public long getDefaultTimeout() {
		return configuration.getLongProperty("KeepAlive.DefaultTimeout", TimeUnit.MINUTES.toMillis(5));
	}

	@Override
	public void start() {
		start(getDefaultTimeout());
	}

	/**
	 * A start while the loop is still going only moves the end time.
	 */
	@Override
	public synchronized void start(long timeout) throws PebbleApiException {
		endTime = System.currentTimeMillis() + timeout;
		started = true;
		if (!submitted) {
			submitted = true;
			// Clears a shutdown left by an exception in an earlier run.
			if (!isRunning()) {
				reset();
			}
			executorService.execute(this);
		}
	}

	/**
	 * The loop goes on while started; once it ends, the next start submits it again.
	 */
	@Override
	public synchronized boolean doExecute() {
		submitted = started && super.doExecute();
		return submitted;
	}

	/**
	 * A run ended by an exception never saw doExecute return false.
	 */
	@Override
	public synchronized void afterExecute(Throwable cause) throws PebbleApiException {
		if (cause != null) {
			submitted = false;
		}
		super.afterExecute(cause);
	}

	/**
	 * @param inTransaction true when started for a transaction, which keeps it going past the
	 *            default timeout until the transaction ends
	 */
	@Override
	public void start(boolean inTransaction) {
		this.inTransaction = inTransaction;
		start(getDefaultTimeout());
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public void inTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	@Override
	public boolean inTransaction() {
		return inTransaction;
	}

	/**
	 * The loop ends after its current wait.
	 */
	@Override
	public void stop() {
		started = false;
	}

	/**
	 * Also cuts the current wait short.
	 */
	@Override
	public void stopNow() {
		started = false;
		Thread thread = getExecutionThread();
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public long idleTimeBeforeExecute() {
		return CHECK_INTERVAL_MILLIS;
	}

	@Override
	public void execute() throws PebbleApiException {
		if (!started) {
			return;
		}
		if (!inTransaction && System.currentTimeMillis() > endTime) {
			log.log("Keep alive timed out");
			stop();
			return;
		}
		// Commands are only sent for a current process, and not before half the sleep timeout.
		if (!commandProcessor.isConnected() || stateManager.getCurrentProcess() == null
				|| commandProcessor.getPebbleIdleTime() < stateManager.getConfiguration().getPebbleTimeoutMillis() / 2) {
			return;
		}
		Command last = commandProcessor.getLastPebbleCommand();
		if (last != null && KeepAliveType.NOT_ALLOWED == last.getKeepAliveType()) {
			return;
		}
		log.log("Pebble idle for {}ms, sending a wake-up", commandProcessor.getPebbleIdleTime());
		monitorAgent.breadcrumb(getName());
		commandProcessor.execute(commandProcessor.getCommandFactory().createWakeupCommand());
	}
}
