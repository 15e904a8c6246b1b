/*
 * Serializable profile of a person as read from the server, plus sync bookkeeping. Most members
 * are plain accessors, but a few derive values. Account names are lowercased on both set and get.
 * getUsername and getPersonalContextUrl compute their value from the account name or profile URI
 * on first call and cache it in the field, so later setAccountName or setUri calls no longer
 * change what they return.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;
import com.norravan.util.TimeSpan;

import java.io.Serializable;
import java.util.Date;

public class Colleague implements Serializable
{
	private static final long serialVersionUID = -465664844690070901L;
	private String accountName;
	private String uri;
	private String email;
	private String spid;
	private String name;
	private String pictureUrl;
	private String sip;
	private boolean isColleague;
	private String aboutMe;
	private String cellPhone;
	private String colleaugeCount;
	private String firstName;
	private String interest;
	private String lastName;
	private String pastProjects;
	private String responsibilities;
	private String schools;
	private String skills;
	private String workPhone;
	private String username;
	private String personalContextUrl;
	private boolean isRecommended;
	private boolean recentlyAddedMe;


	//Sync related items
	private SyncStatus syncStatus = SyncStatus.FINISHED;
	/**
	 * Earliest representable Date, so a new object reads as older than any real sync time until
	 * setLastSynced is called.
	 */
	private Date lastSynced = new Date(Long.MIN_VALUE);

	public String getAccountName() {
		return !StringUtil.isNullOrEmpty(accountName)?accountName.toLowerCase():accountName;
	}

	/**
	 * Non-empty names are stored lowercased; null and empty are stored as given, so getAccountName
	 * can return either.
	 */
	public void setAccountName(String accountName) 
	{
		if(!StringUtil.isNullOrEmpty(accountName))
		{
			this.accountName = accountName.toLowerCase();
		}
		else
		{
			this.accountName = accountName;
		}
	}

	/**
	 * When username is empty, the account name must be non-null, because contains would throw
	 * NullPointerException on null.
	 */
	public String getUsername()
	{
		if(StringUtil.isNullOrEmpty(username))
		{
			username = getAccountName();
			if(username.contains("\\"))
			{
				username = username.replaceAll("\\w+\\\\(\\w+)", "$1");
			}
		}

		return username;
	}

	/**
	 * Falls back to first and last name joined by a space when name is null or empty.
	 */
	public String getPreferredName() 
	{
		return StringUtil.isNullOrEmpty(getName())?getFirstName() + " " + getLastName():getName();
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getUri() 
	{
		return uri;
	}

	public void setUri(String uri) 
	{
		this.uri = uri;
	}

	public String getEmail() 
	{
		return email;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public String getSpid() 
	{
		return spid;
	}

	public void setSpid(String spid) 
	{
		this.spid = spid;
	}

	public String getPictureUrl() 
	{
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) 
	{
		this.pictureUrl = pictureUrl;
	}

	public String getSip() 
	{
		return sip;
	}

	public void setSip(String sip) 
	{
		this.sip = sip;
	}

	public boolean isColleague() 
	{
		return isColleague;
	}

	public void setColleague(boolean isColleague) 
	{
		this.isColleague = isColleague;
	}

	public String getAboutMe() 
	{
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) 
	{
		this.aboutMe = aboutMe;
	}

	public String getCellPhone() 
	{
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) 
	{
		this.cellPhone = cellPhone;
	}

	public String getColleaugeCount() 
	{
		return colleaugeCount;
	}

	public void setColleaugeCount(String colleaugeCount)
	{
		this.colleaugeCount = colleaugeCount;
	}

	public String getFirstName() 
	{
		return firstName;
	}

	public void setFirstName(String firstName) 
	{
		this.firstName = firstName;
	}

	public String getInterest()
	{
		return interest;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setInterest(String interest)
	{
		this.interest = interest;
	}

	public void setPastProjects(String pastProjects)
	{
		this.pastProjects = pastProjects;
	}

	public void setResponsibilities(String responsibilities)
	{
		this.responsibilities = responsibilities;
	}

	public void setSkills(String skills) 
	{
		this.skills = skills;
	}

	public void setLastName(String lastName) 
	{
		this.lastName = lastName;
	}

	public String getPastProjects()
	{
		return pastProjects;
	}

	public String getResponsibilities()
	{
		return responsibilities;
	}

	public String getSchools()
	{
		return schools;
	}

	public void setSchools(String schools)
	{
		this.schools = schools;
	}

	public String getSkills()
	{
		return skills;
	}

	public String getWorkPhone()
	{
		return workPhone;
	}

	public void setWorkPhone(String workPhone)
	{
		this.workPhone = workPhone;
	}

	public void setPersonalContextUrl(String personalContextUrl) 
	{
		this.personalContextUrl = personalContextUrl;
	}

	public String getPersonalContextUrl() 
	{
		// The greedy .* runs to the last backslash or %5C, so
		// "host/Person.aspx?accountname=domain%5Cuser" becomes "host/personal/user". A URI without
		// that pattern is returned unchanged and is still cached in the field.
		if(StringUtil.isNullOrEmpty(personalContextUrl) && !StringUtil.isNullOrEmpty(getUri()))
		{
			//Derive the personal site URL from the profile page URI
			personalContextUrl = getUri().replaceAll("Person\\.aspx\\?accountname=.*(\\\\|%5C)", "personal/");
		}

		return personalContextUrl;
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
	 * Delegates to SyncStatus.shouldSync with this object's last sync time; syncStatus is not
	 * consulted here.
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

	public boolean isRecentlyAddedMe()
	{
		return recentlyAddedMe;
	}

	public void setRecentlyAddedMe(boolean recentlyAddedMe)
	{
		this.recentlyAddedMe = recentlyAddedMe;
	}
}
