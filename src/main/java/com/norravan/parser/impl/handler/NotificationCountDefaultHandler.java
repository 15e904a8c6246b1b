/*
 * Reads one integer from the text of an element whose qualified name is int, in any letter case,
 * and stores it in the injected NotificationCount. Any other end tag is only logged, then buffer
 * is cleared.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.model.NotificationCount;
import com.norravan.util.LogUtil;

import org.slf4j.Logger;

public class NotificationCountDefaultHandler extends SaxHandlerBase {

	private final Logger logger = LogUtil.getLogger(NotificationCountDefaultHandler.class);

	private final NotificationCount count;

	@Inject
	public NotificationCountDefaultHandler(NotificationCount count) {
		this.count = count;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("int")) {
			// The text is not trimmed, so input such as " 7" or an empty element makes parseInt
			// throw NumberFormatException.
			count.setCount(Integer.parseInt(buffer.toString()));
		} else {
			logger.debug("Unknown element: " + coalesce(qName, localName));
		}
		this.buffer.setLength(0);
	}

	@Override
	protected boolean isCancelled() {
		return false;
	}
}
