/*
 * Reports whether the device has a connected active network and lets callers demand connectivity,
 * throwing an application exception with the message OFFLINE when there is none.
 */
package com.norravan.android.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;
import com.norravan.exception.ApplicationException;

public class ConnectivityManagerService {

	@Inject 
	private ConnectivityManager manager;
	
	public boolean isOnline() {
		NetworkInfo netInfo = manager.getActiveNetworkInfo();

		// A null result means no active network, which counts as offline.
		return (netInfo != null && netInfo.isConnected());
	}
	
	public void ensureConnectivity() {
		if (!isOnline()) {
			throw new ApplicationException("OFFLINE");
		}
	}
    
}
