/*
 * Fetches the server's system information once from the client service endpoint, parses it, and
 * keeps the result for later calls.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;
import com.norravan.parser.ClientServiceParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ClientService extends ServiceBase {

	private final static String servicePath = "_vti_bin/ng/client.svc";
	@Inject private ConnectionService connectionService;
	@Inject private ClientServiceParser parser;
	/**
	 * Starts as null and is set on the first successful fetch. From then on getSystemInfo returns
	 * this object and makes no request.
	 */
	private SystemInfo cachedSystemInfo;
	
	protected ClientService() {
		super(ClientService.class);
	}

	/**
	 * A failed request or parse leaves the cache null, so the next call tries again. The stream is
	 * released in finally either way.
	 */
	public SystemInfo getSystemInfo(ProgressListener<SystemInfo> listener) throws IOException {
		if(cachedSystemInfo == null){
			logger.debug("Retreiving SystemInfo");
			
			URI url = calculateUri(servicePath + "/System/", true);
			InputStream inputStream = connectionService.get(url, listener);
			try {
				cachedSystemInfo = parser.parseSystemInfo(inputStream, listener);
			} finally {
				connectionService.cleanup(inputStream);
			}
			
			logger.debug("Retreiving SystemInfo : complete");
		}
		return cachedSystemInfo;
	}

}
