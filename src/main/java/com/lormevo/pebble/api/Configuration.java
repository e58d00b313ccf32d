package com.lormevo.pebble.api;

import java.util.Set;

/**
 * Configuration for the Pebble API. Used instead of standard properties to be
 * able to adjust such values based on the device in use.
 */
public interface Configuration {
	/** Name of the property to define the comms component prefix to use. */
	public static final String PROPERTY_COMMS_PREFIX = "comms.prefix";

	/**
	 * Sets up the prefix value to use for the comms component. With Blade and
	 * other components there is overlap in the properties (ie. debug flag). By
	 * defining different prefixes, we can read different properties to set a
	 * different value that for instance is only applied for a specific comms
	 * component.
	 * <p>
	 * Call this method only to override the default value set in the
	 * configuration files.
	 * 
	 * @param commsPrefix
	 *            Code of the comms component to use.
	 */
	void setCommsPrefix(String commsPrefix);

	/**
	 * Returns the list of all the comms prefix values that are available based
	 * on the configuration file(s). Of course the file(s) have to be loaded
	 * before checking this.
	 * 
	 * @return Available comms prefixes.
	 * @see #setCommsPrefix(String)
	 * @see #getProperty(String)
	 */
	Set<String> getAvailableCommsPrefixes();

	/**
	 * Indicates if the given key is part of the properties.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return TRUE if the key is part of the resource file, FALSE otherwise.
	 */
	boolean contains(String key);

	/**
	 * Returns the property matching this key.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return The property for the given key.
	 */
	String getProperty(String key);

	/**
	 * Returns the property matching this key or the default value if it did not
	 * exist.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param defaultValue
	 *            Default value to use if the key was not found in the
	 *            properties.
	 * @return The property for the given key.
	 */
	String getProperty(String key, String defaultValue);

	/**
	 * Allows the override of properties.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param value
	 *            Value to set to the property.
	 * @return Any previous value set for this property.
	 */
	String setProperty(String key, String value);

	/**
	 * Reads a boolean property. TRUE if the property value is "true", FALSE
	 * otherwise.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return TRUE if the property is set to "true", FALSE otherwise.
	 */
	boolean getBooleanProperty(String key);

	/**
	 * Reads a boolean property. TRUE if the property value is "true", FALSE
	 * otherwise, or the default value if the property is not set.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param defaultValue
	 *            Default value to use if no value existed for this property.
	 * @return TRUE if the property is set to "true", FALSE otherwise.
	 */
	boolean getBooleanProperty(String key, boolean defaultValue);

	/**
	 * Returns the property matching this key parsed into a Java int.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return The property for the given key parsed into a Java int.
	 */
	int getIntProperty(String key);

	/**
	 * Returns the property matching this key parsed into a Java int.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param defaultValue
	 *            Default value to use if no value existed for this property or
	 *            it did not exist in the configuration files.
	 * @return The property for the given key parsed into a Java int.
	 */
	int getIntProperty(String key, int defaultValue);

	/**
	 * Returns the property matching this key parsed into a Java long.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return The property for the given key parsed into a Java long.
	 */
	long getLongProperty(String key);

	/**
	 * Returns the property matching this key parsed into a Java long.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param defaultValue
	 *            Default value to use if no value existed for this property or
	 *            it did not exist in the configuration files.
	 * @return The property for the given key parsed into a Java long.
	 */
	long getLongProperty(String key, long defaultValue);

	/**
	 * Converts the property into an array of Strings by splitting the values
	 * using a comma (,). The order of the entries in the array will match the
	 * order of the values in the property file.
	 * 
	 * @param key
	 *            Key of the property.
	 * @return Array of values extracted from the property value after being
	 *         split using a comma (,).
	 */
	String[] getArrayProperty(String key);

	/**
	 * Converts the property into an array of Strings by splitting the values
	 * using a comma (,). Depending on the parameter to indicate if the values
	 * must be sorted or not, the order of the entries in the array will be the
	 * same or sorted in ascending order.
	 * 
	 * @param key
	 *            Key of the property.
	 * @param sort
	 *            TRUE if the array must be sorted, FALSE to use the entries in
	 *            the same order they were stored in the property file.
	 * @return Array of values extracted from the property value after being
	 *         split using a comma (,).
	 */
	String[] getArrayProperty(String key, boolean sort);

	/**
	 * Name to use for the thread group.
	 * 
	 * @return Name for the thread group.
	 */
	String getThreadGroupName();

	/**
	 * Prefix to use for a specific type of threads.
	 * 
	 * @param name
	 *            Name of the threads/pool.
	 * @return Prefix to use for the threads.
	 */
	String getThreadPrefix(String name);

	/**
	 * Minimum pool size for a specific type of threads.
	 * 
	 * @param name
	 *            Name of the threads/pool.
	 * @return Minimum pool size for the threads.
	 */
	int getThreadPoolMinSize(String name);

	/**
	 * Maximum pool size for a specific type of threads.
	 * 
	 * @param name
	 *            Name of the threads/pool.
	 * @return Maximum pool size for the threads.
	 */
	int getThreadPoolMaxSize(String name);

	/**
	 * Keep alive seconds for a specific type of threads.
	 * 
	 * @param name
	 *            Name of the threads/pool.
	 * @return Keep alive seconds for the threads.
	 */
	long getThreadPoolKeepAliveSeconds(String name);

	/**
	 * Number of milli-seconds to use between sleep blocks waiting for something
	 * to occur.
	 * 
	 * @return Thread sleep in milli-seconds.
	 */
	long getThreadSleepMillis();

	/**
	 * Definition of the timeout value used for read and write methods to
	 * Pebble.
	 * 
	 * @return Timeout value in milliseconds.
	 */
	long getPebbleTimeoutMillis();

	/**
	 * Definition of the timeout value used for Pebble transactions.
	 * 
	 * @return Timeout value in milliseconds.
	 */
	long getPebbleTransactionTimeoutMillis();

	/**
	 * The number of times the routines should make some retries before taking a
	 * decision. For instance, if commands are sent but there is no response,
	 * the command is sent back X times before failing with a timeout.
	 * 
	 * @return For some commands (when no response is received) the number of
	 *         times the command should be sent before failure.
	 */
	int getCommandRetryCount();

	/**
	 * Returns the implementation class name to use for the given interface.
	 * 
	 * @param classType
	 *            Class type/interface to use.
	 * @return Name of the class to use.
	 */
	String getImplementationClassname(Class<?> classType);

	/**
	 * The global search limit to adhere for the search fetch limit.
	 * 
	 * @return Search result limit (Max)
	 */
	int getSearchLimit();
}
