/*
 * Base for intent services that run sync jobs. The static sync overloads put an optional reply
 * Messenger, a content URI string and a SyncControl value into extras, then start the service.
 * Each extra key is built from the target class name. The constructor rebuilds the same keys from
 * its own class, and getMessenger, getContentUriString and getForceSync read the extras back.
 * Replies go to the caller's Handler through sendMessage. The keys only match when the class
 * passed to sync is the class given to the constructor.
 */
package com.norravan.android.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.norravan.android.util.BundleUtil;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.slf4j.Logger;

import roboguice.service.RoboIntentService;

public abstract class BaseIntentService extends RoboIntentService {
	
	/**
	 * Suffixes that createKey joins to a class name, so extras meant for different services use
	 * different keys.
	 */
	private static final String EXTRA_CONTENTURI_PART = ".EXTRA_CONTENTURI";
	private static final String MESSENGER_EXTRA_PART = ".MESSENGER_EXTRA";
	private static final String SYNCONTROL_EXTRA_PART = ".SYNCONTROL_EXTRA";
	
	/**
	 * Full keys for this instance, fixed in the constructor.
	 */
	private final String MESSENGER_EXTRA;
	private final String EXTRA_CONTENTURI;
	private final String SYNCONTROL_EXTRA;
	
	@Inject
	protected 	NorraVanConfiguration configuration;
	protected 	Logger logger;
	
	
	/**
	 * Every other overload ends here. It does nothing when klass or context is null. The messenger
	 * and URI extras are written only when present. The sync-control extra is always written, so a
	 * null syncControl throws NullPointerException.
	 */
	public static void sync(Intent intent, 
			                       Class<?> klass, 
			                       Context context, 
			                       String contentUri, 
			                       Messenger messenger,
			                       SyncControl syncControl)
	{
		if(klass==null || context==null)
			return;
		
		if(messenger!=null)
		{
			String messengerKey = createKey(klass, MESSENGER_EXTRA_PART);
			intent.putExtra(messengerKey, messenger);
		}
		
		if(!StringUtil.isNullOrEmpty(contentUri))
		{
			String uriKey = createKey(klass, EXTRA_CONTENTURI_PART);
			intent.putExtra(uriKey, contentUri);
		}
		
		String syncKey = createKey(klass, SYNCONTROL_EXTRA_PART);
		intent.putExtra(syncKey, syncControl.getValue());

		context.startService(intent);
	}
	
	public static void sync(Intent intent, 
	             			Class<?> klass, 
	             			Context context, 
	             			String contentUri, 
	             			Handler handler,
	             			SyncControl syncControl)
	{
		// A null handler leaves the messenger null, so no reply channel is sent. A Messenger over
		// a Handler delivers replies on that handler's thread.
		Messenger messenger = null;
		
		if(handler!=null)
			messenger = new Messenger(handler);

		sync(intent, klass, context, contentUri, messenger, syncControl);
	}
	
	public static void sync(Class<?> klass, 
			                Context context, 
			                String contentUri, 
			                Handler handler,
			                SyncControl syncControl)
	{
		if(klass==null || context==null)
			return;
		
		// An explicit intent for klass, so the started service is the one whose keys match.
		Intent intent = new Intent(context, klass);
		sync(intent, klass, context, contentUri, handler, syncControl);

	}

	public static void sync(Class<?> klass, 
            				Context context, 
            				String contentUri, 
            				Messenger messenger,
            				SyncControl syncControl)
	{
		if(klass==null || context==null)
			return;
	
		Intent intent = new Intent(context, klass);
		sync(intent, klass, context, contentUri, messenger, syncControl);

	}
	
	public static void sync(Intent intent, 
			                Class<?> klass, 
			                Context context, 
			                Uri contentUri, 
			                Handler handler,
			                SyncControl syncControl)
	{

		// A null Uri returns silently. A non-null Uri is passed on as its string form.
		if(contentUri==null)
			return;

		sync(intent, klass, context, contentUri.toString(), handler, syncControl);
	}
	
	public static void sync(Class<?> klass, 
            				Context context, 
            				Uri contentUri, 
            				Handler handler,
            				SyncControl syncControl)
	{

		if(contentUri==null)
			return;
		
		sync(klass, context, contentUri.toString(), handler, syncControl);
	}
	
	public static void sync(Class<?> klass, 
            				Context context, 
            				Uri contentUri, 
            				Messenger messenger,
            				SyncControl syncControl)
	{
		if(contentUri==null)
			return;
		
		sync(klass, context, contentUri.toString(), messenger, syncControl);
	}
	
	/**
	 * For example, class com.example.SyncService with part ".MESSENGER_EXTRA" gives
	 * "com.example.SyncService..MESSENGER_EXTRA".
	 */
	private static String createKey(Class<?> klass, String part)
	{
		String className = klass.getName();
		
    	return className + "." + part;
	}
    
