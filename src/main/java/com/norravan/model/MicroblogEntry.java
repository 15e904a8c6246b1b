/*
 * Carries the data for one post: its text, target community and event, author id, and an optional
 * image described by URI, name and local file. An image counts as attached only when both the file
 * and a non-empty name are present.
 */
package com.norravan.model;

import com.norravan.util.StringUtil;
import java.io.File;
import java.io.Serializable;

public class MicroblogEntry implements Serializable
{
	private static final long serialVersionUID = 5314870212367809341L;

	private String text;
	private String contentUri;
	private String imageUri;
	private String imageName;
	private String communityUrl;
	private String eventKey;
	private String authorId;
	/**
	 * java.io.File is Serializable, so the entry serializes together with its file path.
	 */
	private File file;

	/**
	 * PostIntentService sets the file and the image name together, or clears both when the image can't be read.
	 */
	public boolean containsImageAttachement() {
		// Example: a file with a null or empty name gives false, and so does a name with no file.
		return file != null && !StringUtil.isNullOrEmpty(imageName);
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getContentUri() {
		return contentUri;
	}
	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}
	public String getImageUri() {
		return imageUri;
	}
	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getCommunityUrl() {
		return communityUrl;
	}
	public void setCommunityUrl(String communityUrl) {
		this.communityUrl = communityUrl;
	}
	public String getEventKey() {
		return eventKey;
	}
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
}
