package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.DefaultConfiguration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.PebbleApiFactory;

/**
 * Static holder of the configuration that maps interfaces to implementation class names.
 */
public class InstanceLoader {

  private static Configuration _configuration = null;

  private InstanceLoader() {
  }

  /**
   * Passing null does not leave null in place: the next getConfiguration() installs a new
   * DefaultConfiguration.
   */
  public static Configuration useConfiguration(Configuration configuration) {
    _configuration = configuration;

    return getConfiguration();
  }

  public static Configuration getConfiguration() {
    if (_configuration == null) {
      // Initialise default configuration
      _configuration = new DefaultConfiguration();
    }

    return _configuration;
  }

  /**
   * Loads the specified class, using the configuration mapping.
   *
   * @param clazz Interface to load
   * @param <T>   A specific interface
   * @throws PebbleApiException If the specified class cannot be loaded
   */
  public static <T> T load(final Class<T> clazz) throws PebbleApiException {
    return load(clazz, false);
  }

  /**
   * Loads the specified class, using the configuration mapping. <br/>
   * The flag {@code optional} denotes if we should throw an exception if missing.
   *
   * @param clazz    Interface to load
   * @param optional flag to denote if class is required
   * @param <T>      A specific interface
   * @throws PebbleApiException If the specified class cannot be loaded
   */
  public static <T> T load(final Class<T> clazz, final boolean optional)
      throws PebbleApiException {

    final String classname = getConfiguration().getImplementationClassname(clazz);

    // A null class name and an empty one both count as not configured.
    if (classname != null && classname.length() > 0) {
      return getInstance(classname, clazz);
    }

    if (!optional) {
      throw new PebbleApiException("No " + clazz.getSimpleName() + " available." + " Please ensure"
          + " that a " + clazz.getSimpleName() + " library is loaded and configured" + ".");
    }

    // Only reached when optional is true, so callers of the optional form must handle null.
    return null;
  }

  private static <T> T getInstance(String classname, Class<T> clazz) throws PebbleApiException {
    try {
      // The class is loaded and initialized through the loader of PebbleApiFactory, so it must be
      // visible to that loader and have an accessible no-argument constructor.
      final ClassLoader loader = PebbleApiFactory.class.getClassLoader();

      // asSubclass throws if the class does not implement clazz. That error and any constructor
      // failure are rethrown as PebbleApiException.
      return Class.forName(classname, true, loader).asSubclass(clazz).newInstance();

    } catch (Exception e) {
      throw new PebbleApiException(e);
    }
  }
}
