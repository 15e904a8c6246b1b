/*
 * Creates a NorraVanConfiguration for a chosen test server and user, and wraps a configuration in
 * Guice modules. Each module binds the configuration as an instance. Every class injected by that
 * injector, such as ServiceBase through its configuration field, therefore shares this one object.
 */
package com.norravan.test;

import com.google.inject.AbstractModule;
import com.norravan.util.DateParser;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.NorraVanConfigurationImpl;
import com.norravan.util.TimeSpan;

import java.net.MalformedURLException;
import java.util.TimeZone;

public class TestUtils {
    public static NorraVanConfiguration createConfiguration(ServerUtil server, UserUtil user) {
	// Uses the JVM's default time zone, so date handling follows the machine running the tests.
	NorraVanConfiguration configuration = new NorraVanConfigurationImpl(TimeZone.getDefault(), new DateParser());

	configureServerInformation(configuration, server);
	configureUserInformation(configuration, user);

        configuration.setConnectionTimeout( TimeSpan.fromSeconds( 20 ) );
        configuration.setSocketTimeout( TimeSpan.fromSeconds( 20 ) );

        return configuration;
    }

    public static void configureUserInformation(NorraVanConfiguration configuration, UserUtil user) {
	// A null configuration or user leaves everything unchanged.
	if (configuration != null && user != null) {
	    configuration.setDomain(user.getDomain());
	    configuration.setUsername(user.getUsername());
	    configuration.setPassword(user.getPassword());
	}
    }

    public static void configureServerInformation(NorraVanConfiguration configuration, ServerUtil server) {
	if (configuration != null && server != null) {
	    try {
		configuration.setHostUrl(server.getFullName());
	    } catch (MalformedURLException e) {
		// A host URL rejected by setHostUrl is rethrown unchecked, so module setup fails at once.
		throw new RuntimeException(e);
	    }
	}
    }

    public static com.google.inject.Module createConfigurationModule(final ServerUtil server, final UserUtil user) {

	return new AbstractModule() {

	    @Override
	    protected void configure() {

		// The configuration is built when Guice runs configure, once for each injector created
		// from this module.
		NorraVanConfiguration configuration = TestUtils.createConfiguration(server, user);
		bind(NorraVanConfiguration.class).toInstance(configuration);
	    }
	};
    }

    public static com.google.inject.Module createModule(final NorraVanConfiguration configuration) {

	return new AbstractModule() {

	    @Override
	    protected void configure() {
		bind(NorraVanConfiguration.class).toInstance(configuration);
	    }
	};
    }
}
