/*
 * Lists fixed test server descriptions as constants, and the private constructor means only these
 * instances exist. Each holds a short name, scheme, host, IP address and SSL port. It joins the
 * scheme and host into the full name that TestUtils uses as the host URL.
 */
package com.norravan.test;

public class ServerUtil {
    public static final ServerUtil BRADBDESK = new ServerUtil("http://server-a.example",
	    "http://", "server-a.corp.example", "http://10.0.24.81", 443);
    public static final ServerUtil BRADBDESK_SSL = new ServerUtil("https://server-a.example:443",
	    "https://", "server-a.corp.example", "http://10.0.24.81", 443);
    public static final ServerUtil TWOFACE = new ServerUtil("http://server-b.example", "http://",
	    "server-b.corp.example", "http://10.0.8.123", 443);
    public static final ServerUtil BANE = new ServerUtil("http://server-c.example", "http://",
	    "server-c.corp.example", "http://10.0.8.158", 443);
    public static final ServerUtil HAL = new ServerUtil("http://server-d.example", "http://",
	    "server-d.corp.example", "10.0.8.80", 443);
    public static final ServerUtil ERICSSON_MYNET_ACC = new ServerUtil("https://customer-acc.example",
	    "https://", "customer-acc.example", "10.1.1.1", 443);

    private final String shortName;
    private final String fullName;
    private final String ipAddress;
    private final int sslPort;
    private final String url;
    private final String scheme;

    private ServerUtil(String shortName, String scheme, String url, String ipAddress, int sslPort) {
	this.shortName = shortName;
	this.fullName = scheme + url;
	this.ipAddress = ipAddress;
	// Every constant passes 443 here, including those whose scheme is http.
	this.sslPort = sslPort;
	this.url = url;
	this.scheme = scheme;

    }

    public String getShortName() {
	return shortName;
    }

    public String getFullName() {
	return fullName;
    }

    public String getIpAddress() {
	return ipAddress;
    }

    public int getSslPort() {
	return sslPort;
    }

    public String getScheme() {
	return scheme;
    }

    public String getUrl() {
	return url;
    }
}
