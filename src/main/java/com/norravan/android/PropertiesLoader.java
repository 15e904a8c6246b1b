/*
 * Loads a java.util.Properties from a raw Android resource and hands it to a caller-supplied
 * adapter. Failures while reading or inside the adapter are logged rather than thrown, and the
 * stream is closed whenever it was opened.
 */
package com.norravan.android;

import android.content.Context;

import com.norravan.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;

public class PropertiesLoader {

	private final Logger logger = LogUtil.getLogger(PropertiesLoader.class);
	
	private final Context context;

	public PropertiesLoader(Context context) {
		this.context = context;
	}

	public void readProperties(int propertiesId, PropertiesAdapter adapter) {
		InputStream stream = null;

		try {
			stream = context.getResources().openRawResource(propertiesId);
			Properties appProperties = new Properties();
			appProperties.load(stream);
			adapter.execute(appProperties);
		}
		catch (Exception e) {
			// Failures, including exceptions thrown by the adapter, are only logged at debug
			// level, so the caller cannot tell that nothing was applied.
			logger.debug(String.format("Failed to read properties file for resId %s", propertiesId));
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				} 
				catch (IOException e) {
					logger.warn("Error closing properties stream.", e);
				}
			}
		}
	}

	public interface PropertiesAdapter {
		void execute(Properties properties) throws Exception;
	}
}
