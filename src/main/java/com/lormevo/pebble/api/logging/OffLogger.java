/*
 * Logger whose switchable log overloads have empty bodies, so isLoggerEnabled is false and
 * getLogLevel reports OFF.
 */
package com.lormevo.pebble.api.logging;

/**
 * Drops every log message; debug, warn and error still go out.
 */
public class OffLogger extends Logger {

	public OffLogger(String name) {
		// The inherited Log is still created, because debug, warn and error write through it.
		super(name);
	}

	@Override
	public boolean isLoggerEnabled() {
		return false;
	}

	@Override
	public void log(String msg) {
	}

	@Override
	public void log(String format, Object arg) {
	}

	@Override
	public void log(String format, Object arg1, Object arg2) {
	}

	@Override
	public void log(String format, Object... arguments) {
	}

	@Override
	public void log(String msg, Throwable t) {
	}

	@Override
	public String getLogLevel() {
		return "OFF";
	}
}
