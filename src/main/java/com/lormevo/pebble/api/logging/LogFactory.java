/*
 * Hands out named loggers whose on or off state comes from an optional logging.properties resource
 * on the class path. Names are prefixed with api. and abbreviated, then looked up as state.<name>,
 * falling back to state.root, which defaults to OFF. Each abbreviated name maps to one cached
 * logger, built and initialised on first request.
 */
package com.lormevo.pebble.api.logging;

import com.lormevo.pebble.api.PebbleApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LogFactory {

	private static final Properties properties = new Properties();
	public static final LogState ROOT_LOG_STATE;
	
	static {
		// PebbleApiException must be unchecked, since this block cannot throw checked exceptions.
		// A failed load, or a state.root other than exactly ON or OFF, makes the class fail to
		// initialise.
		load("logging.properties");
		ROOT_LOG_STATE = LogState.valueOf(properties.getProperty("state.root", "OFF"));
	}
	
	/**
	 * This class is a utility class and does not need an instance.
	 */
	private LogFactory() {
		// EMPTY
	}
	
	private static void load(String propertyFileName) throws PebbleApiException {
		InputStream stream = null;
		try {
			stream = LogFactory.class.getClassLoader().getResourceAsStream(propertyFileName);
			
			if (stream == null) {
				return;
			}
			
			properties.load(stream);
		} catch (Exception e) {
			throw new PebbleApiException("Could not load the properties.", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// EMPTY
				}
			}
		}
	}
		
	private static final Map<String, Logger> loggers;
	
	static {
		loggers = new HashMap<String, Logger>();
	}
	
	/**
	 * Obtains the logger using the classes simple name as the prefix automatically.
	 *
	 */
	public static Logger getLogger(Class<?> type) {
		return getLogger(type.getSimpleName());
	}	
	
	public static synchronized Logger getLogger(String name) {
		name = getLoggerName(name);
		Logger logger = loggers.get(name);
		if (logger == null) {
			String logStateStr = properties.getProperty("state." + name, ROOT_LOG_STATE.name());
			LogState state = LogState.valueOf(logStateStr);		
			
			if (LogState.ON == state) {
				logger = new OnLogger(name);
			} else {
				logger = new OffLogger(name);
			}
			logger.init();
			loggers.put(name, logger);
		}
		return logger;
	}
	
	private static String getLoggerName(String name) {
		name = "api." + name;
		// For example, DefaultKeepAliveProcess becomes api.DKeepAliveP. The Process rule replaces
		// every occurrence, not just the suffix.
		name = name.replace("Default", "D");
		name = name.replace("Async", "A");
		name = name.replace("Impl", "I");
		name = name.replace("Controller", "Ctrl");
		if (name.endsWith("Process")) {
			name = name.replace("Process", "P");
		}
		
		return name;
	}
}
