/*
 * Implements ProgressListener by turning each callback into a Message with a StreamManager what
 * code and sending it through a Messenger to the Handler behind it, usually a
 * StreamListenerHandler. received carries the item, error carries the exception, and complete
 * carries nothing. Delivery failures are swallowed so a vanished receiver does not interrupt the
 * stream.
 */
package com.norravan.android.content;

import android.os.Message;
import android.os.Messenger;

import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;

/**
 * Proxy class that receives progress events and passes them on as messages to its {@link Messenger}.
 *
 * @param <T> The type of the object being streamed.
 */
public class StreamListenerProxy<T extends Object> implements ProgressListener<T> {

    private static final long serialVersionUID = 1L;
    
    private final Messenger messenger;

    /**
     * Initializes a new instance of the {@link StreamListenerProxy} class.
     * 
     * @param messenger - 
     */
    public StreamListenerProxy(final Messenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void received(final ItemSource source, final T message) {
        // A received event from PROCESSING hits the default branch and is not sent.
        switch (source) {
            case SERVER:
                this.sendMessage(StreamManager.WHAT_RECIEVED_SERVER, message);
                break;
            case SERVER_PROCESSED:
                this.sendMessage(StreamManager.WHAT_RECIEVED_SERVER_PROCESSED, message);
                break;                
            case CACHE:
                this.sendMessage(StreamManager.WHAT_RECIEVED_CACHE, message);
                break;
            default:
                break;
        }
    }

    @Override
    public void complete(final ItemSource source) {
        // Each of the four sources has its own completion code, and the message carries no object.
        switch (source) {
            case SERVER:
                this.sendMessage(StreamManager.WHAT_COMPLETE_SERVER, null);
                break; 
           case SERVER_PROCESSED:
                this.sendMessage(StreamManager.WHAT_COMPLETE_SERVER_PROCESSED, null);
                break;                
            case CACHE:
                this.sendMessage(StreamManager.WHAT_COMPLETE_CACHE, null);
                break;
           case PROCESSING:
                this.sendMessage(StreamManager.WHAT_COMPLETE_PROCESSING, null);
                break;
        }
    }

    @Override
    public void error(final ItemSource source, final Exception e) {
        switch (source) {
            case SERVER:
                this.sendMessage(StreamManager.WHAT_ERROR_SERVER, e);
                break;  
           case SERVER_PROCESSED:
               this.sendMessage(StreamManager.WHAT_ERROR_SERVER_PROCESSED, e);
               break;                 
            case CACHE:
                this.sendMessage(StreamManager.WHAT_ERROR_CACHE, e);
                break;  
            case PROCESSING:
                this.sendMessage(StreamManager.WHAT_ERROR_PROCESSING, e);
                break;
        }
    }
    
    private void sendMessage(final int what, final Object object) {
        // Message.obtain takes a message from the shared pool instead of allocating one.
        final Message message = Message.obtain();
        message.what = what;
        if (object != null) {
            message.obj = object;
        }
        // Messenger.send throws when the target Handler's side is gone; every exception is caught,
        // so the caller never sees a delivery failure.
        try {
            this.messenger.send(message);
        } catch (Exception e) {
            // delivery failures are ignored
        }
    }
}
