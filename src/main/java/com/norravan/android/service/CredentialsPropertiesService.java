/*
 * Lazily reads a username and password from the raw credentials properties resource and copies
 * them into the shared configuration. Each getter calls load, which reads the resource until one
 * load completes, using the constructor-supplied Context if there is one and the injected provider
 * otherwise. configure skips a value that is null or empty, so whatever the configuration already
 * holds for it stays.
 */
package com.norravan.android.service;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.PropertiesLoader;
import com.norravan.android.R;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.util.Properties;

public class CredentialsPropertiesService {


	private static final String KEY_USERNAME = "socialsites.cred.username";
	
	private static final String KEY_PASSWORD = "socialsites.cred.password";
	
	private boolean loaded = false;
	
   	private String username = null;
	
	private String password = null;

	@Inject
	private Provider<Context> contextProvider;

	public CredentialsPropertiesService(Context context) {
		this();
		this.context = context;
	}
	
	/**
	 * Set only by the one-argument constructor and takes precedence over contextProvider in load.
	 */
	private Context context;
	
	public CredentialsPropertiesService() {
	}
	
	public void configure(NorraVanConfiguration configuration) {
		
		if (!StringUtil.isNullOrEmpty(getUsername())) {
			configuration.setUsername(getUsername());
		}
	
		if (!StringUtil.isNullOrEmpty(getPassword())) {
			configuration.setPassword(getPassword());
		}
	}
	
	private void load() {

		if (!loaded) {
						
			Context realContext = context != null ? context: contextProvider.get();
			
			new PropertiesLoader(realContext).readProperties(R.raw.cred, new PropertiesLoader.PropertiesAdapter() {
				
				@Override
				public void execute(Properties properties) throws Exception {
						
					try {
						// getProperty returns null for an absent key rather than throwing, so a
						// missing key simply leaves the field null.
						username = properties.getProperty(KEY_USERNAME);
					} catch (Exception exception) {
					}
					
					try {
						password = properties.getProperty(KEY_PASSWORD);
					} 
					catch (Exception exception) {
					}
					
				}
			});
				
			// After this point the resource is not read again by this instance.
			this.loaded = true;
		}
	}
	
	public String getUsername() {
		this.load();
		return this.username;
	}

	public String getPassword() {
		this.load();
		return this.password;
	}

}
