/*
 * Fetches the notification count: getCount issues a GET on the Count path through a
 * ConnectionService from the provider, parses the stream into a NotificationCount and closes the
 * stream in a finally block.
 */
package com.norravan.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.NotificationCount;
import com.norravan.parser.EventNotificationParser;
import com.norravan.util.NorraVanConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class EventNotificationService extends ServiceBase {

	private static final String serviceUrl = "_vti_bin/ng/EventNotification.svc";
	
	private final Provider<ConnectionService> connectionServiceProvider;
	private final EventNotificationParser parser;

	@Inject
	public EventNotificationService(
			NorraVanConfiguration configuration,
			Provider<ConnectionService> connectionServiceProvider,
			EventNotificationParser parser) {
		super(EventNotificationService.class);
		this.connectionServiceProvider = connectionServiceProvider;
		this.parser = parser;
	}

	public NotificationCount getCount(ProgressListener<?> listener) throws ApplicationException,
			IOException {
		logger.debug("retriving notification count");

		InputStream inputStream = null;
		URI url = calculateUri(serviceUrl + "/Count/", true);
		inputStream = connectionServiceProvider.get().get(url, listener);
		try {
			// parseCount receives no listener, so progress is reported only by the connection
			// layer during the GET; the stream is closed whether parsing returns or throws.
			return parser.parseCount(inputStream);
		} finally {
			connectionServiceProvider.get().cleanup(inputStream);
		}
	}
}
