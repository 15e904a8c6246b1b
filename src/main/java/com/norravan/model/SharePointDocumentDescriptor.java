/*
 * Describes one document by its dates, name, URL, titles and a unique id. Only the title and the
 * unique id can be read back; the rest are set only.
 */
package com.norravan.model;

import java.util.Date;

public class SharePointDocumentDescriptor
{
	private Date created;
	private Date modified;
	private String name;
	private String url;
	private String title;
	private String linkTitle;
	/**
	 * The field and its accessors share this spelling, so callers use getUniquieId.
	 */
	private String uniquieId;

	public void setCreated(Date created) {
		this.created = created;
	}
	public void setModified(Date modified) {
		this.modified = modified;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}
	public String getUniquieId() {
		return uniquieId;
	}
	public void setUniquieId(String uniquieId) {
		this.uniquieId = uniquieId;
	}
}
