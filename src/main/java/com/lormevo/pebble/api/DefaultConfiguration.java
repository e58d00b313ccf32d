package com.lormevo.pebble.api;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Default {@link Configuration} based on properties. <BR>
 * The default behaviour is to load the following properties files in sequence :
 * <ol>
 * <li>base.properties</li>
 * <li>server.properties</li>
 * <li>pebble.properties</li>
 * <li>usb.pebble.properties</li>
 * <li>ble.pebble.properties</li>
 * <li>audio.pebble.properties</li>
 * <li>jssc.pebble.properties</li>
 * <li>organisation.properties</li>
 * <li>monitor.properties</li>
 * <li>cryptography.properties</li>
 * <li>pog.properties</li>
 * <li>client.properties</li>
 * </ol>
 * Values can be overridden using multiple files. For instance if a component is
 * using two properties files with the same value, they will be overridden based
 * on the sequence. A later defined property will override any previously
 * defined one if used multiple times.
 * 
 */
public class DefaultConfiguration implements Configuration {
	private static final String FILE_POG = "pog.properties";

	private static final String FILE_CRYPTO = "cryptography.properties";

	/** File extension for any properties files. */
	public static final String FILE_EXTENTION = "properties";
	private static final String FILE_DOT_EXTENTION = "." + FILE_EXTENTION;
	private static final String FILE_MONITOR = "monitor" + FILE_DOT_EXTENTION;
	private static final String FILE_CLIENT = "client" + FILE_DOT_EXTENTION;
	private static final String FILE_PEBBLE = "pebble" + FILE_DOT_EXTENTION;
	private static final String FILE_ORGANISATION = "organisation"
			+ FILE_DOT_EXTENTION;

	private static final Logger log = LogFactory
			.getLogger(DefaultConfiguration.class);

	// Ordered list of default file names to load - MANDATORY
	private static final String[] FILES_MANDATORY = {
			"base" + FILE_DOT_EXTENTION, "server" + FILE_DOT_EXTENTION };

	// Ordered list of default file names to load - OPTIONAL
	private static final String[] FILES_PEBBLE = { FILE_PEBBLE,
			"usb." + FILE_PEBBLE, "ble." + FILE_PEBBLE,
			"audio." + FILE_PEBBLE, "jssc." + FILE_PEBBLE };

	/**
	 * After every load this is re-read from the merged properties, so the last file that defines
	 * comms.prefix decides it. Lookups try "<prefix>.<key>" before the plain key.
	 */
	private String commsPrefix;
	private final Properties properties = new Properties();
	/**
	 * Filled lazily by getArrayProperty and never cleared.
	 */
	private final Map<String, String[]> arrayProperties = new HashMap<String, String[]>(
			10);
	/**
	 * Grows as loaded files name prefixes. It never shrinks, and setCommsPrefix does not add to
	 * it.
	 */
	private final Set<String> availableCommsPrefix = new HashSet<String>();

	/**
	 * Loads the configuration based on the given list of files to read.
	 * 
	 * @param mandatory
	 *            List of all the mandatory files that must be loaded. At least
	 *            one file must be defined to load.
	 * @param optional
	 *            List of all the optional files that can be loaded. Can be
	 *            <code>null</code>.
	 * @param external
	 *            List of all the optional external files that can be loaded. Can
	 *            be <code>null</code>.
	 * @throws PebbleApiException
	 */
	private DefaultConfiguration(String[] mandatory, String[] optional,
			String[] external) throws PebbleApiException {
		// Use this class's classloader as the context classloader
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// Loads all the mandatory files
		if (mandatory != null) {
			// Mandatory files load first, then optional, then external. Properties.load overwrites
			// existing keys, so a later file wins on any key it repeats.
			for (String file : mandatory) {
				load(file, true);
			}
		}
		// Loads all the optional files
		if (optional != null) {
			for (String file : optional) {
				load(file, false);
			}
		}
		// Loads all the optional external files
		if (external != null) {
			for (String file : external) {
				loadExternal(file, false);
			}
		}
	}

	/**
	 * Initialises the configuration with all default file names and including
	 * the organisation properties.
	 * 
	 * @throws PebbleApiException
	 */
	public DefaultConfiguration() throws PebbleApiException {
		// The base, server and pebble files load first, so every file loaded below can override
		// them.
		this(FILES_MANDATORY, FILES_PEBBLE, null);
		// Loading the organisation details
		load(FILE_ORGANISATION, false);
		load(FILE_MONITOR, false);
		load(FILE_CRYPTO, false);
		load(FILE_POG, false);
		// Loaded last, so client values override every earlier file.
		load(FILE_CLIENT, false);
	}

