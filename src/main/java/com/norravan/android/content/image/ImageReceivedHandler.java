/*
 * Handler that delivers bitmaps on the thread of its Looper. sendMessage(Bitmap) wraps the bitmap
 * in a Message, and handleMessage passes any Bitmap payload on to the subclass's recevied.
 */
package com.norravan.android.content.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

public abstract class ImageReceivedHandler extends Handler {

	public UUID id;

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Errors come through here too; only a Bitmap is handed on.
		if (message.obj instanceof Bitmap) {
			recevied((Bitmap)message.obj);
		}
	}

	public void sendMessage(Bitmap bitmap) {
		Message msg = new Message();
		msg.obj = bitmap;
		this.sendMessage(msg);
	}
	
	public abstract void recevied(Bitmap bitmap);
}
