/*
 * Declares two no-argument void operations, run and performAction, for implementers.
 */
package com.norravan.android.service;

public interface TimeoutService
{
	public void run();
	public void performAction();
}
