/*
 * Minimal SaxHandlerBase subclass that defines only isCancelled, returning false, and inherits all
 * SAX callbacks.
 */
package com.norravan.parser.impl.handler;

import com.norravan.model.SharePointListDescriptor;

import java.util.List;

public class SharePointListCollectionHandler extends SaxHandlerBase {

	public SharePointListCollectionHandler(List<SharePointListDescriptor> list) {
		
	}

	@Override
	protected boolean isCancelled() {
		return false;
	}
}
