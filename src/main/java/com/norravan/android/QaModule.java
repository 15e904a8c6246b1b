/*
 * Guice module for QA runs. It installs the base bindings, then uses real HTTP through
 * DefaultHttpClient and a singleton HttpClientConnectionService, while taking timeouts from
 * IntegrationTimeoutService as the integration module does.
 */
package com.norravan.android;

import android.content.Context;

import com.google.inject.Singleton;
import com.norravan.android.service.IntegrationTimeoutService;
import com.norravan.android.service.TimeoutService;
import com.norravan.service.ConnectionService;
import com.norravan.service.HttpClientConnectionService;

import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class QaModule extends SocialSitesModule {

	public QaModule(Context context, TimeZone applicationTimeZone) {
		super(context, applicationTimeZone);
	}

	@Override
	protected void configure() {
		
		super.configure();

        bind(HttpClient.class).to(DefaultHttpClient.class);
        bind(ConnectionService.class).to(HttpClientConnectionService.class).in(Singleton.class);
        // Here real network access is paired with the integration timeout service rather than
        // ProductionTimeoutService; this pairing is the only difference from ProductionModule.
        bind(TimeoutService.class).to(IntegrationTimeoutService.class).in(Singleton.class);
		
	}
}
