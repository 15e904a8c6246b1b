/*
 * Fixed set of action values, each a static instance that registers itself in LIST so parse can
 * map a raw string back to it.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllowAction implements Serializable
{
	private static final long serialVersionUID = -2427199184492084888L;
	/**
	 * Must stay above the constants: their constructors add to it, and it is null until this
	 * initializer runs.
	 */
	private static List<AllowAction> LIST = new ArrayList<AllowAction>();

	public static AllowAction FOLLOWUP = new AllowAction("followup");
	public static AllowAction LIKE = new AllowAction("like");
	public static AllowAction SHARE = new AllowAction("share");
	public static AllowAction COMMENT = new AllowAction("comment");
	public static AllowAction DELETE = new AllowAction("delete");
	public static AllowAction ANSWER = new AllowAction("answer");

	private String action;

	/**
	 * Matching is case-insensitive. Null, empty or unknown input gives null, and whitespace is not
	 * trimmed, so " like" gives null.
	 */
	public static AllowAction parse(String raw)
	{
		AllowAction action = null;

		if(!StringUtil.isNullOrEmpty(raw))
		{
			for(AllowAction check : LIST)
			{
				if(check.getAction().equalsIgnoreCase(raw))
				{
					action = check;
					break;
				}
			}
		}

		return action;
	}

	private AllowAction(String action)
	{
		this.action = action;
		LIST.add(this);
	}

	public String getAction()
	{
		return action;
	}

}
