/*
 * Handler that keeps an ImageView and its image URL for subclasses. notifyReceived queues an empty
 * message with what 0, which handleMessage only passes to the base Handler.
 */
package com.norravan.android.content.image;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageSyncedHandler extends Handler {

	protected final ImageView imageView;
	protected final String imageUrl;

	public ImageSyncedHandler(String url, ImageView imageView) {
		this.imageView = imageView;
		this.imageUrl = url;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	}

	public void notifyReceived() {
		this.sendEmptyMessage(0);
		
	}
}
