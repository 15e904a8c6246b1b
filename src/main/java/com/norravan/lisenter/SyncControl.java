package com.norravan.lisenter;

/**
 * Selects how a load divides its work between the server and the local cache.
 */
public enum SyncControl
{
	NORMAL,				//Only sync up the stale objects
	SERVER,				//Get data from server and dump to cache
	CACHE,				//Stop right there - process the data locally and don't sync
	SERVER_TO_CACHE	//Get data from server but nothing else
}
