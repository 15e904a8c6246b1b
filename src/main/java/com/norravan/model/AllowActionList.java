/*
 * List of AllowAction values that parse builds from a semicolon-separated string and toString
 * writes back in the same form.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AllowActionList extends ArrayList<AllowAction>  implements Serializable
{
	private static final long serialVersionUID = 1122053122731473771L;

	/**
	 * Unknown entries are dropped, so "like;bogus;SHARE" yields [LIKE, SHARE]; null or empty input
	 * yields an empty list.
	 */
	public static AllowActionList parse(String list)
	{
		AllowActionList actions = new AllowActionList();

		if(!StringUtil.isNullOrEmpty(list))
		{
			String[] raws = list.split(";");
			for(String raw : raws)
			{
				AllowAction action = AllowAction.parse(raw);
				if(action != null)
				{
					actions.add(action);
				}
			}
		}

		return actions;
	}

	/**
	 * Matches on the action string rather than identity, so deserialized instances still match; a
	 * null argument throws NullPointerException.
	 */
	public boolean allowed(AllowAction action)
	{
		boolean allowed = false;

		for(AllowAction check : this)
		{
			if(check.getAction().equalsIgnoreCase(action.getAction()))
			{
				allowed = true;
				break;
			}
		}

		return allowed;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		for(AllowAction action : this)
		{
			builder.append(action.getAction());
			builder.append(";");
		}

		// Strips the trailing separator; for an empty list lastIndexOf gives -1 and the result is
		// empty.
		int index = builder.lastIndexOf(";");
		if(index > 0)
		{
			builder.deleteCharAt(index);
		}

		return builder.toString();
	}

}
