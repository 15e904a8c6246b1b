/*
 * Reads an ArrayOfUser SAX stream into Colleague objects. A User start tag creates a colleague,
 * and each child end tag sets one of its fields from the element text. The User end tag appends
 * the colleague to the caller's list and, when a listener was given, reports it as received from
 * the server. The colleague field is the only state carried between events and is null outside a
 * User element. Every start pushes one stack entry and every end clears buffer and pops one, so
 * nesting stays balanced even for unknown elements.
 */
package com.norravan.parser.impl.handler;

import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the "my colleagues" request: Populates a collection of {@link Colleague} items.
 */
public class MyColleaguesHandler extends SaxHandlerBase {

	private final Logger logger = LogUtil.getLogger(MyColleaguesHandler.class);

	/**
	 * Colleague under construction between a User start tag and its end tag, and null otherwise,
	 * so a field tag outside a User dereferences null.
	 */
	private Colleague colleague;

	private static final String QNAME_ARRAYOFUSER = "ArrayOfUser";
	private static final String QNAME_USER = "User";
	private static final String QNAME_ABOUTME = "AboutMe";
	private static final String QNAME_ACCOUNTNAME = "AccountName";
	private static final String QNAME_CELLPHONE = "CellPhone";
	private static final String QNAME_COLLEAGUECOUNT = "ColleagueCount";
	private static final String QNAME_FIRSTNAME = "FirstName";
	private static final String QNAME_INTERESTS = "Interests";
	private static final String QNAME_ISCOLLEAGUE = "IsColleague";
	private static final String QNAME_LASTNAME = "LastName";
	private static final String QNAME_NAME = "Name";
	private static final String QNAME_PASTPROJECTS = "PastProjects";
	private static final String QNAME_PICTUREURL = "PictureUrl";
	private static final String QNAME_RESPONSIBILITIES = "Responsibilities";
	private static final String QNAME_SCHOOL = "School";
	private static final String QNAME_SKILLS = "Skills";
	private static final String QNAME_URI = "Uri";
	private static final String QNAME_USERID = "UserId";
	private static final String QNAME_WORKEMAIL = "WorkEmail";
	private static final String QNAME_WORKPHONE = "WorkPhone";
	


	/**
	 * Caller-owned list that the handler only appends to. It is not cleared first, so any earlier
	 * contents stay ahead of the parsed colleagues.
	 */
	private final List<Colleague> colleagues;

	/**
	 * Optional; when null, colleagues are only collected into the list and no events are sent.
	 */
	private final ProgressListener<Colleague> listener;


	/**
	 * @param colleagues the collection that will contain the results
	 * @param listener the listener who receives the progress events
	 */
	public MyColleaguesHandler(List<Colleague> colleagues, ProgressListener<Colleague> listener) {
		this.colleagues = colleagues;
		this.listener = listener;
	}

