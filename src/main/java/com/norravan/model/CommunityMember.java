/*
 * Describes one member of a community: profile fields, flags for colleague, member and owner
 * status, and the join date. Only the account name, the user id, the member and owner flags and
 * the join date can be read back; the other fields have setters only.
 */
package com.norravan.model;

import java.util.Date;

public class CommunityMember
{
	private String accountName;
	private String description;
	private String email;
	private String firstName;
	private String lastName;
	private String mysiteUrl;
	private String pictureUrl;
	private String preferredName;
	private String userId;
	/**
	 * The three flags are independent booleans and each defaults to false.
	 */
	private boolean colleague;
	private boolean member;
	private boolean owner;
	/**
	 * Null until set; no default join date is filled in.
	 */
	private Date joinDate;

	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setMysiteUrl(String mysiteUrl) {
		this.mysiteUrl = mysiteUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setColleague(boolean colleague) {
		this.colleague = colleague;
	}
	public boolean isMember() {
		return member;
	}
	public void setMember(boolean member) {
		this.member = member;
	}
	public boolean isOwner() {
		return owner;
	}
	public void setOwner(boolean owner) {
		this.owner = owner;
	}
	public Date getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}
}
