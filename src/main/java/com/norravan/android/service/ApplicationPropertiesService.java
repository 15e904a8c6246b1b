/*
 * Reads application settings from the raw app properties resource once, lazily, and exposes them:
 * the build flavour, an inactivity timeout, a database reset switch and the database version.
 * Every public getter first calls load, which on its first successful run hands a callback to
 * PropertiesLoader; the callback parses each key in its own try block, so one bad or missing value
 * is logged and the rest are still read. configure copies the database version into the shared
 * configuration object, which also triggers the load.
 */
package com.norravan.android.service;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.PropertiesLoader;
import com.norravan.android.R;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.TimeSpan;

import java.util.Properties;

import org.slf4j.Logger;

public class ApplicationPropertiesService {

	/**
	 * Flavours a build can declare; the property text must match a constant name exactly, case
	 * included, for valueOf to accept it.
	 */
	public enum Implementation {
		
		production,
		
		integration,
		
		qa
	}
	
	public static final String PROPERTY_APPLICATIONIMPL = "socialsites.app.impl";
	
    private static final String PROPERTY_TIMEOUT = "socialsites.app.timeout";
	
	private static final String PROPERTY_DATABASERESET =  "socialsites.app.database.reset";
	
	private static final String PROPERTY_DATABASEVERSION = "socialsites.app.database.version";
		
	private static final boolean DEFAULT_DATABASE_RESET = false;
	
	private static final int DEFAULT_DATABASE_VERSION = 1;
	
	private final Logger logger = LogUtil.getLogger(ApplicationPropertiesService.class);
	
	/**
	 * Set only after readProperties returns; if that call throws, the flag stays false and the
	 * next getter tries to load again.
	 */
	private boolean loaded = false;
	
	/**
	 * This and timeout stay null when their keys fail to parse, because their catch blocks, unlike
	 * the two database ones, assign no default.
	 */
	private Implementation implementation = null;
	
	private TimeSpan timeout = null;
	
	private boolean databaseReset;
   
	private int databaseVersion;
	
	@Inject
	private Provider<Context> contextProvider;
	
	/**
	 * Set only by the one-argument constructor; when present it is used instead of the injected
	 * provider, so the service also works when built by hand.
	 */
	private Context context;
	
	public ApplicationPropertiesService(Context context) {
		this();
		this.context = context;
	}
	
	public ApplicationPropertiesService() {
	}
	
	/**
	 * Reading the version here forces the one-time load before the value is copied.
	 */
	public void configure(NorraVanConfiguration configuration) {
		configuration.setDatabaseVersion(getDatabaseVersion());
	}
	
	private void load() {

		if (!loaded) {
						
			Context realContext = context != null ? context: contextProvider.get();
			
			new PropertiesLoader(realContext).readProperties(R.raw.app, new PropertiesLoader.PropertiesAdapter() {
				
				@Override
				public void execute(Properties properties) throws Exception {
						
					// Assigned before each parse so that the warning in the matching catch names
					// the key that failed.
					String property = null;
					String message;
					
					try {
						property = PROPERTY_APPLICATIONIMPL;
						// valueOf throws on a null or unknown name, which leaves implementation
						// null and logs a warning.
						implementation = Implementation.valueOf(properties.getProperty(property));
						
						message = String.format("app.properties: %s = %s", property, implementation.toString());
						logger.info(message);
					} 
					catch (Exception exception) {
						message = String.format("Error reading %s", property);
						logger.warn(message, exception);
					}
					
					try {
						property = PROPERTY_TIMEOUT;
						timeout = TimeSpan.fromMinutes(properties.getProperty(property));
						
						message = String.format("app.properties: %s = %s", property, timeout.toString());
						logger.info(message);
					} 
					catch (Exception exception) {
						message = String.format("Error reading %s", property);
						logger.warn(message, exception);
					}
					
					try {
						property = PROPERTY_DATABASERESET;
						// parseBoolean does not throw: a missing key, or any text other than true
						// in any letter case, gives false.
						databaseReset = Boolean.parseBoolean(properties.getProperty(property));
						message = String.format("app.properties: %s = %s", property, Boolean.toString(databaseReset));
						logger.info(message);
					} 
					catch (Exception exception) {
						databaseReset = DEFAULT_DATABASE_RESET;
						message = String.format("Error reading %s", property);
						logger.warn(message, exception);
					}
					
					try {
						property = PROPERTY_DATABASEVERSION;
						// A missing key hands null to parseInt, which throws, so the catch falls
						// back to version 1; text such as abc ends at 1 the same way.
						databaseVersion = Integer.parseInt(properties.getProperty(property));
						message = String.format("app.properties: %s = %s", property, Integer.toString(databaseVersion));
						logger.info(message);
					} 
					catch (Exception exception) {
						databaseVersion = DEFAULT_DATABASE_VERSION;
						message = String.format("Error reading %s", property);
						logger.warn(message, exception);
					}
				}
			});
				
			this.loaded = true;
		}
	}
	
	public Implementation getImplementation() {
		this.load();
		return this.implementation;
	}

	public TimeSpan getTimeout() {
		this.load();
		return this.timeout;
	}

	public boolean is(Implementation implementation) {
		this.load();
		return this.implementation.equals(implementation);
	}
	
	public int getDatabaseVersion() {
		this.load();
		return this.databaseVersion;
	}
	
	public boolean isDatabaseReset() {
		this.load();
		return this.databaseReset;
	}
}
