/*
 * Logger used for names whose configured state is ON. Every log overload writes through the
 * inherited log at info level, and getLogLevel reports INFO.
 */
package com.lormevo.pebble.api.logging;

public class OnLogger extends Logger {

	public OnLogger(String name) {
		super(name);
	}
	
	@Override
	public boolean isLoggerEnabled() {
		// Enabled only when the underlying log accepts info output.
		return log.isInfoEnabled();
	}

	@Override
	public void log(String msg) {
		log.info(msg);
	}

	@Override
	public void log(String format, Object arg) {
		log.info(format, arg);
	}

	@Override
	public void log(String format, Object arg1, Object arg2) {
		log.info(format, arg1, arg2);
	}

	@Override
	public void log(String format, Object... arguments) {
		log.info(format, arguments);
	}

	@Override
	public void log(String msg, Throwable t) {
		log.info(msg, t);
	}

	@Override
	public String getLogLevel() {
		return "INFO";
	}	
}
