/*
 * Serializable description of a community as received from the server, plus sync bookkeeping.
 * Almost every member is a plain accessor. getLogoUrl rewrites its stored value in place, and
 * shouldSync decides freshness from lastSynced alone.
 */
package com.norravan.model;

import com.norravan.util.TimeSpan;

import java.io.Serializable;
import java.util.Date;

public class Community implements Serializable
{
	private static final long serialVersionUID = -5123481491322556707L;

	private String id; //:"b38aab94-2c93-4c12-9b8c-5b40c362e201"
	private String name;
	private String description;
	/**
	 * Kept as text exactly as given to the setter; parse it before doing any arithmetic.
	 */
	private String memberCount;
	/**
	 * Both dates are held by reference and never copied or checked, so a caller mutating a
	 * returned Date changes this object.
	 */
	private Date createDate;
	private boolean disoverable;
	private String farmId;
	private boolean isMember;
	private String logoUrl;
	/**
	 * When comparing against PrivacyLevel.PUBLIC or PRIVATE, use getLevel rather than ==, because
	 * deserializing a Community creates new PrivacyLevel instances.
	 */
	private PrivacyLevel privacyLevel;
	private String siteId;
	private String socialGroupType;
	private Date updateDate;
	private String url;
	private String webid;
	private boolean isRecommended;

	//Sync related items
	private SyncStatus syncStatus = SyncStatus.FINISHED;
	/**
	 * Starts at the earliest representable Date, so a new Community reads as older than any real
	 * sync until setLastSynced runs.
	 */
	private Date lastSynced = new Date(Long.MIN_VALUE);
	/**
	 * Stored as text, unlike createDate and updateDate, and not parsed anywhere in this class.
	 */
	private String lastActivityDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isDisoverable() {
		return disoverable;
	}
	public void setDisoverable(boolean disoverable) {
		this.disoverable = disoverable;
	}
	public String getFarmId() {
		return farmId;
	}
	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}
	public boolean isMember() {
		return isMember;
	}
	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}
	/**
	 * Throws NullPointerException if logoUrl was never set. Each space becomes "%20", the path
	 * encoding of a space, so "my logo.png" turns into "my%20logo.png". The result is written
	 * back, so the rewrite happens only once.
	 */
	public String getLogoUrl() 
	{
		//Sometime the URL will be poorly formed, attempt to fix
		if(logoUrl.contains(" "))
		{
			logoUrl = logoUrl.replace(" ", "%20");
		}

		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public PrivacyLevel getPrivacyLevel() {
		return privacyLevel;
	}
	public void setPrivacyLevel(PrivacyLevel privacyLevel) {
		this.privacyLevel = privacyLevel;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public String getSocialGroupType() {
		return socialGroupType;
	}
	public void setSocialGroupType(String socialGroupType) {
		this.socialGroupType = socialGroupType;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getWebid() {
		return webid;
	}
	public void setWebid(String webid) {
		this.webid = webid;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getMemberCount() 
	{
		return memberCount;
	}

	public void setMemberCount(String memberCount) 
	{
		this.memberCount = memberCount;
	}

	public String getLastActivityDate() {
		return lastActivityDate;
	}
	
	public void setLastActivityDate(String lastActivityDate)
	{
		this.lastActivityDate = lastActivityDate;
	}
	
	public Date getLastSynced()
	{
		return lastSynced;
	}

	public void setLastSynced(Date lastSynced)
	{
		this.lastSynced = lastSynced;
	}

	public SyncStatus getSyncStatus() 
	{
		return syncStatus;
	}

	public void setSyncStatus(SyncStatus syncStatus)
	{
		this.syncStatus = syncStatus;
	}

	/**
	 * Passes only lastSynced and the given span to SyncStatus.shouldSync; syncStatus plays no part
	 * in the result.
	 */
	public boolean shouldSync(TimeSpan syncTime)
	{
		return SyncStatus.shouldSync(getLastSynced(), syncTime);
	}

	public boolean isRecommended() 
	{
		return isRecommended;
	}

	public void setRecommended(boolean isRecommended) 
	{
		this.isRecommended = isRecommended;
	}

}
