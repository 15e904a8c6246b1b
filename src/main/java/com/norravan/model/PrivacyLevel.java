/*
 * Fixed set of privacy levels held as self-registering constants; parse maps text to one of them
 * case-insensitively.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivacyLevel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final List<PrivacyLevel> list = new ArrayList<PrivacyLevel>();

	public static final PrivacyLevel UNKNOWN = new PrivacyLevel("Unknown");
	public static final PrivacyLevel PUBLIC = new PrivacyLevel("Public");
	public static final PrivacyLevel PRIVATE = new PrivacyLevel("Private");

	private String level;

	/**
	 * Returns UNKNOWN, never null, for null, empty or unmatched input; "private" gives PRIVATE and
	 * "secret" gives UNKNOWN.
	 */
	public static PrivacyLevel parse(String input)
	{		
		PrivacyLevel level = UNKNOWN;

		if(!StringUtil.isNullOrEmpty(input))
		{
			for(PrivacyLevel test : list)
			{
				if(input.equalsIgnoreCase(test.level))
				{
					level = test;
					break;
				}
			}
		}

		return level;
	}

	/**
	 * Creates an unregistered instance with a null level. parse never returns it, and with no
	 * equals defined it matches no constant.
	 */
	public PrivacyLevel()
	{
	}

	private PrivacyLevel(String level)
	{
		this.level = level;
		list.add(this);
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
