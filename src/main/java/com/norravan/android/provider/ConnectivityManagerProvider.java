/*
 * Guice provider that looks up the connectivity system service from the Context on each get call,
 * so the Context is resolved afresh every time.
 */
package com.norravan.android.provider;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ConnectivityManagerProvider implements Provider<ConnectivityManager> {

	@Inject
	private Provider<Context> context;
	
	@Override
	public ConnectivityManager get() {

		return (ConnectivityManager)this.context.get().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
