/*
 * Carries a NotificationCount to the handler's thread: sendMessage puts it in a Message's obj
 * field, and handleMessage casts obj back and passes it to the subclass's recevied method.
 */
package com.norravan.android.handler;

import android.os.Handler;
import android.os.Message;

import com.norravan.model.NotificationCount;

public abstract class NotificationCountReceivedHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	 	NotificationCount notificationCount = (NotificationCount) message.obj;
	 	recevied(notificationCount);		
	}
	
	public void sendMessage(NotificationCount notificationCount) {
		Message message = new Message();
		message.obj= notificationCount;
		sendMessage(message);
	}
	
	public abstract void recevied(NotificationCount notificationCount);
}
