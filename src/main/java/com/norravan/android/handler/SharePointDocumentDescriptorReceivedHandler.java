/*
 * Delivers a list of document descriptors to the handler's thread. sendMessage stores the list in
 * a Message's obj field, and handleMessage casts it back, logs its size and passes it to the
 * subclass's recevied method.
 */
package com.norravan.android.handler;

import android.os.Handler;
import android.os.Message;

import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.util.LogUtil;

import java.util.List;

import org.slf4j.Logger;

public abstract class SharePointDocumentDescriptorReceivedHandler extends Handler {
	
	private final Logger logger = LogUtil.getLogger(SharePointDocumentDescriptorReceivedHandler.class);

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	 	// The cast is unchecked; only messages built by sendMessage carry a list of this element
	 	// type.
	 	List<SharePointDocumentDescriptor> lists = (List<SharePointDocumentDescriptor>) message.obj;
		logger.info("Recieved " + lists.size() + " documents");
	 	recevied(lists);		
	}
	
	public void sendMessage(List<SharePointDocumentDescriptor> lists) {
		Message message = new Message();
		message.obj = lists;
		sendMessage(message);
	}
	
	public abstract void recevied(List<SharePointDocumentDescriptor> lists);
}
