/*
 * Timeout service whose start and action hooks do nothing, so no inactivity logout occurs.
 */
package com.norravan.android.service;

public class IntegrationTimeoutService implements TimeoutService {

	@Override
	public void run() {
	}

	@Override
	public void performAction() {
	}

}
