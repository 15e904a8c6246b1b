/*
 * Serializable record of one image: its full, content and thumbnail locations, file name, MIME
 * type and sync state.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

public class ImageData implements Serializable 
{
	private static final long serialVersionUID = 3378837197731560702L;

	private String url;
	private String contentUri;
	private String thumbUrl;
	private String filename;
	private String mimeType;
	private SyncStatus syncStatus = SyncStatus.FINISHED;
	/**
	 * Earliest representable Date until markLastSyncTime or setLastSynced runs.
	 */
	private Date lastSynced = new Date(Long.MIN_VALUE);

	public String getUrl() 
	{
		return url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public SyncStatus getSyncStatus() 
	{
		return syncStatus;
	}

	public void setSyncStatus(SyncStatus syncStatus) 
	{
		this.syncStatus = syncStatus;
	}

	public Date getLastSynced()
	{
		return lastSynced;
	}

	public void setLastSynced(Date lastSynced)
	{
		this.lastSynced = lastSynced;
	}

	/**
	 * Stamps the current system time and leaves syncStatus as it is.
	 */
	public void markLastSyncTime()
	{
		setLastSynced(new Date());
	}

	public String getContentUri()
	{
		return contentUri;
	}

	public void setContentUri(String contentUri)
	{
		this.contentUri = contentUri;
	}

	public String getThumbUrl()
	{
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}

	public String getFilename()
	{
		return filename;
	}

	/**
	 * Stores the result of StringUtil.poorMansEncoding, so getFilename returns that encoded form
	 * rather than the exact string passed in.
	 */
	public void setFilename(String filename)
	{
		this.filename = StringUtil.poorMansEncoding(filename);
	}

	public String getMimeType() 
	{
		return mimeType;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}
	
}
