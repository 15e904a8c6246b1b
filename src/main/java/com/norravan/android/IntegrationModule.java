/*
 * Guice module for integration runs. It installs the base SocialSitesModule bindings, then binds
 * ConnectionService to the resource-backed IntegrationConnectionService and TimeoutService to
 * IntegrationTimeoutService, both as singletons, so one hit-counter table lasts for the injector's
 * life.
 */
package com.norravan.android;

import android.content.Context;

import com.google.inject.Singleton;
import com.norravan.android.service.IntegrationTimeoutService;
import com.norravan.android.service.TimeoutService;
import com.norravan.service.ConnectionService;

import java.util.TimeZone;

public class IntegrationModule extends SocialSitesModule {

	public IntegrationModule(Context context, TimeZone applicationTimeZone) {
		super(context, applicationTimeZone);
	}

	@Override
	protected void configure() {
		
		super.configure();
		
		bind(ConnectionService.class).to(IntegrationConnectionService.class).in(Singleton.class);
		bind(TimeoutService.class).to(IntegrationTimeoutService.class).in(Singleton.class);
		
	}
	
}
