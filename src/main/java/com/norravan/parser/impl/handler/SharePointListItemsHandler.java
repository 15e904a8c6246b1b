/*
 * Minimal SaxHandlerBase subclass that defines only isCancelled, returning false, and inherits
 * every SAX callback.
 */
package com.norravan.parser.impl.handler;

import com.norravan.model.SharePointDocumentDescriptor;

import java.util.List;

public class SharePointListItemsHandler extends SaxHandlerBase {

	public SharePointListItemsHandler(List<SharePointDocumentDescriptor> list) {
		
	}

	@Override
	protected boolean isCancelled() {
		return false;
	}
}
