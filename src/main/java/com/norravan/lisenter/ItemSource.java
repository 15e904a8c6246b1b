package com.norravan.lisenter;

/**
 * Tags each ProgressListener callback with where the item or error came from.
 */
public enum ItemSource
{
	SERVER,				//Return from server immediately
	SERVER_PROCESSED,	//Return from server asychronous
	CACHE,				//Returning from local cache
	PROCESSING			//Return after processing at client side

}
