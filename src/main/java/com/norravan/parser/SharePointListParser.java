package com.norravan.parser;

import com.norravan.lisenter.ProgressListener;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.model.SharePointListDescriptor;

import java.io.InputStream;
import java.util.List;

/**
 * The listener is wildcard-typed because results are descriptors, not listener items. No checked
 * exceptions are declared, so I/O failures must be handled inside implementations.
 */
public interface SharePointListParser {
	/**
	 * Parse a SharePointListCollection and return one or more 
	 * SharePointListDescriptors
	 * @param in
	 * @param progressListener
	 * @return
	 */
	public List<SharePointListDescriptor> parseListCollection(
			InputStream in, ProgressListener<?> progressListener);

	/**
	 * Parse a SharePointListItemCollection and return one or
	 * more SharePointDocumentDescriptors
	 * @param in
	 * @param progressListener
	 * @return
	 */
	public List<SharePointDocumentDescriptor> parseListItems(
			InputStream in, ProgressListener<?> progressListener);
}