	/**
	 * Loads the configuration based on the default file names but uses the
	 * organisation properties which must be part of the <b>same</b> package.
	 * 
	 * @param organisation
	 *            Organisation to use to try to find the properties from.
	 * @throws PebbleApiException
	 */
	public DefaultConfiguration(Organisation organisation)
			throws PebbleApiException {
		// Loading the default configuration files
		this(FILES_MANDATORY, FILES_PEBBLE);
		// Loading the organisation specific properties
		load(FILE_ORGANISATION, true, organisation);
		// Unlike the no-argument constructor, the organisation file here is mandatory and must be
		// found next to the organisation's class.
		load(FILE_MONITOR, false);
		load(FILE_CRYPTO, false);
		load(FILE_POG, false);
		load(FILE_CLIENT, false);
	}

	/**
	 * Sets up the configuration using the given files for both <b>mandatory</b>
	 * and <b>optional</b> files lists.
	 * 
	 * @param mandatory
	 *            List of all the mandatory files that must be loaded. At least
	 *            one file must be defined to load.
	 * @param optional
	 *            List of all the optional files that can be loaded. Can be
	 *            <code>null</code>.
	 * @throws PebbleApiException
	 */
	private DefaultConfiguration(String[] mandatory, String[] optional)
			throws PebbleApiException {
		// No external files are loaded on this path.
		this(mandatory, optional, null);
	}

	/**
	 * Loads the single given ordered configuration file.
	 * 
	 * @param file
	 *            Name of one file to be loaded.
	 * @param strict
	 *            TRUE if the file is <b>mandatory</b>, FALSE if it is optional.
	 * @return TRUE if the file was loaded correctly, FALSE otherwise.
	 * @throws PebbleApiException
	 *             Exception while loading the properties files.
	 */
	private boolean load(String file, boolean strict) throws PebbleApiException {
		// Resolved from the root of this class's classloader.
		return load(file, getResourceAsStream(file), strict);
	}

	/**
	 * Locates a resource matching the given name whose location is the same
	 * as the given object's class' one.
	 * 
	 * @param file
	 *            Name of the resource to locate within the package path.
	 * @param object
	 *            Object to use as a package path pointer
	 * @param strict
	 *            TRUE if the file is <b>mandatory</b>, FALSE if it is optional.
	 * @return A boolean if the file was found or not.
	 * @throws PebbleApiException
	 *             Exception while loading the properties file.
	 */
	private boolean load(String file, boolean strict, Object object)
			throws PebbleApiException {
		return load(file, getResourceAsStream(file, object), strict);
	}

	/**
	 * Loads the single given external configuration file from the
	 * "lormevo/api" directory.
	 * 
	 * @param file
	 *            Name of one file to be loaded.
	 * @param strict
	 *            TRUE if the file is <b>mandatory</b>, FALSE if it is optional.
	 * @return TRUE if the file was loaded correctly, FALSE otherwise.
	 * @throws PebbleApiException
	 *             Exception while loading the properties files.
	 */
	private boolean loadExternal(String file, boolean strict)
			throws PebbleApiException {
		try {
			// The path is relative to the working directory, inside the lormevo/api directory.
			InputStream inputStream = new FileInputStream(new File(
					"lormevo/api", file));
			log.log("Loading the {} external file {}",
					(strict ? "mandatory" : "optional"), file);
			return load(file, inputStream, strict);

		} catch (FileNotFoundException e) {
			log.log("Could not find the {} external file {}",
					(strict ? "mandatory" : "optional"), file);
			throw new PebbleApiException("Could not load the properties from "
					+ file + ".", e);
		}
	}

