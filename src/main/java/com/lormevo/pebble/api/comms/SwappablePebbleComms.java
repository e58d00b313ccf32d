/*
 * Wraps a replaceable PebbleComms implementation so callers keep one object while the live
 * transport changes underneath. The four context setters remember their value and also forward it
 * to the current implementation, so swap can hand the same context to a replacement. Most other
 * calls delegate straight to the current implementation. Failures from the implementation come
 * back through failure, which forwards them to the registered listener and records an event with
 * the state manager's monitor agent.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.command.Command;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class SwappablePebbleComms implements PebbleComms,FailureListener{
	/**
	 * The current implementation; every delegating call goes here, and only swap replaces it.
	 */
	private PebbleComms impl;
	
	private Configuration configuration;
	protected ThreadGroup threadGroup;
	protected ApplicationInformation applicationInformation;
	protected StateManager stateManager;
	
	/**
	 * Outside listener; implementations are given this wrapper instead, so each failure can also
	 * be recorded as a monitor event.
	 */
	private FailureListener failureListener;
	
	/**
	 * Create a new Swappable wrapper
	 * 
	 * @param impl Underlying comms implementation
	 */
	public SwappablePebbleComms(PebbleComms impl) {
		this.impl = impl;
	}

	/**
	 * Replaces the current implementation of the comms, ensuring that
	 * all components except comms impl are also setup.
	 * 
	 * @param impl The comms implementation to replace with
	 */
	public void swap(PebbleComms impl) {
		// Ensure app state is maintained
		this.impl.notifyPebbleDisconnected();
		// Pass around config info
		impl.setApplicationInformation(applicationInformation);
		// Context fields that were never set are handed over as null.
		impl.setConfiguration(configuration);
		impl.setStateManager(stateManager);
		impl.setThreadGroup(threadGroup);
		// Maintain command listener
		impl.setCommandListener(this.impl.getCommandListener());
		// Maintain own failure listener
		if(failureListener!=null) {
			// Installs the wrapper only if an outside listener was set, so with none set the new
			// implementation's failures never reach failure here.
			impl.setFailureListener(this);
		}
		// Init it
		impl.init();
		
		// Destroy the old one
		this.impl.destroy();
		// The field switches only after init and destroy return, so if either throws, calls keep
		// going to the old implementation.
		this.impl = impl;
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		impl.setConfiguration(configuration);
	}

	@Override
	public void setThreadGroup(ThreadGroup threadGroup) {
		this.threadGroup = threadGroup;
		impl.setThreadGroup(threadGroup);
	}

	@Override
	public void setApplicationInformation(
			ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
		impl.setApplicationInformation(applicationInformation);
	}

	@Override
	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
		impl.setStateManager(stateManager);
	}

	@Override
	public void setFailureListener(FailureListener failureListener) {
		// The implementation always gets this wrapper rather than the given listener; the listener
		// may be null, and failure then only records the event.
		this.failureListener = failureListener;
		// Use own failure listener
		impl.setFailureListener(this);
	}

	@Override
	public void failure(boolean fatal, String message, Throwable t) {
		// Pass on
		if(failureListener!=null) {
			failureListener.failure(fatal,message,t);
		}
		
		// Record info
		Map<String,Object> v = new HashMap<String,Object>();
		// For example, a non-fatal failure with no throwable gives a map with Fatal=false and
		// Message only, with no Stack key.
		v.put("Fatal", fatal);
		v.put("Message", message);
		if(t!=null) {
			StringWriter s = new StringWriter();
			// The stack trace is rendered to a plain string so the event map holds only simple
			// values.
			t.printStackTrace(new PrintWriter(s));
			v.put("Stack", s.toString());
		}
		// Runs even when no listener is registered, so stateManager must be set before any failure
		// arrives.
		stateManager.getMonitorAgent().event("Pebble", "Comms Failure", v);
	}
	
	// Delegation to the underlying implementation
	
	@Override
	public PebbleCommandListener getCommandListener() {
		// The listener lives only in the implementation, which is why swap reads it from the old
		// one and copies it across.
		return impl.getCommandListener();
	}

	@Override
	public void setCommandListener(PebbleCommandListener commandListener) {
		impl.setCommandListener(commandListener);
	}

	@Override
	public void removeCommandListener() {
		impl.removeCommandListener();
	}

	@Override
	public boolean isConnected() {
		return impl.isConnected();
	}

	@Override
	public Command sendCommand(Command command) throws PebbleApiException {
		return impl.sendCommand(command);
	}

	@Override
	public void sendCommandNoResponse(Command command)
			throws PebbleApiException {
		impl.sendCommandNoResponse(command);
	}

	@Override
	public Command lastSendCommand() {
		return impl.lastSendCommand();
	}

	@Override
	public long lastSendTime() {
		return impl.lastSendTime();
	}

	@Override
	public AudioRate getAudioRate() {
		return impl.getAudioRate();
	}

	@Override
	public void init() throws PebbleApiException {
		impl.init();
	}

	@Override
	public boolean isInitiated() {
		return impl.isInitiated();
	}

	@Override
	public void destroy() throws PebbleApiException {
		// Destroys only the current implementation; after a swap, the old one has already been
		// destroyed.
		impl.destroy();
	}

	@Override
	public boolean isDestroyed() {
		return impl.isDestroyed();
	}

	@Override
	public void notifyPebbleConnected() throws PebbleApiException {
		impl.notifyPebbleConnected();
	}

	@Override
	public void notifyPebbleDisconnected() {
		impl.notifyPebbleDisconnected();
	}

	@Override
	public boolean reset() {
		return impl.reset();
	}

	@Override
	public boolean power(boolean on) {
		return impl.power(on);
	}
}
