/*
 * Builds the dependency-injection bindings for the app when the injector is created. configure
 * first creates one NorraVanConfiguration from the time zone and a new DateParser, sets sync
 * intervals and network timeouts, then hands it to three properties services in turn, so a value
 * any of them sets replaces the default and a later service overrides an earlier one. The finished
 * configuration is bound as a single instance, and parsers, database access, image handling and
 * app services are bound to implementations, most of them as app-wide singletons.
 */
package com.norravan.android;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Singleton;
import com.norravan.android.activity.home.ActivityFeedAdapterFactory;
import com.norravan.android.activity.home.ActivityFeedAdapterFactoryImpl;
import com.norravan.android.content.image.ImageManager;
import com.norravan.android.content.image.InMemoryImageCache;
import com.norravan.android.content.image.RealInMemoryImageCache;
import com.norravan.android.database.AndroidDatabaseHandle;
import com.norravan.android.database.DatabaseHelper;
import com.norravan.android.database.DatabaseHelperProvider;
import com.norravan.android.provider.AccountManagerProvider;
import com.norravan.android.provider.PackageManagerProvider;
import com.norravan.android.service.ApplicationPropertiesService;
import com.norravan.android.service.CredentialsPropertiesService;
import com.norravan.android.service.MeService;
import com.norravan.android.service.ProductionShutDownApplicationService;
import com.norravan.android.service.ServerPropertiesService;
import com.norravan.android.service.ShutDownApplicationService;
import com.norravan.android.service.SystemLoginCredentialsService;
import com.norravan.dao.CommentDao;
import com.norravan.dao.DatabaseHandle;
import com.norravan.dao.LikedItemDao;
import com.norravan.parser.ActivityFeedParser;
import com.norravan.parser.ClientServiceParser;
import com.norravan.parser.ColleagueParser;
import com.norravan.parser.CommunityParser;
import com.norravan.parser.EventNotificationParser;
import com.norravan.parser.SharePointListParser;
import com.norravan.parser.UserProfileParser;
import com.norravan.parser.impl.SaxActivityFeedParser;
import com.norravan.parser.impl.SaxClientServiceParser;
import com.norravan.parser.impl.SaxColleagueParser;
import com.norravan.parser.impl.SaxCommunityParser;
import com.norravan.parser.impl.SaxEventNotificationParser;
import com.norravan.parser.impl.SaxSharePointListParser;
import com.norravan.parser.impl.SaxUserProfileParser;
import com.norravan.util.DateParser;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.NorraVanConfigurationImpl;
import com.norravan.util.TimeSpan;

import java.util.TimeZone;

import roboguice.config.AbstractAndroidModule;

public class SocialSitesModule extends AbstractAndroidModule {

	/**
	 * Only read in configure, where it is passed to the configuration together with a new
	 * DateParser.
	 */
	private final TimeZone timezone;

	protected final Context applicationContext;

	/**
	 * Stays null until configure runs; it then holds the same object that is bound for injection.
	 */
	protected NorraVanConfiguration configuration;

	public SocialSitesModule(final Context applicationContext,
			final TimeZone timezone) {
		this.timezone = timezone;
		this.applicationContext = applicationContext;
	}

	@Override
	protected void configure() {

		// Set up our configuration
		configuration = new NorraVanConfigurationImpl(timezone,
				new DateParser());
		// Defaults: each of the four sync intervals is 5 minutes, the connection timeout 2 minutes
		// and the socket timeout 3 minutes.
		configuration.setColleagueSyncTime(TimeSpan.fromMinutes(5));
		configuration.setImageSyncTime(TimeSpan.fromMinutes(5));
		configuration.setActivitiesSyncTime(TimeSpan.fromMinutes(5));
		configuration.setCommunitySyncTime(TimeSpan.fromMinutes(5));
		configuration.setConnectionTimeout(TimeSpan.fromMinutes(2));
		configuration.setSocketTimeout(TimeSpan.fromMinutes(3));
		// The order of these three calls matters: each gets the configuration after the defaults
		// above and after the services before it, so the last one to set a value wins.
		new ApplicationPropertiesService(applicationContext)
				.configure(configuration);
		new CredentialsPropertiesService(applicationContext)
				.configure(configuration);
		new ServerPropertiesService(applicationContext).configure(configuration);

		// Bound only after all setters have run, so every injection point receives this one fully
		// set-up object.
		bind(NorraVanConfiguration.class).toInstance(configuration);

		// Without a scope, Guice asks the provider again for each injection.
		bind(AccountManager.class).toProvider(AccountManagerProvider.class);
		bind(PackageManager.class).toProvider(PackageManagerProvider.class);

		bind(MessageBus.class).in(Singleton.class); // This thing is actually a
													// singleton.

		bind(ActivityFeedParser.class).to(SaxActivityFeedParser.class).in(
				Singleton.class);
		// As with the activity feed parser above, each parser interface maps to its SAX
		// implementation, and the singleton scope makes every injection point share one parser
		// object.
		bind(UserProfileParser.class).to(SaxUserProfileParser.class).in(
				Singleton.class);
		bind(EventNotificationParser.class).to(SaxEventNotificationParser.class)
				.in(Singleton.class);
		bind(CommunityParser.class).to(SaxCommunityParser.class).in(
				Singleton.class);
		bind(ColleagueParser.class).to(SaxColleagueParser.class).in(
				Singleton.class);
		bind(SharePointListParser.class).to(SaxSharePointListParser.class).in(
				Singleton.class);
		bind(ClientServiceParser.class).to(SaxClientServiceParser.class).in(
				Singleton.class);

		// One handle instance is shared by all classes that inject DatabaseHandle.
		bind(DatabaseHandle.class).to(AndroidDatabaseHandle.class).in(
				Singleton.class);

		// Bound as a ready-made instance, so the provider used below is built here with the
		// application context and not constructed by Guice.
		bind(DatabaseHelperProvider.class).toInstance(
				new DatabaseHelperProvider(applicationContext));

		// One helper for the app, so that closing it before the database is deleted reaches the
		// connection every DAO uses.
		bind(DatabaseHelper.class).toProvider(DatabaseHelperProvider.class).in(Singleton.class);

		// One for the app, so the receivers a screen registers are the ones it unregisters.
		bind(ImageManager.class).in(Singleton.class);
		// Singleton scope here means every injection point shares one cache.
		bind(InMemoryImageCache.class).to(RealInMemoryImageCache.class).in(
				Singleton.class);

		// Both DAOs are bound to themselves as singletons, so each injection returns the same
		// object.
		bind(CommentDao.class).in(Singleton.class);
		bind(LikedItemDao.class).in(Singleton.class);

		// No scope here: every injection gets a new factory instance.
		bind(ActivityFeedAdapterFactory.class).to(
				ActivityFeedAdapterFactoryImpl.class);

		bind(SystemLoginCredentialsService.class).in(Singleton.class);
		bind(ApplicationPropertiesService.class).in(Singleton.class);
		// The shutdown service resolves to its production implementation, one instance for the
		// app.
		bind(ShutDownApplicationService.class).to(
				ProductionShutDownApplicationService.class).in(Singleton.class);
		bind(MeService.class).in(Singleton.class);

		// Asks Guice to fill DatabaseHelper's static injection points when the injector is
		// created, using these bindings.
		requestStaticInjection(DatabaseHelper.class);
	}
}
