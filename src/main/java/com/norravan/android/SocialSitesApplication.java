/*
 * Builds the RoboGuice module list for the app. It chooses one environment module (production,
 * integration or qa) from the implementation value in ApplicationPropertiesService, handing it the
 * application context and the time zone, then adds the SAX parser module. addApplicationModules
 * dereferences the service created in onCreate.
 */
package com.norravan.android;

import android.provider.Settings;

import com.norravan.android.service.ApplicationPropertiesService;
import com.norravan.parser.impl.SaxParserImplModule;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import roboguice.application.RoboApplication;

public class SocialSitesApplication extends RoboApplication {
    public static final String AUTHORITY = "com.norravan.socialsites";
    private ApplicationPropertiesService applicationPropertiesService;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationPropertiesService = new ApplicationPropertiesService(getApplicationContext());
    }

    @Override
    protected void addApplicationModules(List<com.google.inject.Module> modules) {
        // Loads system settings into the resources' configuration before its locale is read below.
        Settings.System.getConfiguration(this.getContentResolver(), this.getResources().getConfiguration());
        // Calendar.getInstance(locale) still uses the JVM default time zone, so the locale does
        // not change tz.
        Calendar cal = Calendar.getInstance(getResources().getConfiguration().locale);
        TimeZone tz = cal.getTimeZone();

        switch (applicationPropertiesService.getImplementation()) {
            case production:
                modules.add(new ProductionModule(getApplicationContext(), tz));
                break;
            case integration:
                modules.add(new IntegrationModule(getApplicationContext(), tz));
                break;
            case qa:
                modules.add(new QaModule(getApplicationContext(), tz));
                break;
            default:
                // Any other implementation value aborts module setup.
                throw new RuntimeException("Invalid Implementation configuration");
        }

        // Added for every valid environment.
        modules.add(new SaxParserImplModule());
    }
}