	/**
	 * Loads the single given ordered configuration file.
	 * 
	 * @param file
	 *            Name of one file to be loaded.
	 * @param strict
	 *            TRUE if the file is <b>mandatory</b>, FALSE if it is optional.
	 * @return TRUE if the file was loaded correctly, FALSE otherwise.
	 * @throws PebbleApiException
	 *             Exception while loading the properties files.
	 */
	private boolean load(String file, InputStream inputStream, boolean strict)
			throws PebbleApiException {
		// The outcome is logged before the strict check, so a missing optional file still leaves a
		// log line.
		if (inputStream == null) {
			log.log("Could not find the {} file {}", strict ? "mandatory"
					: "optional", file);
		} else {
			log.log("Loading the {} file {}", strict ? "mandatory" : "optional",
					file);
		}
		// A missing optional file is skipped and reported as false, with no exception.
		if (inputStream == null && !strict) {
			// File load failed but not flagged as critical
			return false;
		}
		try {
			// A null stream can only reach this point when the file is mandatory.
			if (inputStream == null) {
				throw new PebbleApiException("Could not find the properties file " + file + ".");
			} else {
				properties.load(inputStream);
				// The comms prefix of the latest loaded file becomes the
				// current one
				commsPrefix = properties
						.getProperty(PROPERTY_COMMS_PREFIX);
				// After each load the merged value is added again. Because this is a Set, a file
				// that leaves the prefix unchanged adds no duplicate.
				if (commsPrefix != null) {
					availableCommsPrefix.add(commsPrefix);
				}
			}
		} catch (PebbleApiException e) {
			// Passed through unchanged. Only an IOException raised while reading is wrapped.
			throw e;
		} catch (IOException e) {
			throw new PebbleApiException("Could not load the properties from "
					+ file + ".", e);
		} finally {
			// Closed on both success and failure. A failure on close does not change the result.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// No worry
				}
			}
		}
		return true;
	}

	/**
	 * Gets a resource stream if one exists for the file name using this
	 * class's classloader.
	 * 
	 * @param file
	 *            File name to load
	 * @return InputStream of the loaded file
	 */
	private InputStream getResourceAsStream(String file) {
		// Uses this class's classloader. The constructor also makes it the thread's context
		// classloader.
		return getClass().getClassLoader().getResourceAsStream(file);
	}

	/**
	 * Gets a resource stream if one exists for the file name at the same
	 * location as the passed object's class.
	 * 
	 * @param file
	 *            File name to load.
	 * @param object
	 *            Object giving the classloader and location of the resource to
	 *            be loaded.
	 * @return InputStream of the loaded file
	 */
	private InputStream getResourceAsStream(String file, Object object) {
		try {
			// Find the location of the object's class so candidate resources
			// can be matched against it
			ClassLoader classLoader = object.getClass().getClassLoader();
			// Fall back to the system classloader when none is returned
			if (classLoader == null) {
				classLoader = ClassLoader.getSystemClassLoader();
			}
			// Turns the class name into a resource path, e.g.
			// com.lormevo.pebble.api.ABSAOrganisation becomes
			// com/lormevo/pebble/api/ABSAOrganisation.class.
			String classResource = object.getClass().getName()
					.replace(".", "/")
					+ ".class";
			URL classUrl = classLoader.getResource(classResource);
			String classPath = classUrl.getPath();
			// Cuts the resource path off the end to leave the classpath root that holds the class,
			// e.g. "/app/classes/com/lormevo/pebble/api/ABSAOrganisation.class" becomes
			// "/app/classes/".
			String classLocation = classPath.substring(0,
					classPath.length() - classResource.length());

			// Now enumerate through the candidate resources matching the
			// location of the object's class
			Enumeration<URL> urls = classLoader.getResources(file);

			while (urls.hasMoreElements()) {
				URL current = urls.nextElement();
				String currentPath = current.getPath();
				String currentLocation = currentPath.substring(0,
						currentPath.length() - file.length());

				if (classLocation.equals(currentLocation)) {
					return current.openStream();
				}
			}
			// No match gives null, which load treats as a missing file.
			return null;
		} catch (IOException e) {
			throw new PebbleApiException("Could not load the properties from "
					+ file + ".", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Set<String> getAvailableCommsPrefixes() {
		// This is a read-only view, not a copy, so it reflects prefixes added by later loads.
		return Collections.unmodifiableSet(availableCommsPrefix);
	}

	/** {@inheritDoc} */
	@Override
	public void setCommsPrefix(String commsPrefix) {
		this.commsPrefix = commsPrefix;
		// Also stored in properties, so a later load of a file without comms.prefix keeps this
		// value instead of bringing back an older one.
		properties.setProperty(PROPERTY_COMMS_PREFIX, commsPrefix);
	}

	/** {@inheritDoc} */
	@Override
	public boolean contains(String key) {
		// The prefixed key is checked first, then the plain key.
		return properties.containsKey(commsPrefix + "." + key) ? true
				: properties.containsKey(key);
	}

	/** {@inheritDoc} */
	@Override
	public String getProperty(String key) {
		return getProperty(key, null);
	}

	/** {@inheritDoc} */
	@Override
	public String getProperty(String key, String defaultValue) {
		// For example, with prefix "usb" and key "debug", "usb.debug" is used if present,
		// otherwise "debug".
		String result = properties.getProperty(commsPrefix + "." + key);
		if (result == null) {
			// If a prefixed value has not been found looking for a simple value
			result = properties.getProperty(key, defaultValue);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public String setProperty(String key, String value) {
		// The returned value is what getProperty saw, prefixed entry first. The new value is
		// stored under the plain key only, so an existing prefixed key still takes precedence on
		// reads.
		final String result = getProperty(key);
		properties.setProperty(key, value);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean getBooleanProperty(String key) {
		return getBooleanProperty(key, false);
	}

	/** {@inheritDoc} */
	@Override
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String result = getProperty(key);
		if (result == null) {
			return defaultValue;
		}
		// Only "true", ignoring case, gives true. Values such as "yes" or "1" give false.
		return Boolean.valueOf(result);
	}

	/** {@inheritDoc} */
	@Override
	public int getIntProperty(String key) {
		return getIntProperty(key, 0);
	}

	/** {@inheritDoc} */
	@Override
	public int getIntProperty(String key, int defaultValue) {
		String result = getProperty(key);
		if (result == null) {
			return defaultValue;
		}
		// A value that is not a number throws NumberFormatException. The default only covers a
		// missing key.
		return Integer.valueOf(result);
	}

	/** {@inheritDoc} */
	@Override
	public long getLongProperty(String key) {
		return getLongProperty(key, 0);
	}

	/** {@inheritDoc} */
	@Override
	public long getLongProperty(String key, long defaultValue) {
		String result = getProperty(key);
		if (result == null) {
			return defaultValue;
		}
		// A value that is not a number throws NumberFormatException. The default only covers a
		// missing key.
		return Long.valueOf(result);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getArrayProperty(String key) {
		return getArrayProperty(key, false);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getArrayProperty(String key, boolean sort) {
		final String[] existingResult = arrayProperties.get(key);
		if (existingResult == null) {
			final String property = getProperty(key);
			if (property == null) {
				return null;
			}
			// Splits on a bare comma without trimming, so "a, b" gives "a" and " b".
			String[] newResult = property.split(",");
			if (sort) {
				Arrays.sort(newResult);
			}
			// Cached on the first call. Later unsorted calls return this same array instance, so
			// changes made by one caller are seen by all.
			arrayProperties.put(key, newResult);
			return newResult;
		} else {
			if (sort) {
				final String[] sortedResult = existingResult.clone();
				Arrays.sort(sortedResult);
				return sortedResult;
			}
			return existingResult;
		}
	}

	@Override
	public String getThreadGroupName() {
		return getProperty("Thread.GroupName", "Pebble API");
	}

	@Override
	public String getThreadPrefix(String name) {
		return getProperty("Thread." + name + ".Prefix", "Pebble API");
	}

	@Override
	public int getThreadPoolMinSize(String name) {
		return getIntProperty("Thread." + name + ".PoolMinSize", 2);
	}

	@Override
	public int getThreadPoolMaxSize(String name) {
		return getIntProperty("Thread." + name + ".PoolMaxSize", 10);
	}

	@Override
	public long getThreadPoolKeepAliveSeconds(String name) {
		return getLongProperty("Thread." + name + ".PoolKeepAliveSeconds", 60);
	}

	@Override
	public long getThreadSleepMillis() {
		return getLongProperty("Thread.SleepMillis", 150);
	}

	@Override
	public long getPebbleTimeoutMillis() {
		// Default is 60000 ms, i.e. 60 seconds, for reads and writes.
		return getLongProperty("Pebble.Timeout", 60000);
	}

	@Override
	public long getPebbleTransactionTimeoutMillis() {
		// Default is 30000 ms, i.e. 30 seconds, per transaction.
		return getLongProperty("Pebble.Transaction.Timeout", 30000);
	}

	@Override
	public int getCommandRetryCount() {
		return getIntProperty("Command.RetryCount", 3);
	}

	@Override
	public String getImplementationClassname(Class<?> classType) {
		// The key is the fully qualified interface name, e.g.
		// "com.lormevo.pebble.api.Configuration".
		return getProperty(classType.getName());
	}

	/** {@inheritDoc} */
	@Override
	public int getSearchLimit() {
		// No default is given, so a missing key gives 0.
		return getIntProperty("Server.search.limit");
	}
}
