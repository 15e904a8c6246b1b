/*
 * Reads server settings from the raw server properties resource and copies them into a
 * NorraVanConfiguration. Each getter calls load() before returning its field. load() fills url,
 * domain and sslRequired through a PropertiesLoader callback, using the Context passed to the
 * constructor or, when none was given, the injected provider. configure() rebuilds the host URL
 * with a scheme chosen by sslRequired and sets the domain, skipping either value when it is null
 * or empty.
 */
package com.norravan.android.service;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.PropertiesLoader;
import com.norravan.android.R;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.net.MalformedURLException;
import java.util.Properties;

import org.slf4j.Logger;

public class ServerPropertiesService {
	
	private static final String KEY_URL = "socialsites.server.url";
	private static final String KEY_DOMAIN = "socialsites.server.domain";
	private static final String KEY_SSLREQUIRED = "socialsites.server.sslRequired";
	
	@Inject private Provider<Context> contextProvider;
	
	private Context context;

	private final Logger logger = LogUtil.getLogger(ServerPropertiesService.class);
	
	private boolean loaded = false;
	private String url = null;
	private String domain = null;
	private boolean sslRequired = false;
	
	public ServerPropertiesService() {
		super();
	}
	
	public ServerPropertiesService(Context context) {
		this();
		
		this.context = context;
	}

	public void configure(NorraVanConfiguration config) {
		
		// An empty or missing URL leaves the host URL in config as it was.
		if (!StringUtil.isNullOrEmpty(getUrl())) {
			StringBuilder urlRaw = new StringBuilder();
			
			//build url from scratch:
					
			//scheme
			if (isSslRequired()) {
				urlRaw.append("https://");
			} else {
				urlRaw.append("http://");
			}
			
			//host
			String urlConfig = getUrl()
				.replace("https://", "")
				.replace("http://", "");
			
			urlRaw.append(urlConfig);
			
			try {
				config.setHostUrl(urlRaw.toString());
			} catch (MalformedURLException e) {
				String format = "Found invalid URL from properties configuration: %s";
				String message = String.format(format, urlRaw.toString());
				
				logger.warn(message, e);
			}
		}
		
		if (!StringUtil.isNullOrEmpty(getDomain())) {
			config.setDomain(getDomain());
		}
	}
	
	private void load() {
		if (!loaded) {
			
			Context context;
			if (this.context != null) {
				context = this.context;
			} else {
				context = contextProvider.get();
			}
			
			PropertiesLoader propertiesLoader = new PropertiesLoader(context);
			
			propertiesLoader.readProperties(R.raw.server, new PropertiesLoader.PropertiesAdapter() {
				
				public void execute(Properties properties) throws Exception {
					try {
						url = properties.getProperty(KEY_URL);
					} catch (Exception e) {
						// Ignore
					}
					
					try {
						domain = properties.getProperty(KEY_DOMAIN);
					} catch (Exception e) {
						// Ignore
					}
					
					try {
						// A missing key gives null, which parseBoolean reads as false, so SSL
						// stays off unless the value is true in any letter case.
						sslRequired = Boolean.parseBoolean(properties.getProperty(KEY_SSLREQUIRED));
					} catch (Exception e) {
						// Ignore
					}
				}
			});
		}
	}

	public String getUrl() {
		load();
		return url;
	}

	public boolean isSslRequired() {
		load();
		return sslRequired;
	}

	public String getDomain() {
		load();
		return domain;
	}
}
