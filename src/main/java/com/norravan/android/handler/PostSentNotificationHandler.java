/*
 * Passes a content URI to the handler's thread: sendMessage stores it in a Message's obj, and
 * handleMessage casts it back to Uri and hands it to recevied.
 */
package com.norravan.android.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public abstract class PostSentNotificationHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		
		Uri contentUri = (Uri) message.obj;
		recevied(contentUri);
	}
	
	public void sendMessage(Uri contentUri) {
		Message message = new Message();
		message.obj = contentUri;
		sendMessage(message);
	}
		
	public abstract void recevied(Uri contentUri);	
}
