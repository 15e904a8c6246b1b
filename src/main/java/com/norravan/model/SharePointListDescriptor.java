/*
 * Describes one list by its dates, view URLs, description, id, image URL, item count, name, title,
 * web URL and server template type. Only the item count and the title have getters; everything
 * else is set only.
 */
package com.norravan.model;

import java.util.Date;

public class SharePointListDescriptor
{
	private Date created;
	private Date modified;
	private String defaultViewUrl;
	private String description;
	private String id;
	private String imageUrl;
	/**
	 * Kept as a String rather than a number, so a caller that needs arithmetic must parse it and
	 * deal with text that is not numeric.
	 */
	private String itemCount;
	private String mobileViewUrl;
	private String name;
	private String title;
	private String webfullUrl;
	/**
	 * Null until set; there is no default template type.
	 */
	private ServerTemplateType serverTemplate;

	public void setCreated(Date created) {
		this.created = created;
	}
	public void setModified(Date modified) {
		this.modified = modified;
	}
	public void setDefaultViewUrl(String defaultViewUrl) {
		this.defaultViewUrl = defaultViewUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
	public void setMobileViewUrl(String mobileViewUrl) {
		this.mobileViewUrl = mobileViewUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWebfullUrl(String webfullUrl) {
		this.webfullUrl = webfullUrl;
	}
	public void setServerTemplate(ServerTemplateType serverTemplate) {
		this.serverTemplate = serverTemplate;
	}
}
