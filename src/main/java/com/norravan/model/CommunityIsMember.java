/*
 * Holds a single membership flag, which can be set but not read back here.
 */
package com.norravan.model;

public class CommunityIsMember
{
	private boolean member;

	public void setMember(boolean member) {
		this.member = member;
	}
}
