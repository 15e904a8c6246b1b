/*
 * Turns an ArrayOfeventNotification SAX stream into Notification objects that are added to the
 * injected NotificationFeed. An eventNotification start tag creates a notification, and each child
 * end tag sets one of its fields from the trimmed text. The eventNotification end tag appends the
 * notification to the feed's list. The notification field is null outside an eventNotification
 * element, and each start pushes one stack entry that the matching end pops.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.model.Notification;
import com.norravan.model.NotificationFeed;
import com.norravan.util.LogUtil;
import com.norravan.util.StringUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotificationFeedDefaultHandler extends SaxHandlerBase {

	private final Logger logger = LogUtil.getLogger(NotificationFeedDefaultHandler.class);

	/**
	 * Feed filled in place; notifications are appended to the list returned by its
	 * getNotifications.
	 */
	private final NotificationFeed feed;
	
	/**
	 * Notification under construction, null outside an eventNotification element, so a field tag
	 * outside one dereferences null.
	 */
	private Notification notification;

	private static final String QNAME_ACTINGUSERID = "ActingUserId";
	private static final String QNAME_ARRAYOFEVENTNOTIFICATION = "ArrayOfeventNotification";
	private static final String QNAME_EVENTKEY = "eventKey";
	private static final String QNAME_EVENTNOTIFICATION = "eventNotification";
	private static final String QNAME_ID = "id";
	private static final String QNAME_PUBLISHINGUSERID = "publishingUserId";
	private static final String QNAME_REASON = "Reason";
	private static final String QNAME_SOCIALGROUPID = "SocialGroupId";
	private static final String QNAME_SUMMARY = "summary";
	private static final String QNAME_TITLE = "title";
	private static final String QNAME_UPDATED = "updated";


	@Inject
	public NotificationFeedDefaultHandler(NotificationFeed feed) {
		this.feed = feed;
	}

	/**
	 * The eventNotification branch starts a new object so each event's fields stay separate.
	 * Unknown elements are pushed under their coalesced name to keep the stack balanced.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (matchesElement(QNAME_ARRAYOFEVENTNOTIFICATION, localName, qName)) {
			this.elementStack.push(QNAME_ARRAYOFEVENTNOTIFICATION);
		} else if (matchesElement(QNAME_EVENTNOTIFICATION, localName, qName)) {
			this.elementStack.push(QNAME_EVENTNOTIFICATION);
			this.notification = new Notification();
		} else if (matchesElement(QNAME_ACTINGUSERID, localName, qName)) {
			this.elementStack.push(QNAME_ACTINGUSERID);
		} else if (matchesElement(QNAME_REASON, localName, qName)) {
			this.elementStack.push(QNAME_REASON);
		} else if (matchesElement(QNAME_SOCIALGROUPID, localName, qName)) {
			this.elementStack.push(QNAME_SOCIALGROUPID);
		} else if (matchesElement(QNAME_EVENTKEY, localName, qName)) {
			this.elementStack.push(QNAME_EVENTKEY);
		} else if (matchesElement(QNAME_ID, localName, qName)) {
			this.elementStack.push(QNAME_ID);
		} else if (matchesElement(QNAME_PUBLISHINGUSERID, localName, qName)) {
			this.elementStack.push(QNAME_PUBLISHINGUSERID);
		} else if (matchesElement(QNAME_SUMMARY, localName, qName)) {
			this.elementStack.push(QNAME_SUMMARY);
		} else if (matchesElement(QNAME_TITLE, localName, qName)) {
			this.elementStack.push(QNAME_TITLE);
		} else if (matchesElement(QNAME_UPDATED, localName, qName)) {
			this.elementStack.push(QNAME_UPDATED);
		} else {
			logger.debug("Unknown element: " + coalesce(localName, qName));
			this.elementStack.push(coalesce(localName, qName));
		}
	}

	/**
	 * Every string field is trimmed with StringUtil.safeTrim before it is stored. Only updated is
	 * converted, into a Date.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (matchesElement(QNAME_ARRAYOFEVENTNOTIFICATION, localName, qName)) {
		} else if (matchesElement(QNAME_EVENTNOTIFICATION, localName, qName)) {
			// Notifications are appended in document order, then the field is cleared so later
			// field tags cannot change one that is already in the feed.
			this.feed.getNotifications().add(this.notification);
			this.notification = null;
		} else if (matchesElement(QNAME_ACTINGUSERID, localName, qName)) {
			this.notification.setActingUserId(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_REASON, localName, qName)) {
			this.notification.setReason(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_SOCIALGROUPID, localName, qName)) {
			// SocialGroupId is stored through setSocialGroupdId, and publishingUserId is stored
			// through setPublishingId.
			this.notification.setSocialGroupdId(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_EVENTKEY, localName, qName)) {
			this.notification.setEventKey(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_ID, localName, qName)) {
			this.notification.setId(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_PUBLISHINGUSERID, localName, qName)) {
			this.notification.setPublishingId(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_SUMMARY, localName, qName)) {
			this.notification.setSummary(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_TITLE, localName, qName)) {
			this.notification.setTitle(StringUtil.safeTrim(buffer.toString()));
		} else if (matchesElement(QNAME_UPDATED, localName, qName)) {

			// The date text is trimmed before parseDate, so surrounding whitespace does not reach
			// the date conversion.
			String raw = StringUtil.safeTrim(buffer.toString());
			final Date value = parseDate(raw);
			
			this.notification.setUpdated(value);
		}
		// Clearing buffer makes each element's text start empty.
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
