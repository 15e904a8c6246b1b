/*
 * Guice provider that supplies the Android AccountManager for whichever Context the injected
 * context provider currently yields.
 */
package com.norravan.android.provider;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class AccountManagerProvider implements Provider<AccountManager> {

	@Inject
	private Provider<Context> context;
	
	@Override
	public AccountManager get() {
		return AccountManager.get(this.context.get());
	}
}
