/*
 * Lets a Guice injector build DatabaseHelper instances bound to the Context given at construction;
 * each get call creates a new helper.
 */
package com.norravan.android.database;

import android.content.Context;

import com.google.inject.Provider;

public class DatabaseHelperProvider implements Provider<DatabaseHelper> {

	private final Context context;
	
	public DatabaseHelperProvider(Context context) {
		this.context = context;
	}
	
	public DatabaseHelper get() {
		return new DatabaseHelper(context);
	}

}
