package com.norravan.parser;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;

import java.io.InputStream;
import java.util.List;

/**
 * Declares no checked exceptions, so implementations must handle I/O failures themselves.
 */
public interface ColleagueParser {

	/**
	 * parse my list of colleagues
	 * @param in
	 * @param progressListener
	 * @return list of my colleagues
	 */
	public List<Colleague> parseMyColleagues(
			InputStream in,
			ProgressListener<Colleague> progressListener);

}
