package com.norravan.parser;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SystemInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a SystemInfo from the system info feed. It may return null, as the SAX implementation
 * does when cancelled.
 */
public interface ClientServiceParser {

	/**
	 * parse the System Info Feed
	 * @param in
	 * @param progressListener
	 * @return SystemInfo
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public SystemInfo parseSystemInfo(
			InputStream in,
			ProgressListener<SystemInfo> progressListener)
			throws IOException, ApplicationException;

}
