/*
 * Disables configured Android packages while a Pebble is connected and re-enables them on
 * disconnect. notifyPebbleConnected resolves the configured names against installed applications
 * through getPackages. It disables each one not already disabled and remembers it in
 * disabledPackageNames. notifyPebbleDisconnected re-enables only those remembered names, so
 * packages that were disabled beforehand stay disabled.
 */
package com.lormevo.pebble.audio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PackageDisabler {
	private static final Logger log = LogFactory.getLogger(PackageDisabler.class);
	
	private final PackageManager manager;
	private final Configuration configuration;
	/**
	 * Filled on connect; only entries in this list are re-enabled on disconnect.
	 */
	private final List<String> disabledPackageNames = new ArrayList<String>();
	
	public PackageDisabler(Context context, Configuration config) {
		manager = context.getPackageManager();
		configuration = config;
	}
	
	public void notifyPebbleConnected() {
		log.log("Disable Packages");
		for(String packageName : getPackages()) {
			// Skipping already disabled packages also drops a name that getPackages returned
			// twice, because the first pass has already disabled it.
			if(PackageManager.COMPONENT_ENABLED_STATE_DISABLED != manager.getApplicationEnabledSetting(packageName)) {
				log.log("Disable {}", packageName);
				manager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				disabledPackageNames.add(packageName);
			}
		}
	}
	
	public void notifyPebbleDisconnected() {
		log.log("Enable Packages");
		for(String packageName : disabledPackageNames) {
			log.log("Enable {}", packageName);
			manager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		}
	}
	
	private List<String> getPackages() {
		String[] packageNames = configuration.getArrayProperty("android.package.disabler.names");
		// A missing or empty property yields an empty list, so nothing is disabled.
		if((null == packageNames) || (packageNames.length == 0))
			return new ArrayList<String>();
		List<String> packages = new ArrayList<String>();
		List<ApplicationInfo> installedApps = manager.getInstalledApplications(0);
		for(String packageName : packageNames) {
			log.log("Checking config package {}", packageName);
			// Without a star, the name must match an installed package exactly and is added at
			// most once.
			if(!packageName.contains("*")) {
				for(ApplicationInfo info : installedApps) {
					if(info.packageName.equals(packageName)) {
						log.log("Adding {}", info.packageName);
						packages.add(info.packageName);
						break;
					}
				}
			} else {
				// A leading star means suffix match, a trailing star prefix match, and both mean
				// substring match. So "com.foo.*" matches packages starting with "com.foo.", and
				// "*.foo*" matches any containing ".foo". A lone "*" becomes an empty suffix,
				// which every installed package ends with.
				boolean startWith = false;
				boolean endWith = false;
				if(packageName.startsWith("*")) {
					packageName = packageName.substring(1);
					endWith = true;
				}
				if(packageName.endsWith("*")) {
					packageName = packageName.substring(0, packageName.length() - 1);
					startWith = true;
				}
				// A star left after the ends are stripped aborts the whole lookup with an
				// exception.
				if(packageName.contains("*"))
					throw new UnsupportedOperationException("Cannot handle package names with wildcard in the middle.");
				for(ApplicationInfo info : installedApps) {
					if((endWith && startWith && info.packageName.contains(packageName)) ||
							(endWith && info.packageName.endsWith(packageName)) ||
							(startWith && info.packageName.startsWith(packageName))) {
						log.log("Adding {}", info.packageName);
						packages.add(info.packageName);
					}
				}
			}
		}
		
		return packages;
	}
}
