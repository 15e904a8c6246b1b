/*
 * Builds an ActivityFeed from an Atom-style SAX stream. Each entry element becomes an ActivityItem
 * that is added to the feed at its start tag, and the nested author, like, comment, likedByUser
 * and link elements fill that item or its child objects. startElement pushes the tag and then
 * reacts to it as the stack top. endElement pops first, so the stack top there is the parent of
 * the closing tag, and that parent decides which object a text value goes to. The fields item,
 * author, like and comment hold the objects currently being filled and are shared by both
 * callbacks, and the listener is told about each finished entry and about the end of the feed.
 */
package com.norravan.parser.impl.handler;

import com.google.inject.Inject;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Comment;
import com.norravan.model.EventType;
import com.norravan.model.ImageData;
import com.norravan.model.LikedItem;
import com.norravan.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActivityFeedDefaultHandler extends SaxHandlerBase {
	/**
	 * Optional: endElement checks for null before each call, so a handler built without a listener
	 * still fills the feed.
	 */
	final ProgressListener<ActivityItem> listener;
	private static final String QNAME_FEED = "feed"; // Tag for feed.
	private static final String QNAME_ENTRY = "entry"; // Tag for entry.
	private static final String QNAME_THUMBNAIL = "thumbnail";
	private static final String QNAME_ATHUMBNAIL = "a:thumbnail";
	private static final String QNAME_LINK = "link"; // Tag for link.
	private static final String QNAME_AUTHOR = "author"; // Tag for authors.
	private static final String QNAME_LIKEDBYUSER = "likedByUser"; 
	private static final String QNAME_COMMENT = "comment"; 
	private static final String QNAME_FOLLOWUP = "followup"; 
	private static final String QNAME_LIKE = "like";
	private static final String QNAME_PAGINGTOKEN = "pagingToken";
	private static final String QNAME_HASMOREITEMS = "hasMoreItems";
	private static final String QNAME_EVENTKEY = "eventKey";
	private static final String QNAME_ACTIVITYTYPE = "activityType";	
	private static final String QNAME_ACTIVITYTYPEID = "activityTypeId";
    private static final String QNAME_ANSWER = "answer";
	private static final String QNAME_DELETE = "delete";
	/**
	 * The same tag as followup, so matching it in endElement adds nothing beyond the followup
	 * check.
	 */
	private static final String QNAME_SHARE = QNAME_FOLLOWUP;

	private static final String QNAME_TITLE = "title"; // Tag for title.
	private static final String QNAME_SUMMARY = "summary"; // Tag for summary.
	private static final String QNAME_ID = "id"; // Tag for id.
	/**
	 * Read both as a child element of feed or entry and as an attribute of comment.
	 */
	private static final String QNAME_UPDATED = "updated"; // Tag for updated
											// date.
	private static final String QNAME_PUBLISHED = "published"; // Tag for
																// published
																// date.
	private static final String QNAME_URI = "uri"; // Tag for uri.
	private static final String QNAME_NAME = "name"; // Tag for name.
	private static final String QNAME_EMAIL = "email"; // Tag for Email.
	private static final String QNAME_ACCOUNTNAME = "AccountName"; 
	private static final String QNAME_PICTUREURL = "PictureUrl"; 
	private static final String QNAME_ISCOLLEAGUE = "isColleague"; 
	private static final String QNAME_SIP = "sip"; 
	private static final String QNAME_METAEVENTID = "metaEventId"; // Attribute Tag for metaEventId.
	private static final String QNAME_DELETEALLOWED = "deleteAllowed"; // Attribute Tag for deleteAllowed.
	private static final String QNAME_ALLOWACTIONS = "allowActions"; 
	private static final String QNAME_SUBTITLE = "subtitle";
	/**
	 * Named type in the XML; its value becomes the MIME type of a link's ImageData.
	 */
	private static final String QNAME_MIMETYPE = "type";

	private static final String QNAME_HREF = "href"; // Attrubute Tag for
														// link url.
	

	private final ActivityFeed feed;

	/**
	 * The entry currently being read; it is replaced at each entry start tag and still points at
	 * the last entry after that entry closes.
	 */
	private ActivityItem item;
	/**
	 * Set at each author start tag, so the author's child elements closing in endElement fill the
	 * same Colleague already attached to its owner.
	 */
	private Colleague author;
	/**
	 * The latest LikedItem created; it is replaced only when a like start tag carries attributes.
	 */
	private LikedItem like;
	/**
	 * The latest Comment created; it is replaced only when a comment start tag carries attributes.
	 */
	private Comment comment;


	@Inject
	public ActivityFeedDefaultHandler(ActivityFeed feed, ProgressListener<ActivityItem> listener) {
		this.feed = feed;
		this.listener = listener;
		this.item = null;
		this.author = null;
	}

	/**
	 * Always false, so this handler never reports cancellation.
	 */
	@Override
	protected boolean isCancelled() {
		return false;
	}


	@Override
	public void startElement(String uri, String localName, String qname,
			Attributes attributes) throws SAXException {

		// Pushing before the checks below makes the new tag the stack top, which is what each
		// onTopOfStack test in this method looks for.
		pushToStack(localName, qname);

		if (onTopOfStack(QNAME_ENTRY)) {
			// The item joins the feed at once, before its fields are parsed; endElement fills it
			// in as its children close.
			item = new ActivityItem();
			this.feed.AddEntry(item);
		}

		if (onTopOfStack(QNAME_AUTHOR)) {
			author = new Colleague();
			// An author belongs to the nearest owner in this order: an enclosing comment, then a
			// like, then the entry. Because comment is checked first, an author inside both a
			// comment and a like goes to the comment. A feed-level author belongs to no entry.
			if(this.containsInStack(QNAME_COMMENT)){
				comment.setAuthor(author);
			}else
			if(this.containsInStack(QNAME_LIKE)){
				like.setAuthor(author);	
			}
			else if(this.containsInStack(QNAME_ENTRY))
			{
				item.setAuthor(author);
			}
		}
		
		
		if(  onTopOfStack(QNAME_LIKE))
		{
			int attribCount = attributes.getLength();
			// A like with no attributes creates no LikedItem, so the like field keeps its earlier
			// value.
			if(attribCount > 0)
			{
				like= new LikedItem();
				item.addLike(like);
				for (int index = 0; index < attribCount; index++) {

					String attributeLocalName = attributes.getLocalName(index);
					String attributeQname = attributes.getQName(index);
					String attribValue = StringUtil.safeTrim(attributes
						.getValue(index));
					if (matchesAttribute(QNAME_METAEVENTID,
						attributeLocalName, attributeQname)) {

						like.setMetaEventId( this.parseString (attribValue));
					
					} else if (matchesAttribute(QNAME_DELETEALLOWED,
						attributeLocalName, attributeQname)) {

							like.setDeleteAllowed(this.parseBoolean (attribValue));
					
					}
				}
			}
		}
		if(  onTopOfStack(QNAME_COMMENT))
		{
			int attribCount = attributes.getLength();
			if(attribCount > 0)
			{
				// Added to the entry at once; its text is set later in endElement.
				comment= new Comment();
				item.addComment(comment);
				
				for (int index = 0; index < attribCount; index++) {

					String attributeLocalName = attributes.getLocalName(index);
					String attributeQname = attributes.getQName(index);
					String attribValue = StringUtil.safeTrim(attributes
						.getValue(index));
					if (matchesAttribute(QNAME_METAEVENTID,
						attributeLocalName, attributeQname)) {

						comment.setMetaEventId( this.parseString (attribValue));					
					} else if (matchesAttribute(QNAME_DELETEALLOWED,
						attributeLocalName, attributeQname)) {

							comment.setDeleteAllowed(this.parseBoolean (attribValue));					
					}else if (matchesAttribute(QNAME_UPDATED,
						attributeLocalName, attributeQname)) {

							// Unlike a like, a comment also takes its updated date from an
							// attribute.
							comment.setUpdated(this.parseDate  (attribValue));
	
					}
				}
			}
		}
		
		// Only the metaEventId attribute is kept, and it goes on the entry itself, not on a
		// LikedItem.
		if( onTopOfStack(QNAME_LIKEDBYUSER) )
		{
			int attribCount = attributes.getLength();
			if(attribCount > 0)
			{
				for (int index = 0; index < attribCount; index++) {

					String attributeLocalName = attributes.getLocalName(index);
					String attributeQname = attributes.getQName(index);
					String attribValue = StringUtil.safeTrim(attributes
						.getValue(index));
					if (matchesAttribute(QNAME_METAEVENTID,
						attributeLocalName, attributeQname)) {

						item.setLikedByUserMetaEventId( this.parseString (attribValue));					
					} 
				}
			}		
		}
		
		if(onTopOfStack(QNAME_LINK)) { 
			int attribCount = attributes.getLength();
			// Link attributes are read only inside an entry, and only while it has no link yet; a
			// feed-level link belongs to no entry. The link is kept only if it has a non-empty
			// type, so a link without a MIME type leaves the entry open for a later link.
			if(attribCount > 0 && containsInStack(QNAME_ENTRY) && item.getLink() == null ){
				ImageData imageData = new ImageData();
				
				for (int index = 0; index < attribCount; index++) {

					String attributeLocalName = attributes.getLocalName(index);
					String attributeQname = attributes.getQName(index);
					String attribValue = StringUtil.safeTrim(attributes
						.getValue(index));
					if (matchesAttribute(QNAME_TITLE,
						attributeLocalName, attributeQname)) {

						// The link's title attribute is stored as the file name.
						imageData.setFilename( attribValue);					
					}else 
					if (matchesAttribute(QNAME_HREF,
						attributeLocalName, attributeQname)) {

						imageData.setUrl(  this.parseUrl(attribValue));					
					} else  
					if (matchesAttribute(QNAME_THUMBNAIL,
						attributeLocalName, attributeQname) ||  matchesAttribute(QNAME_ATHUMBNAIL,
						attributeLocalName, attributeQname)) {
							// The plain and the a:-prefixed thumbnail attributes both fill the
							// same thumbnail URL.
							imageData.setThumbUrl(  this.parseUrl(attribValue));					
					} else 
					if (matchesAttribute(QNAME_MIMETYPE,
						attributeLocalName, attributeQname)) {

							imageData.setMimeType(  attribValue);					
					}
				}
				if(!StringUtil.isNullOrEmpty(imageData.getMimeType()))
				{
					item.setLink(imageData);
				}
			}
			
		}		
	}

	@Override
	public void endElement(String uri, String localName, String qname) {
		// Popping first leaves the closing tag's parent on top, so the branches below are chosen
		// by where the element sits: for example, a title closing under entry sets the item title,
		// while a title closing under feed sets the feed title.
		elementStack.pop();

		if (onTopOfStack(QNAME_FEED)) {
			// Compares only the qualified name, unlike the other branches, which go through
			// matchesElement.
			if (QNAME_TITLE.equals(qname)) {
				feed.setTitle(StringUtil.safeTrim(buffer));
			} else if (matchesElement(QNAME_SUBTITLE, localName, qname)) {
				feed.setSubtitle(StringUtil.safeTrim(buffer));
			} else if (matchesElement(QNAME_ID, localName, qname)) {
				feed.setId(StringUtil.safeTrim(buffer));
			} else if (matchesElement(QNAME_UPDATED, localName, qname)) {
				// The buffer is trimmed before date parsing here, while the entry dates pass the
				// buffer directly.
				feed.setUpdated(parseDate(StringUtil.safeTrim(buffer.toString())));
			} else if (matchesElement(QNAME_PAGINGTOKEN, localName, qname)) {
				feed.setPagingToken(this.parseString(buffer));
			} else if (matchesElement(QNAME_HASMOREITEMS, localName, qname)) {
				feed.setHasMoreItems(this.parseBoolean(buffer ));				
			}
		} else if (onTopOfStack(QNAME_ENTRY)) {
			if (matchesElement(QNAME_ID, localName, qname)) {
				item.setId(this.parseString(buffer));
			} else if (matchesElement(QNAME_TITLE, localName, qname)) {
				item.setTitle(this.parseString(buffer));
			} else if (matchesElement(QNAME_SUMMARY, localName, qname)) {
				item.setSummary(this.parseString(buffer));

			} else if (matchesElement(QNAME_PUBLISHED, localName, qname)) {
				item.setPublished(parseDate(buffer));
			} else if (matchesElement(QNAME_UPDATED, localName, qname)) {
				item.setUpdated(this.parseDate(buffer) );
			} else if (matchesElement(QNAME_LIKEDBYUSER, localName, qname)) {
				// the element body is not stored
			} else if (matchesElement(QNAME_ACTIVITYTYPE, localName, qname)) {
				// The activityType text is turned into an EventType through EventType.parse.
				item.setEventType(EventType.parse(this.parseString(buffer)));
			}else if (matchesElement(QNAME_ACTIVITYTYPEID, localName, qname)) {
				item.setActivityTypeId(this.parseString(buffer));
			}else if (matchesElement(QNAME_EVENTKEY, localName, qname)) {
				item.setEventKey(this.parseString(buffer));
			}
		} else if (onTopOfStack(QNAME_AUTHOR)) {
			if (matchesElement(QNAME_NAME, localName, qname)) {
				// author is the Colleague created at the author start tag, so these values land on
				// whichever comment, like or entry it was attached to.
				this.author.setName(parseString(buffer));
			} else if (matchesElement(QNAME_URI, localName, qname)) {
				this.author.setUri(parseUrl(buffer));
			} else if (matchesElement(QNAME_ID, localName, qname)) {
				this.author.setSpid(parseString(buffer));
		
			}else if (matchesElement(QNAME_EMAIL, localName, qname)) {
				this.author.setEmail(parseString(buffer));
			
			}else if (matchesElement(QNAME_ACCOUNTNAME, localName, qname)) {
				// Account names are lowercased, so an account name AB is stored as ab.
				this.author.setAccountName(parseString(buffer).toLowerCase());	
			
			}else if (matchesElement(QNAME_PICTUREURL, localName, qname)) {
				this.author.setPictureUrl(parseUrl(buffer));
			
			} else if (matchesElement(QNAME_ISCOLLEAGUE, localName, qname)) {
				this.author.setColleague(this.parseBoolean(buffer));
			} else if (matchesElement(QNAME_SIP, localName, qname)) {
				this.author.setSip(parseString(buffer));
			} 
			

			
		}else
		if( onTopOfStack(QNAME_COMMENT)){
			// Any element that closes directly inside a comment writes the buffer as the comment
			// text. The comment's own end tag below writes it again, so the last value wins.
			comment.setText(this.parseString(buffer));
		
		}
		else if( onTopOfStack(QNAME_LIKE)){
		
		}//end of like top of the stack
		else 

		if(onTopOfStack(QNAME_ALLOWACTIONS)){
			// Only these names count; any other child of allowActions is ignored.
			if(matchesElement(QNAME_LIKE, localName, qname) || 
			matchesElement(QNAME_ANSWER, localName, qname) ||
			matchesElement(QNAME_DELETE, localName, qname) ||
			matchesElement(QNAME_FOLLOWUP, localName, qname) ||
			matchesElement(QNAME_COMMENT, localName, qname) ||
			matchesElement(QNAME_SHARE, localName, qname)
			){
				// Stored lowercased under the name from coalesce(localName, qname); for example, a
				// comment element closing under allowActions adds comment.
				item.addAction(coalesce (localName, qname).toLowerCase());
			}	
		}
		
		// Here the closing tag is the comment itself, recognised by its name with the entry as
		// parent. The null check covers a comment end tag when no Comment object has been made.
		if( this.comment !=null && matchesElement(QNAME_COMMENT, localName, qname) && onTopOfStack(QNAME_ENTRY))
		{
			comment.setText(this.parseString(buffer));
		}
		// An entry reaches the listener only when its end tag arrives, so its fields, likes and
		// comments are all set by then.
		if (matchesElement(QNAME_ENTRY, localName, qname) && item != null &&
				listener != null
			) {

			listener.received(ItemSource.SERVER, item);										
		}
		
		if (matchesElement(QNAME_FEED, localName, qname) &&
				listener != null
			) {

			// complete fires at the feed end tag, after every entry has been passed to received.
			listener.complete(ItemSource.SERVER);										
		}
		
		// Cleared after every end tag, so the next element's text starts empty.
		buffer.setLength(0);

	}
}
