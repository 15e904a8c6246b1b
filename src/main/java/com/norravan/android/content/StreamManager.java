package com.norravan.android.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;

import com.google.inject.Inject;
import com.norravan.android.service.TimeoutService;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;

/**
 * Base class that starts a streaming service and passes its events to listeners, and independent of the event caching is performed. 
 *
 * @param <T> The type of the object being streamed.
 */
public abstract class StreamManager<T> {

    /**
     * The message.what indicates that the data event should be processed as an object
     * that was retrieved from the server. 
     */
    public static final int WHAT_RECIEVED_SERVER = 1;

    /**
     * The message.what indicates that the data event should be processed as an object
     * that was retrieved from the cache. 
     */
    public static final int WHAT_RECIEVED_CACHE = 2;
    
    /**
     * The message.what indicates that the process has completed from the server.
     */
    public final static int WHAT_COMPLETE_SERVER = 3;
    
    /**
     * The message.what indicates that the processing of the server data has completed.
     */
    public final static int WHAT_COMPLETE_SERVER_PROCESSED = 10;    
    /**
     * The message.what indicates that the process has completed from the cache.
     */
    public final static int WHAT_COMPLETE_CACHE = 4;
    
    /**
     * The message.what indicates that the whole process has completed.
     */
    public final static int WHAT_COMPLETE_PROCESSING = 5;    
    
    /**
     * The message.what indicates that an error has occurred.
     */    
    public final static int WHAT_ERROR_SERVER = 6;
    
    /**
     * The message.what indicates that a processed object from the server was received.
     */
    public final static int WHAT_RECIEVED_SERVER_PROCESSED = 9;        
    
    /**
     * The message.what indicates that an error has occurred.
     */    
    public final static int WHAT_ERROR_SERVER_PROCESSED = 11;    
    
    /**
     * The message.what indicates that an error has occurred.
     */    
    public final static int WHAT_ERROR_CACHE = 7;

    /**
     * The message.what indicates that an unknown exception occurred while 
     * processing the data from the server.
     */
    public final static int WHAT_ERROR_PROCESSING = 8;

    /**
     * Guards changes to the listener list shared by every handler that getProxy creates.
     */
    private final Object                                lock = new Object();
    
    /**
     * Interface for the synchronized listeners.
     */
    private final MultiStreamListener<T>                multi;
    
    private Uri                                         uri;

    @Inject
    protected TimeoutService                            timeoutService;
    
    protected StreamManager() {
        this.multi = new MultiStreamListener<T>();
    }
    
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void addListener(final ProgressListener<T> listener) {
        synchronized (this.lock) {
            this.multi.getListeners().add(listener);
        }
    }

    public void clear() {
        synchronized (this.lock) {
            this.multi.getListeners().clear();
        }
    }

    protected abstract Class<?> getServiceClass();
    
    /**
     * The timeout service is notified even when an argument is null and no service is started. The
     * extras carry the messenger, the mode name and the URI, which is the layout
     * StreamIntentService.initialize reads. SyncControl here is the imported
     * com.norravan.lisenter type, not the enum of that name in this package.
     */
    public void sync(final Context context, final SyncControl syncControl, final Uri uri) {

        this.timeoutService.performAction();
        
        if (context != null && syncControl != null && uri != null) {
            final Intent intent = new Intent(context, this.getServiceClass());
            intent.putExtra(StreamIntentService.MESSENGER, this.getProxy());
            intent.putExtra(StreamIntentService.SYNCCONTROL, syncControl.name());
            intent.putExtra(StreamIntentService.URI, uri);
            context.startService(intent);
        }
    }
    
    public void sync(final Context context, final SyncControl syncControl) {
        // Uses the URI stored by setUri. If it was never set, only the timeout service is
        // notified.
        this.sync(context, syncControl, this.uri);
    }    
    
    /**
     * stopService leads to onDestroy, which sets the cancelled flag; the stage in progress still
     * finishes.
     */
    public void cancel(final Context context) {
        final Intent intent = new Intent(context, this.getServiceClass());
        context.stopService(intent);
    }
    
    /**
     * Each call creates a new Handler bound to the calling thread's Looper, so events arrive on
     * that thread. Every proxy feeds the same listener set.
     */
    public Messenger getProxy() {
      
        return new Messenger(new StreamListenerHandler<T>(this.multi));
    }
}
