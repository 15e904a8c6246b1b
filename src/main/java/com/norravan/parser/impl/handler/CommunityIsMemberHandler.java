/*
 * Reads a single boolean element from a SAX stream into the injected CommunityIsMember.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.model.CommunityIsMember;
import com.norravan.util.LogUtil;

import org.slf4j.Logger;

public class CommunityIsMemberHandler extends SaxHandlerBase {
	private final Logger logger = LogUtil.getLogger(CommunityIsMemberHandler.class);
	private static final String QNAME_BOOLEAN = "boolean"; 


	private final CommunityIsMember ismember;

	@Inject
	public CommunityIsMemberHandler(CommunityIsMember ismember) {
		this.ismember = ismember;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only an element named boolean is read, and its text becomes the membership flag; any
		// other end tag is just logged at debug level.
		if( matchesElement(QNAME_BOOLEAN, localName, qName)) {
			
			boolean isMember = this.parseBoolean(this.buffer);
				ismember.setMember(isMember);
	
		}else {
			logger.debug("unknown element: " + coalesce (localName, qName) );
		}
		

	}

	@Override
	protected boolean isCancelled() {
		return false;
	}

}
