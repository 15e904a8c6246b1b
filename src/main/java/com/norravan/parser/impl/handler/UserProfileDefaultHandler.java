/*
 * Fills one injected Colleague from a user-profile XML document read by a SAX parser. startElement
 * pushes a name onto elementStack for every opening tag, known or not. endElement turns the text
 * collected in buffer into the matching Colleague field, then clears the buffer and pops the
 * stack. Pushes and pops therefore pair up one to one, and each closing tag sees only the text
 * gathered since the previous closing tag.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.model.Colleague;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserProfileDefaultHandler extends SaxHandlerBase {
	private final static String QNAME_USER = "User";
	private final static String QNAME_ABOUTME = "AboutMe";
	private final static String QNAME_ACCOUNTNAME = "AccountName";
	private final static String QNAME_URI = "Uri";
	private final static String QNAME_ISCOLLEAGUE = "IsColleague";
	private final static String QNAME_COLLEAGUECOUNT = "ColleagueCount";
	private final static String QNAME_CELLPHONE = "CellPhone";
	private final static String QNAME_FIRSTNAME = "FirstName";
	private final static String QNAME_INTERESTS = "Interests";
	private final static String QNAME_LASTNAME = "LastName";
	private final static String QNAME_NAME = "Name";


	/**
	 * The same Colleague instance is filled in place and never replaced, so if a field's element
	 * appears more than once the later value overwrites the earlier one.
	 */
	private Colleague colleague;

	@Inject
	public UserProfileDefaultHandler(Colleague colleague) {
		this.colleague = colleague;
	}
	
	@Override
	protected boolean isCancelled() {
		return false;
	}
	private final static String QNAME_PASTPROJECTS = "PastProjects";
	private final static String QNAME_PICTUREURL = "PictureUrl";
	private final static String QNAME_RESPONSIBILITIES = "Responsibilities";
	private final static String QNAME_SCHOOL = "School";
	private final static String QNAME_SKILLS = "Skills";
	private final static String QNAME_USERID = "UserId";
	private final static String QNAME_WORKEMAIL = "WorkEmail";
	private final static String QNAME_WORKPHONE= "WorkPhone";
	private final Logger logger = LogUtil.getLogger(UserProfileDefaultHandler.class);
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Every branch, including the fallback for unrecognised tags, pushes exactly one entry,
		// because endElement pops once for every closing tag whether or not it matched.
		if(matchesElement(QNAME_USER, localName, qName)){
			elementStack.push(QNAME_USER);
		}else if(matchesElement(QNAME_ABOUTME, localName, qName)){
			elementStack.push(QNAME_ABOUTME);
		}else if(matchesElement(QNAME_ACCOUNTNAME, localName, qName)){
			elementStack.push(QNAME_ACCOUNTNAME);
		}else if(matchesElement(QNAME_CELLPHONE, localName, qName)){
			elementStack.push(QNAME_CELLPHONE);
		}else if(matchesElement(QNAME_ABOUTME, localName, qName)){
			elementStack.push(QNAME_ABOUTME);
		}else if(matchesElement(QNAME_COLLEAGUECOUNT, localName, qName)){
			elementStack.push(QNAME_COLLEAGUECOUNT);
		}else if(matchesElement(QNAME_FIRSTNAME, localName, qName)){
			elementStack.push(QNAME_FIRSTNAME);
		}else if(matchesElement(QNAME_INTERESTS, localName, qName)){
			elementStack.push(QNAME_INTERESTS);
		}else if(matchesElement(QNAME_ISCOLLEAGUE, localName, qName)){
			elementStack.push(QNAME_ISCOLLEAGUE);
		}else if(matchesElement(QNAME_LASTNAME, localName, qName)){
			elementStack.push(QNAME_LASTNAME);
		}else if(matchesElement(QNAME_NAME, localName, qName)){
			elementStack.push(QNAME_NAME);
		}else if(matchesElement(QNAME_PICTUREURL, localName, qName)){
			elementStack.push(QNAME_PICTUREURL);
		}else if(matchesElement(QNAME_RESPONSIBILITIES, localName, qName)){
			elementStack.push(QNAME_RESPONSIBILITIES);
		}else if(matchesElement(QNAME_SCHOOL, localName, qName)){
			elementStack.push(QNAME_SCHOOL);
		}else if(matchesElement(QNAME_SKILLS, localName, qName)){
			elementStack.push(QNAME_SKILLS);
		}else if(matchesElement(QNAME_URI, localName, qName)){
			elementStack.push(QNAME_URI);
		}else if(matchesElement(QNAME_USERID, localName, qName)){
			elementStack.push(QNAME_USERID);
		}else if(matchesElement(QNAME_WORKEMAIL, localName, qName)){
			elementStack.push(QNAME_WORKEMAIL);
		}else if(matchesElement(QNAME_WORKPHONE, localName, qName)){
			elementStack.push(QNAME_WORKPHONE);
		}else if(matchesElement(QNAME_PASTPROJECTS, localName, qName)){
			elementStack.push(QNAME_PASTPROJECTS);
		}else{
			// An unknown tag is pushed under its local name, or under its qualified name when
			// coalesce picks that one, so parsing continues and the stack stays balanced.
			logger.debug("Unknown element: "+ coalesce(localName,qName));
			elementStack.push(coalesce(localName,qName));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName){
		// The closing User tag sets no field, but it still falls through to the buffer reset and
		// the pop below.
		if(matchesElement(QNAME_USER, localName, qName))
		{
			// default procedure ends.. 

		}else if(matchesElement(QNAME_ABOUTME, localName, qName)){
			this.colleague.setAboutMe(StringUtil.safeTrim(buffer));
		}else if(matchesElement(QNAME_ACCOUNTNAME, localName, qName)){
			// The account name is lowercased after trimming, so feeds that differ only in case
			// yield the same stored value: " JSmith " becomes "jsmith".
			this.colleague.setAccountName(StringUtil.safeTrim(buffer.toString()).toLowerCase());
		}else if(matchesElement(QNAME_CELLPHONE, localName, qName)){
			this.colleague.setCellPhone(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_COLLEAGUECOUNT, localName, qName)){
			this.colleague.setColleaugeCount(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_FIRSTNAME, localName, qName)){
			this.colleague.setFirstName(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_INTERESTS, localName, qName)){
			// Interests and the two URL fields go through the base-class helpers parseString and
			// parseUrl rather than a plain trim.
			this.colleague.setInterest(parseString(buffer.toString()));
		}else if(matchesElement(QNAME_ISCOLLEAGUE, localName, qName)){
			String buffStr = StringUtil.safeTrim(buffer.toString());
			// parseBoolean gives true only for "true" in any letter case, so "TRUE" is true, while
			// "1", "yes", an empty string or null all give false.
			boolean value = Boolean.parseBoolean(buffStr);
			this.colleague.setColleague(value);
		}else if(matchesElement(QNAME_LASTNAME, localName, qName)){
			this.colleague.setLastName(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_NAME, localName, qName)){
			this.colleague.setName(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_PASTPROJECTS, localName, qName)){
			this.colleague.setPastProjects((StringUtil.safeTrim(buffer.toString())));
		}else if(matchesElement(QNAME_PICTUREURL, localName, qName)){
			this.colleague.setPictureUrl(parseUrl(buffer));
		}else if(matchesElement(QNAME_RESPONSIBILITIES, localName, qName)){
			this.colleague.setResponsibilities(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_SCHOOL, localName, qName)){
			this.colleague.setSchools(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_SKILLS, localName, qName)){
			this.colleague.setSkills(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_URI, localName, qName)){
			this.colleague.setUri(parseUrl(buffer));
		}else if(matchesElement(QNAME_USERID, localName, qName)){
			this.colleague.setSpid(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_WORKEMAIL, localName, qName)){
			this.colleague.setEmail(StringUtil.safeTrim(buffer.toString()));
		}else if(matchesElement(QNAME_WORKPHONE, localName, qName)){
			this.colleague.setWorkPhone(StringUtil.safeTrim(buffer.toString()));
		}

		// Clearing here, after every closing tag, keeps one element's text out of the next
		// element's value, for example a FirstName value being prefixed to LastName.
		buffer.setLength(0);
		// Removes the entry that startElement pushed for this element; skipping it would leave the
		// stack one level deeper after each element.
		elementStack.pop();
	}
}
