/*
 * Builds a CommunityMembership from a SAX stream of a MembershipResponse document. Group-level
 * elements such as GroupId, Name, NumberOfMembers and Url set fields on the injected membership.
 * Each MembershipUser element produces one CommunityMember, which is added to the membership's
 * member list when that element closes. startElement pushes one stack entry per element and
 * creates the current member. endElement converts the text in buffer with a parse helper, passes
 * it to the matching setter, then clears buffer and pops the stack. The member field is the only
 * state carried between events, so member-level elements have to appear inside a MembershipUser.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.model.CommunityMember;
import com.norravan.model.CommunityMembership;
import com.norravan.util.LogUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MembershipResponseHandler extends SaxHandlerBase {

	/**
	 * Element names that each SAX event is tested against through matchesElement, which is given
	 * both the local and the qualified name.
	 */
	private static final String QNAME_MEMBERS = "Members";

	private static final String QNAME_DESCRIPTION = "Description";

	private static final String QNAME_GROUPID = "GroupId";

	private static final String QNAME_NUMBEROFMEMBERS = "NumberOfMembers";

	private static final String QNAME_SEEMEMBERSTEXT = "SeeMembersText";

	private static final String QNAME_ACCOUNTNAME = "AccountName";

	private static final String QNAME_EMAIL = "Email";

	private static final String QNAME_FIRSTNAME = "FirstName";

	private static final String QNAME_ISCOLLEAUGE = "IsColleague";

	private static final String QNAME_ISMEMBER = "IsMember";

	private static final String QNAME_JOINDATE = "JoinDate";

	private static final String QNAME_LASTNAME = "LastName";

	private static final String QNAME_MYSITEURL = "MySiteUrl";

	private static final String QNAME_PICTUREURL = "PictureUrl";

	private static final String QNAME_PREFERREDNAME = "PreferredName";

	private static final String QNAME_USERID = "UserId";

	private static final String QNAME_MEMBERSHIPUSER = "MembershipUser";

	private static final String QNAME_NAME = "Name";

	private static final String QNAME_ISOWNER = "IsOwner";

	private static final String QNAME_URL = "Url";

	private static final String QNAME_MEMBERSHIPRESPONSE = "MembershipResponse";

	private final Logger logger = LogUtil.getLogger(MembershipResponseHandler.class);
	
	/**
	 * Target supplied at construction and filled in place, never replaced, so the caller reads the
	 * results from this same instance after parsing.
	 */
	private final CommunityMembership membership;
	
	/**
	 * Member under construction. It is set when a MembershipUser starts and is null before the
	 * first one and after each one ends. Member-level end tags write through it.
	 */
	private CommunityMember member;


	/**
	 * Guice injects the membership object that this handler populates.
	 */
	@Inject
	public MembershipResponseHandler(CommunityMembership membership) {
		this.membership = membership;
	}

	/**
	 * Every branch pushes exactly one name, including the fallback for unknown elements, so the
	 * stack stays in step with endElement, which pops once per closing tag. Only MembershipUser
	 * does more than push: it starts a fresh CommunityMember.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (matchesElement(QNAME_MEMBERSHIPRESPONSE, localName, qName)) {
			this.elementStack.push(QNAME_MEMBERSHIPRESPONSE);
		} else if (matchesElement(QNAME_GROUPID, localName, qName)) {
			this.elementStack.push(QNAME_GROUPID);
		} else if (matchesElement(QNAME_NAME, localName, qName)) {
			this.elementStack.push(QNAME_NAME);
		} else if (matchesElement(QNAME_NUMBEROFMEMBERS, localName, qName)) {
			this.elementStack.push(QNAME_NUMBEROFMEMBERS);
		} else if (matchesElement(QNAME_SEEMEMBERSTEXT, localName, qName)) {
			this.elementStack.push(QNAME_SEEMEMBERSTEXT);
		} else if (matchesElement(QNAME_ISMEMBER, localName, qName)) {
			this.elementStack.push(QNAME_ISMEMBER);
		} else if (matchesElement(QNAME_URL, localName, qName)) {
			this.elementStack.push(QNAME_URL);
		} else if (matchesElement(QNAME_NAME, localName, qName)) {
			this.elementStack.push(QNAME_NAME);
		} else if (matchesElement(QNAME_MEMBERS, localName, qName)) {
			this.elementStack.push(QNAME_MEMBERS);
		} else if (matchesElement(QNAME_MEMBERSHIPUSER, localName, qName)) {
			this.elementStack.push(QNAME_MEMBERSHIPUSER);
			// A new object per user keeps each member's fields separate. Child end tags write into
			// it until the closing MembershipUser adds it to the list.
			this.member = new CommunityMember();
		} else if (matchesElement(QNAME_ACCOUNTNAME, localName, qName)) {
			this.elementStack.push(QNAME_ACCOUNTNAME);
		} else if (matchesElement(QNAME_DESCRIPTION, localName, qName)) {
			this.elementStack.push(QNAME_DESCRIPTION);
		} else if (matchesElement(QNAME_URL, localName, qName)) {
			this.elementStack.push(QNAME_URL);
		}else if (matchesElement(QNAME_EMAIL, localName, qName)) {
			this.elementStack.push(QNAME_EMAIL);
		}else if (matchesElement(QNAME_FIRSTNAME, localName, qName)) {
			this.elementStack.push(QNAME_FIRSTNAME);
		}else if (matchesElement(QNAME_ISCOLLEAUGE, localName, qName)) {
			this.elementStack.push(QNAME_ISCOLLEAUGE);
		}else if (matchesElement(QNAME_ISMEMBER, localName, qName)) {
			this.elementStack.push(QNAME_ISMEMBER);
		}else if (matchesElement(QNAME_JOINDATE, localName, qName)) {
			this.elementStack.push(QNAME_JOINDATE);
		}else if (matchesElement(QNAME_LASTNAME, localName, qName)) {
			this.elementStack.push(QNAME_LASTNAME);
		}else if (matchesElement(QNAME_MYSITEURL, localName, qName)) {
			this.elementStack.push(QNAME_MYSITEURL);
		}else if (matchesElement(QNAME_PICTUREURL, localName, qName)) {
			this.elementStack.push(QNAME_PICTUREURL);
		}else if (matchesElement(QNAME_PREFERREDNAME, localName, qName)) {
			this.elementStack.push(QNAME_PREFERREDNAME);
		}else if (matchesElement(QNAME_USERID, localName, qName)) {
			this.elementStack.push(QNAME_USERID);
		} else if (matchesElement(QNAME_ISOWNER, localName, qName)) {
			this.elementStack.push(QNAME_ISOWNER);
		} else {
			// Unrecognised elements are still pushed, under whichever of the two names coalesce
			// returns, so the pop in endElement stays balanced.
			logger.debug("unknown element: " + coalesce(localName, qName));
			this.elementStack.push(coalesce(localName, qName));
		}
	}

	/**
	 * Dispatches on the closing element. Group fields go to membership and member fields go to the
	 * current member, each converted from buffer by parseString, parseUrl, parseBoolean or
	 * parseDate. For example, closing NumberOfMembers with text 12 passes the string result of
	 * parseString to setNumberOfMembers, so the count is kept as text.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		// The root needs no field update; its closing tag only gets the buffer reset and stack pop
		// at the end of the method.
		if (matchesElement(QNAME_MEMBERSHIPRESPONSE, localName, qName)) {
			// root
		} else if (matchesElement(QNAME_GROUPID, localName, qName)) {
			String value = parseString(buffer);
			membership.setGroupId(value);
		} else if (matchesElement(QNAME_NAME, localName, qName)) {
			String value = parseString(buffer);
			membership.setName(value);
		} else if (matchesElement(QNAME_NUMBEROFMEMBERS, localName, qName)) {
			String value = parseString(buffer);
			membership.setNumberOfMembers(value);
		} else if (matchesElement(QNAME_SEEMEMBERSTEXT, localName, qName)) {
		} else if (matchesElement(QNAME_URL, localName, qName)) {
			// This Url belongs to the group itself and is stored on the membership after parseUrl
			// converts the text.
			String value = parseUrl(buffer);
			membership.setUrl(value);
		} else if (matchesElement(QNAME_MEMBERS, localName, qName)) {
		} else if (matchesElement(QNAME_MEMBERSHIPUSER, localName, qName)) {
			// Members are appended in document order, so the list order matches the order of
			// MembershipUser elements.
			membership.getMembers().add(member);
			// Cleared so a member-only field outside a MembershipUser fails instead of changing the
			// member already added.
			member = null;
		} else if (matchesElement(QNAME_ACCOUNTNAME, localName, qName)) {
			String value= parseString(buffer);
			member.setAccountName(value);
		} else if (matchesElement(QNAME_DESCRIPTION, localName, qName)) {
			String value= parseString(buffer);
			member.setDescription(value);
		}else if (matchesElement(QNAME_EMAIL, localName, qName)) {
			String value= parseString(buffer);
			member.setEmail(value);
		}else if (matchesElement(QNAME_FIRSTNAME, localName, qName)) {
			String value= parseString(buffer);
			member.setFirstName(value);
		}else if (matchesElement(QNAME_ISCOLLEAUGE, localName, qName)) {
			// The IsColleague text becomes a boolean through parseBoolean before it is stored on
			// the member.
			boolean value= parseBoolean(buffer);
			member.setColleague(value);
		}else if (matchesElement(QNAME_ISMEMBER, localName, qName)) {
			// IsMember is also a group-level element; outside a MembershipUser it sets nothing.
			if (member != null) {
				boolean value= parseBoolean(buffer);
				member.setMember(value);
			}
		}else if (matchesElement(QNAME_ISOWNER, localName, qName)) {
			boolean value= parseBoolean(buffer);
			member.setOwner(value);
		}else if (matchesElement(QNAME_JOINDATE, localName, qName)) {
			// JoinDate becomes a Date through the base class's parseDate; the text format it
			// accepts is decided there.
			Date value = parseDate(buffer);
			member.setJoinDate(value);
		}else if (matchesElement(QNAME_LASTNAME, localName, qName)) {
			String value= parseString(buffer);
			member.setLastName(value);
		}else if (matchesElement(QNAME_MYSITEURL, localName, qName)) {
			// MySiteUrl and PictureUrl go through parseUrl, like the group Url, rather than
			// parseString.
			String value= parseUrl(buffer);
			member.setMysiteUrl(value);
		}else if (matchesElement(QNAME_PICTUREURL, localName, qName)) {
			String value= parseUrl(buffer);
			member.setPictureUrl(value);
		}else if (matchesElement(QNAME_PREFERREDNAME, localName, qName)) {
			String value= parseString(buffer);
			member.setPreferredName(value);
		}else if (matchesElement(QNAME_USERID, localName, qName)) {
			String value= parseString(buffer);
			member.setUserId(value);
		} else {
			// Any other closing tag changes no data and only prints its name; buffer and stack are
			// still reset below.
			System.out.println("unknown element: " + qName);
		}
		
		// Clearing buffer after every closing tag makes each element's text start empty, so one
		// field's value does not carry into the next.
		this.buffer.setLength(0);
		// Removes the entry that startElement pushed for this element, keeping one pop per push.
		this.elementStack.pop();
	}

	/**
	 * Always returns false, so this handler never reports itself cancelled.
	 */
	@Override
	protected boolean isCancelled() {
		return false;
	}

}
