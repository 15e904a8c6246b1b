/*
 * Guice provider that returns the input method system service, fetched through the injected
 * Context provider each time get is called.
 */
package com.norravan.android.provider;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class InputMethodManagerProvider implements Provider<InputMethodManager> {

	@Inject 
	Provider<Context> contextProvider;
	
	@Override
	public InputMethodManager get() {
		return (InputMethodManager)contextProvider.get().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
