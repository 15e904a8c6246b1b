/*
 * Extends the base module. configure() runs the parent's bindings first and then adds the three
 * bindings below. Guice rejects a second binding for the same type, so none of these types may
 * also be bound in the parent.
 */
package com.norravan.android;

import android.content.Context;

import com.google.inject.Singleton;
import com.norravan.android.service.ProductionTimeoutService;
import com.norravan.android.service.TimeoutService;
import com.norravan.service.ConnectionService;
import com.norravan.service.HttpClientConnectionService;

import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Google Guice Dependency Injection module binding the HTTP client based connection service and the production timeout service.
 */
public class ProductionModule extends SocialSitesModule {

    public ProductionModule(Context context, TimeZone applicationTimeZone) {
    	super(context, applicationTimeZone);
    }

    @Override
    protected void configure() {
    	
    	super.configure();

        // Unscoped, so every injection point that asks for HttpClient gets its own new
        // DefaultHttpClient instance.
        bind(HttpClient.class).to(DefaultHttpClient.class);
        bind(ConnectionService.class).to(HttpClientConnectionService.class).in(Singleton.class);
        bind(TimeoutService.class).to(ProductionTimeoutService.class).in(Singleton.class);
                
    }
}
