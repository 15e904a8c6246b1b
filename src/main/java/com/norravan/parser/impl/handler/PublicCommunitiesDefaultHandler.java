/*
 * Turns a groups overview XML response into Community objects as the SAX parser streams it.
 * startElement pushes a name onto the inherited elementStack for every element, and it opens a
 * fresh Community when a GroupOverview element starts. endElement converts the text collected in
 * the inherited buffer with the base parse helpers and sets it on that community. When a
 * GroupOverview closes, the community goes to the listener and then into the caller's list, and
 * the listener is told the response is complete when the root closes. Every end tag clears the
 * buffer and pops the stack, so each push in startElement must be matched by exactly one pop.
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

public class PublicCommunitiesDefaultHandler extends SaxHandlerBase {

	private static final String QNAME_GROUPSOVERVIEWRESPONSE = "GroupsOverviewResponse";
	private static final String QNAME_COLUMNS = "Columns";
	private static final String QNAME_GROUPOVERVIEWCOLUMN = "GroupOverviewColumn";
	private static final String QNAME_COLUMN = "Column";
	private static final String QNAME_SORTABLE = "Sortable";
	private static final String QNAME_DISPLAYNAME = "DisplayName";
	private static final String QNAME_GROUPOVERVIEW = "GroupOverview";
	private static final String QNAME_NAME = "Name";
	private static final String QNAME_DESCRIPTION = "Description";
	private static final String QNAME_URL = "Url";
	private static final String QNAME_SOCIALGROUPTYPE = "SocialGroupType";
	private static final String QNAME_CREATEDATE = "CreateDate";
	private static final String QNAME_FARMID = "FarmId";
	private static final String QNAME_ISMEMBER = "IsMember";
	private static final String QNAME_LOGOURL = "LogoUrl";
	private static final String QNAME_PRIVACYLEVEL = "PrivacyLevel";
	private static final String QNAME_SITEID = "SiteId";
	private static final String QNAME_UPDATEDATE = "UpdateDate";
	private static final String QNAME_WEBID = "WebId";
	private static final String QNAME_GROUPS = "Groups";
	private static final String QNAME_ID = "Id";
	private static final String QNAME_DISCOVERABLE = "Discoverable";
	/**
	 * Caller-owned list that receives each finished community in document order.
	 */
	private final List<Community> communities;
	/**
	 * May be null, and every use checks for that first.
	 */
	private final ProgressListener<Community> listener;
	/**
	 * The community being filled, non-null only between a GroupOverview start tag and its end tag.
	 * Field elements such as Name or Url must therefore close inside a GroupOverview, because the
	 * setters below dereference it.
	 */
	private Community community;
	private final Logger logger;
	
	@Inject
	public PublicCommunitiesDefaultHandler(List<Community> communities,ProgressListener<Community> listener)
	{
		logger = LogUtil.getLogger(PublicCommunitiesDefaultHandler.class);
		this.communities = communities;
		this.listener = listener;
	}
	
	@Override
	protected boolean isCancelled() {
		return false;
	}
	
	@Override
	public void startElement(String uri,
             String localName,
             String qName,
             Attributes attributes) throws SAXException {
		// Each matchesElement call compares case-insensitively against localName, or qName when
		// localName is empty. It also raises ApplicationException if the element is html, head or
		// body.
		if (matchesElement(QNAME_GROUPSOVERVIEWRESPONSE, localName, qName))
		{
			elementStack.push(QNAME_GROUPSOVERVIEWRESPONSE);
		}
		else if (matchesElement(QNAME_COLUMNS, localName, qName))
		{
			elementStack.push(QNAME_COLUMNS);
		}
		else if (matchesElement(QNAME_GROUPOVERVIEWCOLUMN, localName, qName))
		{
			elementStack.push(QNAME_GROUPOVERVIEWCOLUMN);
		}
		else if (matchesElement(QNAME_COLUMN, localName, qName))
		{
			elementStack.push(QNAME_COLUMN);
		}
		else if (matchesElement(QNAME_DISPLAYNAME, localName, qName))
		{
			elementStack.push(QNAME_DISPLAYNAME);
		}
		else if (matchesElement(QNAME_SORTABLE, localName, qName))
		{
			elementStack.push(QNAME_SORTABLE);
		}
		else if (matchesElement(QNAME_GROUPS, localName, qName))
		{
			elementStack.push(QNAME_GROUPS);
		}
		else if (matchesElement(QNAME_GROUPOVERVIEW, localName, qName))
		{
			elementStack.push(QNAME_GROUPOVERVIEW);
			// Starts a new record. Fields closed before the next GroupOverview land on this
			// object.
			community = new Community();
		}
		else if (matchesElement(QNAME_DESCRIPTION, localName, qName))
		{
			elementStack.push(QNAME_DESCRIPTION);
		}
		else if (matchesElement(QNAME_CREATEDATE, localName, qName))
		{
			elementStack.push(QNAME_CREATEDATE);
		}
		else if (matchesElement(QNAME_DISCOVERABLE, localName, qName))
		{
			elementStack.push(QNAME_DISCOVERABLE);
		}
		else if (matchesElement(QNAME_FARMID, localName, qName))
		{
			elementStack.push(QNAME_FARMID);
		}
		else if (matchesElement(QNAME_ID, localName, qName))
		{
			elementStack.push(QNAME_ID);
		}
		else if (matchesElement(QNAME_ISMEMBER, localName, qName))
		{
			elementStack.push(QNAME_ISMEMBER);
		}
		else if (matchesElement(QNAME_LOGOURL, localName, qName))
		{
			elementStack.push(QNAME_LOGOURL);
		}
		else if (matchesElement(QNAME_NAME, localName, qName))
		{
			elementStack.push(QNAME_NAME);
		}
		else if (matchesElement(QNAME_PRIVACYLEVEL, localName, qName))
		{
			elementStack.push(QNAME_PRIVACYLEVEL);
		}
		else if (matchesElement(QNAME_SITEID, localName, qName))
		{
			elementStack.push(QNAME_SITEID);
		}
		else if (matchesElement(QNAME_SOCIALGROUPTYPE, localName, qName))
		{
			elementStack.push(QNAME_SOCIALGROUPTYPE);
		}
		else if (matchesElement(QNAME_UPDATEDATE, localName, qName))
		{
			elementStack.push(QNAME_UPDATEDATE);
		}
		else if (matchesElement(QNAME_URL, localName, qName))
		{
			elementStack.push(QNAME_URL);
		}
		else if (matchesElement(QNAME_WEBID, localName, qName))
		{
			elementStack.push(QNAME_WEBID);
		}
		else
		{
			logger.debug("unknown element: " + coalesce(localName,qName));
			// Unknown elements are still pushed under their coalesced name, so the unconditional
			// pop at the end of endElement stays balanced with this push.
			elementStack.push(coalesce(localName,qName));
		}		
	}
	
	@Override
	public void endElement(java.lang.String uri, java.lang.String localName,
			java.lang.String qName) {
		// Closing the root element signals completion with the SERVER source, after all
		// GroupOverview records have been delivered.
		if (matchesElement(QNAME_GROUPSOVERVIEWRESPONSE, localName, qName))
		{
			if (listener != null)
			{
				listener.complete(ItemSource.SERVER);
			}
		}
		else if (matchesElement(QNAME_COLUMNS, localName, qName))
		{
		
		}
		else if (matchesElement(QNAME_GROUPOVERVIEWCOLUMN, localName, qName))
		{
		}
		else if (matchesElement(QNAME_COLUMN, localName, qName))
		{
		
		}
		else if (matchesElement(QNAME_DISPLAYNAME, localName, qName))
		{
		}
		else if (matchesElement(QNAME_SORTABLE, localName, qName))
		{
		}
		else if (matchesElement(QNAME_GROUPS, localName, qName))
		{
		
		}
		else if (matchesElement(QNAME_GROUPOVERVIEW, localName, qName))
		{
			// The listener sees each community before it is appended to the list.
			if (listener != null)
			{
				listener.received(ItemSource.SERVER, community);
			}
			communities.add(community);
			// Cleared so that no later field element can write into a record that has already been
			// delivered.
			community = null;
		}
		else if (matchesElement(QNAME_CREATEDATE, localName, qName))
		{
			// The buffer holds all text since the previous end tag, including indentation, e.g.
			// "\n    2021-..." so the parse helpers trim before converting. The date format itself
			// is decided by the injected configuration.
			Date value = parseDate(buffer);
			this.community.setCreateDate(value);
		}
		else if (matchesElement(QNAME_DISCOVERABLE, localName, qName))
		{
			boolean value = parseBoolean(buffer);
			this.community.setDisoverable(value);
		}
		else if (matchesElement(QNAME_DESCRIPTION, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setDescription(value);
		}
		else if (matchesElement(QNAME_FARMID, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setFarmId(value);
		}
		else if (matchesElement(QNAME_ID, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setId(value);
		}
		else if (matchesElement(QNAME_ISMEMBER, localName, qName))
		{
			boolean value = parseBoolean(buffer);
			this.community.setMember(value);
		}
		else if (matchesElement(QNAME_LOGOURL, localName, qName))
		{
			// Empty text yields "", while text the configuration cannot turn into a URI yields
			// null.
			String value = parseUrl(buffer);
			this.community.setLogoUrl(value);
		}
		else if (matchesElement(QNAME_NAME, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setName(value);
		}
		else if (matchesElement(QNAME_PRIVACYLEVEL, localName, qName))
		{
			String value = parseString(buffer);
			// The trimmed text is mapped to the enum through PrivacyLevel.parse.
			this.community.setPrivacyLevel(PrivacyLevel.parse(value));
		}
		else if (matchesElement(QNAME_SITEID, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setSiteId(value);
		}
		else if (matchesElement(QNAME_SOCIALGROUPTYPE, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setSocialGroupType(value);
		}
		else if (matchesElement(QNAME_UPDATEDATE, localName, qName))
		{
			Date value = parseDate(buffer);
			this.community.setUpdateDate(value);
		}
		else if (matchesElement(QNAME_URL, localName, qName))
		{
			String value = parseUrl(buffer);
			this.community.setUrl(value);
		}
		else if (matchesElement(QNAME_WEBID, localName, qName))
		{
			String value = parseString(buffer);
			this.community.setWebid(value);
		}
		else
		{
			// Closing tags for column metadata and unknown elements fall through to here or to the
			// empty branches, and their text is discarded by the clear below.
			System.out.println("unknown element: " + qName);
		}
		// Clearing on every end tag keeps one element's text out of the next element's value.
		buffer.setLength(0);
		elementStack.pop();
		
	}
}
