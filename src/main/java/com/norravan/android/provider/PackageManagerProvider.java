/*
 * Guice provider that hands out the PackageManager of the Context currently returned by the
 * injected provider, resolved on each get call.
 */
package com.norravan.android.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class PackageManagerProvider implements Provider<PackageManager> {

	@Inject
	private Provider<Context> contextProvider;
	
	@Override
	public PackageManager get() {
		return contextProvider.get().getPackageManager();
	}
}
