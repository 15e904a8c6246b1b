/*
 * Closed set of activity event kinds, each pairing a server-side type string with a display name.
 * Constants register themselves in a static list during class initialization, and parse looks one
 * up by type. Equality and hashing depend on the type string alone, so two instances with the same
 * type count as equal.
 */
package com.norravan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventType  implements Serializable 
{
	private static final long serialVersionUID = 3488083860857475988L;

	/**
	 * Must stay declared above the constants: they add to it from the constructor, and it is null
	 * until this initializer runs.
	 */
	private static List<EventType> list = new ArrayList<EventType>();

	public static EventType Microblogging = new EventType("Microblogging", "Microblogging");
	public static EventType Announcements = new EventType("Announcements", "Announcements");
	public static EventType Document = new EventType("Document", "Document");
	public static EventType Picture = new EventType("Picture", "Picture");
	/**
	 * Type and display name can differ; for example, type "RssModule" shows as "News Item".
	 */
	public static EventType NorraVanQA = new EventType("NorraVanQA", "Question");
	public static EventType JoinCommunity = new EventType("JoinCommunity", "Join Community");
	public static EventType Event = new EventType("Event", "Event");
	public static EventType Discussion = new EventType("Discussion", "Discussion");
	public static EventType Idea = new EventType("Idea", "Idea");
	public static EventType Wiki = new EventType("Wiki", "Wiki");
	public static EventType NewsItem = new EventType("RssModule", "News Item");
	public static EventType Badging = new EventType("NGBadging", "Badge");
	public static EventType Video = new EventType("Video", "Video");
	/**
	 * Has an empty type; parse returns it for any unmatched input, and parse("") also matches it
	 * directly.
	 */
	public static EventType None = new EventType("", ""); 
	public static EventType Post = new EventType("Post", "Blog"); 
	public static EventType Contact = new EventType("Contact", "Contact"); 
	public static EventType Link = new EventType("Link", "Link"); 
	public static EventType SystemNotification = new EventType("SysNotification", "System Notification");
	public static EventType Moderation = new EventType("ModerationNotification", "Moderation Notification");
	public static EventType DiscussionReply = new EventType("DiscussionReply", "Discussion Reply");
	public static EventType EditDocument = new EventType("EditDocument", "Edit Document");
	public static EventType ColleagueAddition = new EventType("ColleagueAddition", "Colleague Addition");
	
	private String type;
	private String name;
	private String id;

	/**
	 * Case-insensitive linear scan in declaration order that never returns null. A null input
	 * matches nothing, since equalsIgnoreCase(null) is false, and so yields None.
	 */
	public static EventType parse(String input)
	{
		EventType found = null;
		for(EventType type : list)
		{
			if(type.getType().equalsIgnoreCase(input))
			{
				found = type;
				break;
			}
		}

		if(found == null)
		{
			found = None;
		}

		return found;
	}

	private EventType(String type, String name)
	{
		this.type = type;
		this.name = name;
		// Every constant gets id "1"; only setId gives it another value.
		this.id = "1";
		list.add(this);
	}

	public String getType() 
	{
		return type;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	/**
	 * Compares the hash codes of the two type strings; result starts true and stays so unless a
	 * check below clears it.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;

		if(this == obj)
		{
			result = true;
		}
		else if(obj == null)
		{
			result = false;
		}
		else if(!(obj instanceof EventType))
		{
			result = false;
		}
		else
		{
			EventType etobj = (EventType)obj;
			if(hashCode() != etobj.hashCode())
			{
				result = false;
			}
		}

		return result;
	 }

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Follows the mutable type field, so calling setType on an instance held in a hash-based
		// set or map leaves it filed under its old hash.
		return getType().hashCode();
	}
}
