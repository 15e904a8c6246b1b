/*
 * Holds mutable settings in memory and turns raw link text into URIs. The account name is cached
 * and rebuilt from domain and username whenever either setter clears it. Link parsing shares one
 * StringBuilder that the extract helpers consume in order, scheme, host, path, then query, each
 * removing what it read. The configured host URL fills in a missing host and supplies scheme and
 * host for useConfigurationHost, so it must be set before those paths run.
 */
package com.norravan.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.TimeZone;

public class NorraVanConfigurationImpl implements NorraVanConfiguration {
	/**
	 * Only handed back by getTimezone; date parsing relies on the parser's own UTC setting.
	 */
	private final TimeZone timezone;
	private final DateParser dateParser;

	private String username;
	private String password;
	private String domain;
	private String accountName;
	private URI hostUrl;
	private TimeSpan imageSyncTime;
	private TimeSpan colleagueSyncTime;
	private TimeSpan activitiesSyncTime;
	private TimeSpan communitySyncTime;
	private boolean rememberPassword;
	private TimeSpan passwordTimeout;
	private TimeSpan connectionTimeout;
	private TimeSpan socketTimeout;
	private int databaseVersion;

	public NorraVanConfigurationImpl(TimeZone timezone, DateParser dateParser) {
		this.timezone = timezone;
		this.dateParser = dateParser;
	}

	@Override
	public boolean isMe(String accountName) {
		// Case is ignored, so CORP\Tester1 matches corp\tester1; a null argument gives false.
		return this.getAccountName().equalsIgnoreCase(accountName);
	}

	@Override
	public String getAccountName() {
		// Domain corp and username tester1 give corp\tester1; a null part is joined as the text
		// null.
		if (this.accountName == null)
			accountName = domain + "\\" + username;

		return this.accountName;
	}

	@Override
	public URI getHostUrl() {
		return hostUrl;
	}

	@Override
	public void setHostUrl(URI hostUrl) {
		this.hostUrl = hostUrl;
	}