	public BaseIntentService(Class<? extends BaseIntentService> klass)  {
        // The class name becomes the worker thread name, and the class also sets the logger
        // category.
        super(klass.getName());
         logger = LogUtil.getLogger(klass);

        MESSENGER_EXTRA = createKey(klass, MESSENGER_EXTRA_PART);
        EXTRA_CONTENTURI = createKey(klass, EXTRA_CONTENTURI_PART);
        SYNCONTROL_EXTRA = createKey(klass, SYNCONTROL_EXTRA_PART);
    }
 	
	protected void sendMessage(Messenger messenger, int messageId, Object item)
    {
		// A null messenger, meaning none was sent or its weak reference was cleared, is logged and
		// the message is dropped.
		if(messenger==null)
		{
			logger.info("Lost reference to UI thread");
            return;

		}
		
		// obtain takes a Message from the global pool instead of allocating one.
		Message message = Message.obtain();
		message.what = messageId;
            
		if(item!=null)
			message.obj = item;

            try
            {
                // Now ready to send message to UI thread
            	logger.trace("Sending message to UI thread");
                // A RemoteException here means the receiving side is gone. It is logged and not
                // rethrown, so the sync carries on.
                messenger.send(message);
            }
            catch (RemoteException e)
            {
                // The UI thread has been killed!
            	logger.error("Error sending message: ", e);

            }
		
    }
	
	protected void sendMessage(WeakReference<Messenger> messengerRef, int messageId, Object item)
    {
		// A null reference means the intent carried no messenger.
		if(messengerRef!=null)
		{
			Messenger messenger = messengerRef.get();
			sendMessage(messenger, messageId, item);
		}		
    }

    protected Messenger getMessenger(Intent intent)
    {
    	logger.trace("getMessenger()");
    	
    	Object messengerItem = BundleUtil.getObject(intent, MESSENGER_EXTRA);
    	
    	Messenger messenger = null;
    	
    	// The instanceof check returns null when the key holds a different type or is absent.
    	if(messengerItem!=null && messengerItem instanceof Messenger)
    		messenger = (Messenger) messengerItem;
    	
    	return messenger;
    }

    protected WeakReference<Messenger> getMessengerRef(Intent intent)
    {
    	logger.trace("getMessengerRef()");
    	Messenger messenger = getMessenger(intent);
    	// Holding the messenger weakly lets it be collected during a long sync. Later sends then
    	// see null and are dropped.
    	return messenger==null? null : new WeakReference<Messenger>(messenger);
    }
    
    protected SyncControl getForceSync(Intent intent)
    {
    	// Assumes the intent has extras holding the sync-control string, which every sync overload
    	// writes.
    	String val = intent.getExtras().getString(SYNCONTROL_EXTRA);
    	
    	return SyncControl.valueOf(val);
    }
    
    protected Context getContext(Intent intent)
    {
    	Context context = null;
    	Object contextItem = BundleUtil.getObject(intent, EXTRA_CONTENTURI);
    	
    	if(contextItem!=null && contextItem instanceof Context)
    		context = (Context) contextItem;
    	
    	// With no Context stored, the application context is used.
    	if(context==null)
    		context = getApplicationContext();
    	
    	return context;
    	
    }
    
    public Uri getContentUri(Intent intent)
    {
    	Uri contentUri = null;
    	Object uriItem = BundleUtil.getObject(intent, EXTRA_CONTENTURI);
    	
    	// Returns null when the extra is a String, which is what the sync overloads store.
    	// getContentUriString reads that form.
    	if(uriItem!=null && uriItem instanceof Uri)
    		contentUri = (Uri)uriItem;
    	
    	return contentUri;
    }

    
    public String getContentUriString(Intent intent)
    {
    	String contentUriString = null;
    	Object uriItem = BundleUtil.getObject(intent, EXTRA_CONTENTURI);
    	
    	if(uriItem!=null && uriItem instanceof String)
    		contentUriString = (String)uriItem;
    	
    	return contentUriString;
    }
    
    protected Uri parseUri(String contentUriString)
    {
    	Uri contentUri = null;
    	
    	// Any parse failure, including one from a null string, yields null instead of an
    	// exception.
    	try
    	{
    		contentUri = Uri.parse(contentUriString);
    	}
    	
    	catch(Exception ex)
    	{
    		contentUri = null;
    	}
    	
    	return contentUri;
    	
    }
    

    /**
     * The overload is picked at compile time from the exception's static type. contentUri must not
     * be null, since toString is called on it.
     */
    protected void handleException(Uri contentUri, SQLException exception) {

        logger.error("Database error while syncing list: " + contentUri.toString(), exception);

    }
    
    protected void handleException(Uri contentUri, IOException exception) {

        logger.error("I/0 error while syncing list: " + contentUri.toString(), exception);

    }

    protected void handleException(Uri contentUri, Exception exception) {

        logger.error("Unknown error while syncing list: " + contentUri.toString(), exception);

    }

  
}
