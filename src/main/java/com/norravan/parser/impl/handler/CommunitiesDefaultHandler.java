/*
 * Reads a list of social groups from a SAX stream into Community objects, appending each one to
 * the injected list and reporting it to the listener when its SocialGroup element closes.
 * startElement creates a new Community at each SocialGroup start tag and pushes a name for every
 * element. endElement sends the closing element's text to the matching Community setter, clears
 * the buffer and pops the stack. The community field is the object being filled between a
 * SocialGroup start tag and its end tag, so the field elements are expected inside a SocialGroup.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.model.PrivacyLevel;
import com.norravan.util.LogUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommunitiesDefaultHandler extends SaxHandlerBase {
	private final Logger logger = LogUtil.getLogger(CommunitiesDefaultHandler.class);
	private static final String QNAME_ARRAYOFSOCIALGROUP = "ArrayOfSocialGroup"; 
	private static final String QNAME_SOCIALGROUP = "SocialGroup"; 
	private static final String QNAME_DESCRIPTION = "Description"; 
	private static final String QNAME_CREATEDATE = "CreateDate"; 
	private static final String QNAME_DISCOVERABLE = "Discoverable"; 
	private static final String QNAME_FARMID = "FarmId"; 
	private static final String QNAME_ID = "Id"; 
	private static final String QNAME_ISMEMBER = "IsMember"; 
	private static final String QNAME_LOGOURL = "LogoUrl"; 
	private static final String QNAME_NAME = "Name"; 
	private static final String QNAME_PRIVACYLEVEL = "PrivacyLevel"; 
	private static final String QNAME_SITEID = "SiteId"; 
	private static final String QNAME_SOCIALGROUPTYPE = "SocialGroupType"; 
	private static final String QNAME_UPDATEDATE = "UpdateDate"; 
	private static final String QNAME_URL = "Url"; 
	private static final String QNAME_WEBID = "WebId"; 

	
	/**
	 * The group currently being filled; null before the first SocialGroup and again after each one
	 * closes.
	 */
	private Community community;

	/**
	 * Injected and appended to in document order; this handler never clears it.
	 */
	private final List<Community> communities;
	/**
	 * Optional; received is called only when it is not null.
	 */
	private final ProgressListener<Community> listener;
	@Inject
	public CommunitiesDefaultHandler(List<Community> communities, ProgressListener<Community> listener) {
		this.communities = communities;
		this.listener = listener;
		
	}

	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		
		// Known tags are pushed as their constant rather than the raw name, and any other tag is
		// pushed under coalesce(localName, qName). Every start tag therefore adds exactly one
		// stack entry, which keeps the single pop in endElement balanced.
		if(matchesElement(QNAME_ARRAYOFSOCIALGROUP, localName, qName)) {
			elementStack.push(QNAME_ARRAYOFSOCIALGROUP);
		}else if( matchesElement(QNAME_SOCIALGROUP, localName, qName)) {
			
			elementStack.push(QNAME_SOCIALGROUP);
			// A fresh Community for each group, so fields from one group never carry over into the
			// next.
			community = new Community();
		}else if( matchesElement(QNAME_DESCRIPTION, localName, qName)) {
			elementStack.push(QNAME_DESCRIPTION);
			
		}else if( matchesElement(QNAME_CREATEDATE, localName, qName)) {
			elementStack.push(QNAME_CREATEDATE);
			
		}else if( matchesElement(QNAME_DISCOVERABLE, localName, qName)) {
			elementStack.push(QNAME_DISCOVERABLE);
			
		}else if( matchesElement(QNAME_FARMID, localName, qName)) {
			elementStack.push(QNAME_FARMID);
			
		}else 
			if( matchesElement(QNAME_ID, localName, qName)) {
			elementStack.push(QNAME_ID);
			
		}else 
		
			if( matchesElement(QNAME_ISMEMBER, localName, qName)) {
			elementStack.push(QNAME_ISMEMBER);
			
		}else 
		
			if( matchesElement(QNAME_LOGOURL, localName, qName)) {
			elementStack.push(QNAME_LOGOURL);
			
		}else 
		
			if( matchesElement(QNAME_NAME, localName, qName)) {
			elementStack.push(QNAME_NAME);
			
		}else 
		
			if( matchesElement(QNAME_PRIVACYLEVEL, localName, qName)) {
			elementStack.push(QNAME_PRIVACYLEVEL);
			
		}else 
		
			if( matchesElement(QNAME_SITEID, localName, qName)) {
			elementStack.push(QNAME_SITEID);
			
		}else 
		
			if( matchesElement(QNAME_SOCIALGROUPTYPE, localName, qName)) {
			elementStack.push(QNAME_SOCIALGROUPTYPE);
			
		}else 
		
			if( matchesElement(QNAME_UPDATEDATE, localName, qName)) {
			elementStack.push(QNAME_UPDATEDATE);
					
		}else 
		
			if( matchesElement(QNAME_URL, localName, qName)) {
			elementStack.push(QNAME_URL);		
		}else 
		
			if( matchesElement(QNAME_WEBID, localName, qName)) {
			elementStack.push(QNAME_WEBID);			


		} else {
			logger.debug("unknown element: " + coalesce (localName, qName));
			elementStack.push(coalesce (localName, qName));
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Branches go by the closing element's own name, and the stack is not consulted here; the
		// outer array tag needs no action.
		if( matchesElement(QNAME_ARRAYOFSOCIALGROUP, localName, qName)) {
		}else if( matchesElement(QNAME_SOCIALGROUP, localName, qName)) {
			if (this.listener != null) {
				// The listener sees the community before it is added to the list and before the
				// field is cleared.
				this.listener.received(ItemSource.SERVER, community);
			}
			communities.add(community);
			community = null;		
		}else if( matchesElement(QNAME_CREATEDATE, localName, qName)) {
			Date dateValue = this.parseDate(buffer);
			community.setCreateDate(dateValue);
			
		}else if( matchesElement(QNAME_DISCOVERABLE, localName, qName)) {
			boolean boolValue = this.parseBoolean(buffer);
			community.setDisoverable(boolValue);		
		}else if( matchesElement(QNAME_DESCRIPTION, localName, qName)) {
			String value= this.parseString(buffer);
			community.setDescription(value);
				
		}else if( matchesElement(QNAME_FARMID, localName, qName)) {
			String value= this.parseString(buffer);
			community.setFarmId(value);
		}else 
		
			if( matchesElement(QNAME_ID, localName, qName)) {
			String value= this.parseString(buffer);
			community.setId(value);
			
		}else 
		
		if( matchesElement(QNAME_ISMEMBER, localName, qName)) {
			boolean boolValue = this.parseBoolean(buffer);
				community.setMember(boolValue);
			
		}else
			
		if( matchesElement(QNAME_LOGOURL, localName, qName)) {
			String logoUrl = this.parseUrl(buffer);
			community.setLogoUrl(logoUrl);
			
		}else if( matchesElement(QNAME_NAME, localName, qName)) {
			String value= this.parseString(buffer);
			community.setName(value);			
			
		}else if( matchesElement(QNAME_PRIVACYLEVEL, localName, qName)) {
			String value= this.parseString(buffer);
			// The text is turned into a PrivacyLevel through PrivacyLevel.parse.
			community.setPrivacyLevel(PrivacyLevel.parse(value));		
			
		}else if( matchesElement(QNAME_SITEID, localName, qName)) {
			String value= this.parseString(buffer);
			community.setSiteId(value);
			
		}else if( matchesElement(QNAME_SOCIALGROUPTYPE, localName, qName)) {
			String value= this.parseString(buffer);
			community.setSocialGroupType(value);
			
		}else if( matchesElement(QNAME_UPDATEDATE, localName, qName)) {
			Date dateValue = this.parseDate(buffer);
			community.setUpdateDate(dateValue);	
			
		}else	if( matchesElement(QNAME_URL, localName, qName)) {
			String url = this.parseUrl(buffer);
			community.setUrl(url);					
		}else	if( matchesElement(QNAME_WEBID, localName, qName)) {
			String value= this.parseString(buffer);
			community.setWebid(value);
			
		}else {
			// Unknown end tags are written to standard output, while unknown start tags go to the
			// debug logger.
			System.out.println("unknown element: " + qName);	
		}

		// Runs after every end tag, known or not: the buffer is cleared first and the stack popped
		// second.
		buffer.setLength(0);
		elementStack.pop();

	}

	@Override
	protected boolean isCancelled() {
		// Always false, so parsing is never reported as cancelled.
		return false;
	}

}
