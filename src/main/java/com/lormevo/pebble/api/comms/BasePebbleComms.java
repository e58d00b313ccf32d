/*
 * Base for the device communication layer: it holds the configuration, thread group, application
 * information and state manager injected through final setters for subclasses to use, and relays
 * two kinds of events outward. Subclasses call publish with each command; the single inner
 * CommandListener, created in the constructor and never replaced, drops null and high-numbered
 * commands and passes the rest to whichever PebbleCommandListener is set at that moment. Failure
 * reports are logged first and then forwarded to the optional failure listener.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.factory.InitAndDestroy;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.command.Command;

import javax.inject.Inject;

public abstract class BasePebbleComms implements PebbleComms, InitAndDestroy, PebbleConnectionListener, FailureListener {

	private static final Logger log = LogFactory.getLogger(BasePebbleComms.class);

	protected Configuration configuration;
	protected ThreadGroup threadGroup;
	protected ApplicationInformation applicationInformation;
	protected StateManager stateManager;

	/**
	 * Created once and returned by getCommandListener, so callers keep one stable object while the
	 * delegate inside it is swapped or cleared.
	 */
	private final CommandListener commandListener;
	private FailureListener failureListener;

	public BasePebbleComms() {
		super();
		commandListener = new CommandListener();
	}

	@Inject
	@Override
	public final void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Inject
	@Override
	public final void setThreadGroup(ThreadGroup threadGroup) {
		this.threadGroup = threadGroup;
	}

	@Inject
	@Override
	public final void setApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Inject
	@Override
	public final void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
	}

	@Override
	public void setFailureListener(FailureListener listener) {
		failureListener = listener;
	}

	@Override
	public void failure(boolean fatal, String message, Throwable error) {
		final String fatality = fatal ? "FATAL" : "NON-FATAL";
		if (error == null) {
			log.log("Failure ({}): {}", fatality, message);
		} else {
			log.log("Failure ({}): {}\n{}", fatality, message, error);
		}
		// Logging happens even when no listener is set; forwarding is the optional second step.
		if (failureListener != null) {
			failureListener.failure(fatal, message, error);
		}
	}

	protected void sleep(long millis) {
		try {
			// An interrupt ends the wait early and the method returns normally, so callers cannot
			// tell a full sleep from a shortened one.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Do nothing
		}
	}

	@Override
	public final PebbleCommandListener getCommandListener() {
		return commandListener;
	}

	@Override
	public final void setCommandListener(PebbleCommandListener pebbleCommandListener) {

		PebbleCommandListener listener = pebbleCommandListener;

		// Passing back the object from getCommandListener would make the wrapper delegate to
		// itself and recurse without end on each command; unwrapping stores its inner listener
		// instead, which may itself be null.
		if (pebbleCommandListener != null && CommandListener.class.isInstance(pebbleCommandListener)) {
			listener = ((CommandListener) pebbleCommandListener).getPebbleCommandListener();
		}

		this.commandListener.setPebbleCommandListener(listener);
	}

	@Override
	public final void removeCommandListener() {
		commandListener.setPebbleCommandListener(null);
	}

	protected final void publish(Command command) {
		commandListener.publish(command);
	}

	class CommandListener implements PebbleCommandListener {

		private PebbleCommandListener listener;

		public PebbleCommandListener getPebbleCommandListener() {
			return listener;
		}

		public void setPebbleCommandListener(PebbleCommandListener listener) {
			this.listener = listener;
		}

		public void publish(Command command) {

			if (command == null) {
				return;
			}

			//
			// Commands numbered 180 and above are not published.
			//

			if (command.getCommand() >= 180) {
				return;
			}

			// Each published command reaches the delegate through exactly one of the two callbacks
			// below, chosen by isSuccessful.
			if (command.isSuccessful()) {
				successfulCommand(command);
			} else {
				unsuccessfulCommand(command);
			}
		}

		@Override
		public void successfulCommand(Command command) {
			// With no delegate set, commands are dropped without any error.
			if (listener != null) {
				listener.successfulCommand(command);
			}
		}

		@Override
		public void unsuccessfulCommand(Command command) {
			if (listener != null) {
				listener.unsuccessfulCommand(command);
			}
		}
	}
}
