/*
 * Turns Messages from StreamListenerProxy back into ProgressListener calls on the thread whose
 * Looper this Handler is bound to. The StreamManager what code picks the callback and its
 * ItemSource. For received codes, msg.obj is cast to T; for error codes, it is cast to Exception.
 */
package com.norravan.android.content;

import android.os.Handler;
import android.os.Message;

import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;

public class StreamListenerHandler<T> extends Handler {

    private final ProgressListener<T>   listener;

    /**
     * The implicit Handler constructor binds to the calling thread's Looper, so this must be
     * constructed on a thread that has one, such as the main thread.
     */
    public StreamListenerHandler(final ProgressListener<T> listener) {
        this.listener = listener;
    }
    
    /**
     * The cast to T is erased at runtime, so an object of the wrong type fails later inside the
     * listener rather than here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what codes not listed here fall through the switch and are ignored.
        switch (msg.what) {
            case StreamManager.WHAT_RECIEVED_SERVER:
                this.listener.received(ItemSource.SERVER, (T)msg.obj);
                break;
                
            case StreamManager.WHAT_RECIEVED_SERVER_PROCESSED:
                this.listener.received(ItemSource.SERVER_PROCESSED, (T)msg.obj);
                break;                
                
            case StreamManager.WHAT_RECIEVED_CACHE:
                this.listener.received(ItemSource.CACHE, (T)msg.obj);
                break;
                
            case StreamManager.WHAT_COMPLETE_SERVER:
                this.listener.complete(ItemSource.SERVER);
                break;
                
            case StreamManager.WHAT_COMPLETE_SERVER_PROCESSED:
                this.listener.complete(ItemSource.SERVER_PROCESSED);
                break;                
                
            case StreamManager.WHAT_COMPLETE_CACHE:
                this.listener.complete(ItemSource.CACHE);
                break;
                
            case StreamManager.WHAT_COMPLETE_PROCESSING:
                this.listener.complete(ItemSource.PROCESSING);
                break;
                
            case StreamManager.WHAT_ERROR_SERVER:
                // Error messages always carry the exception in obj, so these casts assume the
                // sender used an error code only with an Exception.
                final Exception serverE = (Exception)msg.obj;
                this.listener.error(ItemSource.SERVER, serverE);
                break;
                
            case StreamManager.WHAT_ERROR_SERVER_PROCESSED:
                final Exception serverProcessedE = (Exception)msg.obj;
                this.listener.error(ItemSource.SERVER_PROCESSED, serverProcessedE);
                break;                
                
            case StreamManager.WHAT_ERROR_CACHE:
                final Exception cacheE = (Exception)msg.obj;
                this.listener.error(ItemSource.CACHE, cacheE);
                break; 
                
            case StreamManager.WHAT_ERROR_PROCESSING:
                final Exception processingE = (Exception)msg.obj;
                this.listener.error(ItemSource.PROCESSING, processingE);
                break;                 
        }
    }

}
