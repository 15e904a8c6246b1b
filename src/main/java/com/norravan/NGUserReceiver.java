/*
 * Callback contract that receives NGUser objects one at a time and reports cancellation.
 */
package com.norravan;

import com.norravan.model.NGUser;

public interface NGUserReceiver
{
	boolean isCancelled();
	
	void receive(NGUser item);
}