	/**
	 * Each branch pushes one name. The User branch also starts a new colleague, so fields from one
	 * User never mix with the next.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (matchesElement(QNAME_ARRAYOFUSER, localName, qName)) {
			this.elementStack.push(QNAME_ARRAYOFUSER);
		} else if (matchesElement(QNAME_USER, localName, qName)) {
			this.elementStack.push(QNAME_USER);
			this.colleague = new Colleague();
			// Sip is set to an empty string up front because no element handled here sets it, so
			// every colleague from this stream carries an empty Sip rather than an unset one.
			this.colleague.setSip("");
		} else if (matchesElement(QNAME_ABOUTME, localName, qName)) {
			this.elementStack.push(QNAME_ABOUTME);
		} else if (matchesElement(QNAME_ACCOUNTNAME, localName, qName)) {
			this.elementStack.push(QNAME_ACCOUNTNAME);
		} else if (matchesElement(QNAME_CELLPHONE, localName, qName)) {
			this.elementStack.push(QNAME_CELLPHONE);
		} else if (matchesElement(QNAME_ABOUTME, localName, qName)) {
			this.elementStack.push(QNAME_ABOUTME);
		} else if (matchesElement(QNAME_COLLEAGUECOUNT, localName, qName)) {
			this.elementStack.push(QNAME_COLLEAGUECOUNT);
		} else if (matchesElement(QNAME_FIRSTNAME, localName, qName)) {
			this.elementStack.push(QNAME_FIRSTNAME);
		} else if (matchesElement(QNAME_INTERESTS, localName, qName)) {
			this.elementStack.push(QNAME_INTERESTS);
		} else if (matchesElement(QNAME_ISCOLLEAGUE, localName, qName)) {
			this.elementStack.push(QNAME_ISCOLLEAGUE);
		} else if (matchesElement(QNAME_LASTNAME, localName, qName)) {
			this.elementStack.push(QNAME_LASTNAME);
		} else if (matchesElement(QNAME_NAME, localName, qName)) {
			this.elementStack.push(QNAME_NAME);
		} else if (matchesElement(QNAME_PICTUREURL, localName, qName)) {
			this.elementStack.push(QNAME_PICTUREURL);
		} else if (matchesElement(QNAME_RESPONSIBILITIES, localName, qName)) {
			this.elementStack.push(QNAME_RESPONSIBILITIES);
		} else if (matchesElement(QNAME_SCHOOL, localName, qName)) {
			this.elementStack.push(QNAME_SCHOOL);
		} else if (matchesElement(QNAME_SKILLS, localName, qName)) {
			this.elementStack.push(QNAME_SKILLS);
		} else if (matchesElement(QNAME_URI, localName, qName)) {
			this.elementStack.push(QNAME_URI);
		} else if (matchesElement(QNAME_USERID , localName, qName)) {
			this.elementStack.push(QNAME_USERID );
		} else if (matchesElement(QNAME_WORKEMAIL, localName, qName)) {
			this.elementStack.push(QNAME_WORKEMAIL);
		} else if (matchesElement(QNAME_WORKPHONE, localName, qName)) {
			this.elementStack.push(QNAME_WORKPHONE);
		} else if (matchesElement(QNAME_PASTPROJECTS, localName, qName)) {
			this.elementStack.push(QNAME_PASTPROJECTS);
		} else {
			// Unknown elements are pushed under the name coalesce returns, so the pop in
			// endElement still matches this push.
			logger.debug("Unknown element: " + coalesce(localName, qName));
			this.elementStack.push(coalesce(localName, qName));
		}
	}

	/**
	 * Most values are the buffer text passed through StringUtil.safeTrim. The exceptions are
	 * IsColleague, read with parseBoolean, and PictureUrl, read with parseUrl.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {

		// Closing the array needs no field update, only the shared reset at the end of the method.
		if (matchesElement(QNAME_ARRAYOFUSER, localName, qName)) {
		} else if (matchesElement(QNAME_USER, localName, qName)) {
			// The colleague is added before the listener is notified, so the list already holds it
			// when the listener sees it.
			colleagues.add(this.colleague);
			if (this.listener != null) {
				this.listener.received(ItemSource.SERVER, this.colleague);
			}
			// Cleared so that a field tag outside a User cannot alter a colleague that has already
			// been added and reported.
			this.colleague = null;
		} else if (matchesElement(QNAME_ABOUTME, localName, qName))  {
			this.colleague.setAboutMe(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_ACCOUNTNAME, localName, qName))  {
			this.colleague.setAccountName(StringUtil.safeTrim(buffer.toString()).toLowerCase());	
		} else if (matchesElement(QNAME_CELLPHONE, localName, qName))  {
			this.colleague.setCellPhone(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_COLLEAGUECOUNT, localName, qName))  {
			// The count is passed on as trimmed text, not parsed into a number.
			this.colleague.setColleaugeCount(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_FIRSTNAME, localName, qName))  {
			this.colleague.setFirstName(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_INTERESTS, localName, qName))  {
			this.colleague.setInterest(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_ISCOLLEAGUE, localName, qName))  {
			this.colleague.setColleague(parseBoolean(this.buffer));
		} else if (matchesElement(QNAME_LASTNAME, localName, qName))  {
			this.colleague.setLastName(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_NAME, localName, qName))  {
			this.colleague.setName(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_PASTPROJECTS, localName, qName))  {
			this.colleague.setPastProjects(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_PICTUREURL, localName, qName))  {
			// parseUrl receives the untrimmed text, unlike the string fields, which are trimmed
			// first.
			this.colleague.setPictureUrl(parseUrl(buffer.toString()));
		} else if (matchesElement(QNAME_RESPONSIBILITIES, localName, qName))  {
			this.colleague.setResponsibilities(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_SCHOOL, localName, qName))  {
			this.colleague.setSchools(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_SKILLS, localName, qName))  {
			this.colleague.setSkills(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_URI, localName, qName))  {
			this.colleague.setUri(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_USERID , localName, qName))  {
			// The UserId element's value is stored through setSpid.
			this.colleague.setSpid(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_WORKEMAIL , localName, qName))  {
			this.colleague.setEmail(StringUtil.safeTrim(buffer.toString()));	
		} else if (matchesElement(QNAME_WORKPHONE , localName, qName))  {
			this.colleague.setWorkPhone(StringUtil.safeTrim(buffer.toString()));	
		} 
		// Clearing buffer makes the next element's text start empty.
		this.buffer.setLength(0);
		// Removes the entry that startElement pushed for this element.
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