	@Override
	public void setHostUrl(String hostUrl) throws MalformedURLException {
		// URI.create rejects bad syntax; toURL only rejects URIs that cannot become a URL and its
		// result is discarded, so hostUrl changes only after both checks pass.
		URI uri = URI.create(hostUrl);
		uri.toURL();
		setHostUrl(uri);
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		// Clearing the cache makes the next account-name read use the new value; setDomain does
		// the same.
		this.accountName = null;
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public void setDomain(String domain) {
		this.accountName = null;
		this.domain = domain;
	}

	@Override
	public TimeZone getTimezone() {
		return timezone;
	}

	@Override
	public Date parseDate(String rawDate) {
		return dateParser.parseAndConvertToLocalTime(rawDate);
	}

	@Override
	public String getAccountType() {
		return "com.norravan";
	}

	@Override
	public TimeSpan getImageSyncTime() {
		return imageSyncTime;
	}

	@Override
	public void setImageSyncTime(TimeSpan syncTime) {
		this.imageSyncTime = syncTime;
	}

	@Override
	public TimeSpan getColleagueSyncTime() {
		return colleagueSyncTime;
	}

	@Override
	public void setColleagueSyncTime(TimeSpan syncTime) {
		this.colleagueSyncTime = syncTime;
	}

	@Override
	public TimeSpan getActivitiesSyncTime() {
		return activitiesSyncTime;
	}

	@Override
	public void setActivitiesSyncTime(TimeSpan syncTime) {
		this.activitiesSyncTime = syncTime;
	}

	@Override
	public TimeSpan getCommunitySyncTime() {
		return communitySyncTime;
	}

	@Override
	public void setCommunitySyncTime(TimeSpan syncTime) {
		this.communitySyncTime = syncTime;
	}

	/**
	 * Consumes the scheme and :// from the front; with no separator nothing is consumed and http
	 * is assumed.
	 */
	private String extractProtocol(StringBuilder sb) {
		String protocol = null;

		final String seperator = "://";
		int index = sb.indexOf(seperator);

		if (index < 0) {
			protocol = "http";
		} else if (index >= 0) {
			protocol = sb.substring(0, index);
			int endIndex = index + seperator.length();
			sb.replace(0, endIndex, "");
		}

		return protocol;
	}

	private String extractHost(StringBuilder sb) {
		String host = null;

		// Text before the first slash is the host and is removed; with no slash the rest is taken
		// but left in place; a leading slash leaves the host null.
		int index = sb.indexOf("/");
		if (index < 0) {
			host = sb.toString();
		} else if (index != 0) {
			host = sb.substring(0, index);
			sb.replace(0, index, "");
		}

		// A missing host falls back to the configured host URL.
		if (StringUtil.isNullOrEmpty(host)) {
			host = getHostUrl().getHost();
		} else {
			// strip an explicit port; the port is chosen from the scheme later
			final int portIndex = host.indexOf(":");
			if (portIndex >= 0) {
				// Cuts from the colon to the end, so h:8443 becomes h.
				String toReplace = host.substring(portIndex, host.length());
				host = host.replace(toReplace, "");
			}
		}

		return host;
	}

	private String extractPath(StringBuilder sb) {
		String path = null;
		int index = sb.indexOf("/");
		// A path is read only when the remaining text starts with a slash; it runs up to ?, and
		// the builder is cut to begin at ? for extractQuery; without ? the whole rest is the path.
		if (index >= 0 && index == 0) {
			int endPathIndex = sb.indexOf("?");
			if (endPathIndex < 0) {
				path = sb.toString();
			} else if (endPathIndex >= 0) {
				path = sb.substring(index, endPathIndex);
				sb.replace(0, endPathIndex, "");
			}
		}

		if (path != null) {
			path = StringUtil.poorMansEncoding(path);
			try {
				// UTF-8 is always available, so this catch does not run in practice.
				path = URLDecoder.decode(path, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
		}

		return path;
	}

	private String extractQuery(StringBuilder sb) {
		String query = null;

		int queryIndex = sb.indexOf("?");
		if (queryIndex >= 0) {
			// Takes everything from the first ?, turns + into spaces, drops every ?, then
			// URL-decodes; with no ? the query stays null.
			query = sb.substring(queryIndex, sb.length());

			if (!StringUtil.isNullOrEmpty(query)) {
				query = query.replace("+", " ").replace("?", "");
				try {
					query = URLDecoder.decode(query, "UTF-8");
				} catch (UnsupportedEncodingException e) {}
			}

		}

		return query;
	}

	@Override
	public URI parseURL(String rawURL) {
		StringBuilder sb = new StringBuilder(rawURL);

		String scheme = extractProtocol(sb);
		String userInfo = null;
		String host = extractHost(sb);
		String path = extractPath(sb);
		String query = extractQuery(sb);
		String fragment = null;

		int port;
		if ("http".equalsIgnoreCase(scheme)) {
			port = 80;
		} else {
			port = 443;
		}

		URI uri = null;
		try {
			// The multi-argument URI constructor quotes illegal characters, so the decoded path
			// and query are encoded again; on URISyntaxException null is returned.
			uri = new URI(scheme, userInfo, host, port, path, query, fragment);
		} catch (URISyntaxException e) {}

		return uri;
	}

	@Override
	public URI useConfigurationHost(String rawURL) {
		StringBuilder sb = new StringBuilder(rawURL);

		// The configured URL's own port is not read; the port follows its scheme. The raw text
		// must start with the path, since a leading scheme or host leaves the path null.
		String scheme = getHostUrl().getScheme();
		String userInfo = null;
		String host = getHostUrl().getHost();
		String path = extractPath(sb);
		String query = extractQuery(sb);
		String fragment = null;

		int port;
		if ("http".equalsIgnoreCase(scheme)) {
			port = 80;
		} else {
			port = 443;
		}

		URI uri = null;
		try {
			uri = new URI(scheme, userInfo, host, port, path, query, fragment);
		} catch (URISyntaxException e) {}

		return uri;
	}

	@Override
	public boolean isRememberPassword() {
		return rememberPassword;
	}

	@Override
	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	@Override
	public TimeSpan getPasswordTimeout() {
		return this.passwordTimeout;
	}

	@Override
	public void setPasswordTimeout(TimeSpan timeout) {
		this.passwordTimeout = timeout;
	}

	@Override
	public void setConnectionTimeout(TimeSpan timeout) {
		this.connectionTimeout = timeout;
	}

	@Override
	public TimeSpan getConnectionTimeout() {
		return this.connectionTimeout;
	}

	@Override
	public void setSocketTimeout(TimeSpan timeout) {
		this.socketTimeout = timeout;
	}

	@Override
	public TimeSpan getSocketTimeout() {
		return this.socketTimeout;
	}

	@Override
	public void setDatabaseVersion(int version) {
		this.databaseVersion = version;
	}

	@Override
	public int getDatabaseVersion() {
		return this.databaseVersion;
	}
}
