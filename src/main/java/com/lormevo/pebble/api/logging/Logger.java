package com.lormevo.pebble.api.logging;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * Logger of the API, made by {@link LogFactory}. Messages use {} placeholders, filled in order
 * from the arguments; a Throwable as the last argument is logged with its stack trace. The log
 * methods are switched on or off per logger; debug, warn and error always go to the backing
 * java.util.logging logger, which decides by its own level.
 */
public abstract class Logger {

	protected final Log log;

	public Logger(String name) {
		this.log = new Log(name);
	}

	/**
	 * Called once by LogFactory, before the logger is handed out.
	 */
	public void init() {
	}

	public abstract boolean isLoggerEnabled();

	public abstract String getLogLevel();

	public abstract void log(String msg);

	public abstract void log(String format, Object arg);

	public abstract void log(String format, Object arg1, Object arg2);

	public abstract void log(String format, Object... arguments);

	public abstract void log(String msg, Throwable t);

	public void debug(String format, Object... arguments) {
		log.write(Level.FINE, format, arguments);
	}

	public void warn(String format, Object... arguments) {
		log.write(Level.WARNING, format, arguments);
	}

	public void error(String format, Object... arguments) {
		log.write(Level.SEVERE, format, arguments);
	}

	/**
	 * The backing log, with the calls the loggers make on it.
	 */
	protected static final class Log {

		private final java.util.logging.Logger logger;

		Log(String name) {
			this.logger = java.util.logging.Logger.getLogger(name);
		}

		public boolean isInfoEnabled() {
			return logger.isLoggable(Level.INFO);
		}

		public void info(String format, Object... arguments) {
			write(Level.INFO, format, arguments);
		}

		void write(Level level, String format, Object[] arguments) {
			if (!logger.isLoggable(level)) {
				return;
			}
			Object last = arguments == null || arguments.length == 0 ? null : arguments[arguments.length - 1];
			logger.log(level, format(format, arguments), last instanceof Throwable ? (Throwable) last : null);
		}

		/**
		 * Example: format("{} of {}", 1, 2) gives "1 of 2". Placeholders without an argument are
		 * left as they are.
		 */
		private static String format(String format, Object[] arguments) {
			if (format == null || arguments == null) {
				return format;
			}
			StringBuilder result = new StringBuilder();
			int from = 0;
			for (Object argument : arguments) {
				int at = format.indexOf("{}", from);
				if (at < 0) {
					break;
				}
				result.append(format, from, at).append(argument instanceof Object[]
						? Arrays.deepToString((Object[]) argument) : String.valueOf(argument));
				from = at + 2;
			}
			return result.append(format.substring(from)).toString();
		}
	}
}
