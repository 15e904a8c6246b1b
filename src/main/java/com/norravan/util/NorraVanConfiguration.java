/*
 * Declares the settings contract: account identity and credentials, the host address, per-area
 * sync intervals, password and network timeouts, a database version number, and helpers that parse
 * dates and rebuild link addresses.
 */
package com.norravan.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Date;
import java.util.TimeZone;

public interface NorraVanConfiguration {

	boolean isMe(String accountName);
	
	String getAccountName();
	
	URI getHostUrl();

	void setHostUrl(URI hostUrl);

	void setHostUrl(String hostUrl) throws MalformedURLException;

	String getUsername();

	void setUsername(String username);

	String getPassword();

	void setPassword(String password);

	String getDomain();

	void setDomain(String domain);

	TimeZone getTimezone();

	Date parseDate(String rawDate);

	URI parseURL(String rawURL);

	String getAccountType();

	TimeSpan getImageSyncTime();

	void setImageSyncTime(TimeSpan syncTime);

	TimeSpan getColleagueSyncTime();

	void setColleagueSyncTime(TimeSpan syncTime);

	TimeSpan getActivitiesSyncTime();

	void setActivitiesSyncTime(TimeSpan syncTime);

	TimeSpan getCommunitySyncTime();

	void setCommunitySyncTime(TimeSpan syncTime);

	/**
	 * Builds an address from the path and query of a raw link while taking scheme and host from
	 * the configured host address.
	 */
	public URI useConfigurationHost(String raw);
	
	boolean isRememberPassword();
	
	void setRememberPassword(boolean rememberPassword);
	
	TimeSpan getPasswordTimeout();
	
	void setPasswordTimeout(TimeSpan timeout);
	
	void setConnectionTimeout(TimeSpan timeout);
	
	TimeSpan getConnectionTimeout();
	
	void setSocketTimeout(TimeSpan timeout);

	TimeSpan getSocketTimeout();
	
	void setDatabaseVersion(int version);
	
	int getDatabaseVersion();
}
