/*
 * Groups a community's identity fields with its member list. The list starts empty and is returned
 * directly, so callers fill it by adding to the returned list.
 */
package com.norravan.model;

import java.util.ArrayList;
import java.util.List;

public class CommunityMembership
{
	private String groupId;
	private String name;
	private String numberOfMembers;
	private String url;
	private List<CommunityMember> members = new ArrayList<CommunityMember>();

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumberOfMembers(String numberOfMembers) {
		this.numberOfMembers = numberOfMembers;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<CommunityMember> getMembers() {
		return members;
	}
}
