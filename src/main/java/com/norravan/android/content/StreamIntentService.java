/*
 * Runs one stream request per intent on the service's worker thread. initialize reads the mode, an
 * optional reply messenger and the list URI from the extras and prepares the sync-status record.
 * onHandleIntent then may read from cache, may fetch from the server, and ends with a PROCESSING
 * completion. Subclasses supply the cache and server reads and the sync interval, and report
 * through received, error and complete, which log and fan out through listenerProxy. A
 * lock-guarded cancelled flag, set by onDestroy, is checked between steps so a stopped service
 * skips the remaining work.
 */
package com.norravan.android.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;

import com.google.inject.Inject;
import com.norravan.android.database.ListSyncStatusDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.SyncStatus;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.TimeSpan;

import java.sql.SQLException;

import org.slf4j.Logger;

import roboguice.service.RoboIntentService;

/**
 * Base class for an IntentService that can listen some of the events, and independent of the event caching is performed. 
 *
 * @param <T> The type of the object being streamed.
 */
public abstract class StreamIntentService<T> extends RoboIntentService {

    /**
     * Intent field for the sync controller.
     * 
     * @see SyncControl
     */
    public final static String SYNCCONTROL = "SYNCCONTROL";
    
    /**
     * Intent field for the messenger.
     * 
     * @see Messenger
     */
    public final static String MESSENGER = "MESSENGER";
    
    /**
     * Intent field for the URI.
     * 
     * @see Uri
     */
    public final static String URI = "URI";      
    
    public final static String META = "META";    
        
    /**
     * The synchronization control. 
     */
    protected SyncControl               synControl;

    /**
     * Interface for the synchronized listeners.
     */
    protected MultiStreamListener<T>    listenerProxy;
    
    /**
     * A synchronized flag that indicates if this process was cancelled.
     */
    private boolean                     cancelled;  
    
    /**
     * A lock for {@link StreamIntentService#cancelled}
     */
    private Object                      lock;
    
    /**
     * URI of the list being synchronized.
     */
    protected Uri                       uri;
    
    @Inject
    private ListSyncStatusDao           listSyncStatusDao;
    
    @Inject
    protected NorraVanConfiguration    configuration;    
    
    protected final Logger              logger;
    
    /**
     * The canonical class name becomes the IntentService worker name, and the logger is named
     * after the same class.
     */
    protected StreamIntentService(final Class<?> klass) {
        super(klass.getCanonicalName());

        this.logger = LogUtil.getLogger(klass);
        // The lock must exist before setCancelled runs, because setCancelled synchronizes on it
        // and would throw NullPointerException on a null lock.
        this.lock = new Object();
        
        this.setCancelled(false);
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        // When initialize fails, it has already sent a PROCESSING error; the PROCESSING completion
        // still follows so listeners see the run end.
        if (!this.initialize(intent)) {
            this.complete(ItemSource.PROCESSING);
            return;
        }
        
        // A run cancelled at any of these checks returns without sending a PROCESSING completion.
        if (!this.isCancelled()) {
                                    
            if (this.shouldRetreiveFromCache()) {
                
                if (this.isCancelled()) {
                    return;
                }

                this.logger.debug("Retrieving from cache: " + this.uri.toString());
                this.realRetreiveFromCache();
            } 

            if (!this.isCancelled()) {
                
                if (this.shouldRetreiveFromServer()) {
                    
                    if (this.isCancelled()) {
                        return;
                    }

                    this.logger.debug("Retrieving from server: " + this.uri.toString());
                    this.realRetreiveFromServer();
                }
                    
                // This is sent after the server step whether that step ran, was skipped, or
                // reported an error.
                this.complete(ItemSource.PROCESSING);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the main thread while onHandleIntent may still be working, which is
        // why the flag is read and written under the lock.
        this.setCancelled(true);
    }
    
    /**
     * Obtains a {@link TimeSpan} for the expiration check.
     * 
     * @return {@link TimeSpan} for calculating the refresh parameter.
     */
    protected abstract TimeSpan getSyncTime();
    
    protected boolean initialize(final Intent intent) {

        boolean result = true;
        
        // The flag is reset for each intent so that an earlier cancellation does not skip this
        // run.
        this.setCancelled(false);
        this.listenerProxy = new MultiStreamListener<T>();
        // The type here is the imported lisenter SyncControl. A missing extra or a name that is
        // not a constant makes getExtras or valueOf throw, and this method does not catch it.
        this.synControl = SyncControl.valueOf(intent.getExtras().getString(SYNCCONTROL));

        // In SERVER_TO_CACHE mode no messenger listener is added, so that run's events are not
        // sent back through a messenger.
        if (!SyncControl.SERVER_TO_CACHE.equals(this.synControl)) {
            final Messenger messenger = (Messenger) intent.getExtras().get(MESSENGER);
            if (messenger != null) {
                this.listenerProxy.addListener(new StreamListenerProxy<T>(messenger));
            }
        }

        this.uri = (Uri) intent.getExtras().get(URI);

        try {
            // Only SQLException is caught here. It turns into a PROCESSING error and a false
            // result, which stops onHandleIntent before any retrieval.
            this.listSyncStatusDao.initialize(this.uri);
        } catch (final SQLException e) {
            result = false;
            this.error(ItemSource.PROCESSING, e);
        }

        return result;
    }
    
    /**
     * Marks the sync status of the uri as finished.
     */
    private void updateLastSyncTime() {
        // This writes the FINISHED status keyed by the URI string, the same key shouldSync is
        // asked about in NORMAL mode.
        this.listSyncStatusDao.update(this.uri.toString(), SyncStatus.FINISHED);
    }
    
    protected boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }
    
    protected void setCancelled(final boolean cancelled) {
        synchronized (this.lock) {
            this.cancelled = cancelled;            
        }
    }    
    
    protected boolean shouldRetreiveFromCache() {
        // The result is true only for NORMAL or CACHE, so SERVER and SERVER_TO_CACHE skip the
        // cache.
        boolean shouldRetreive = SyncControl.NORMAL.equals(this.synControl);
        shouldRetreive |= SyncControl.CACHE.equals(this.synControl);
        
        // Don't retrieve items from the cache when in SERVER_TO_CACHE
        shouldRetreive &= !SyncControl.SERVER_TO_CACHE.equals(this.synControl);
        
        return shouldRetreive;
    }
    
    protected void realRetreiveFromCache() {
        try {
            this.retreiveFromCache();
        } catch (final RuntimeException re) {
            // A cache failure is reported as a CACHE error and does not stop the server step that
            // follows.
            this.error(ItemSource.CACHE, re);
        } catch (final Exception e) {
            this.error(ItemSource.CACHE, e);
        }
    }

    /**
     * Abstract method for retrieving items from the cache.
     * 
     * @throws Exception -
     */
    protected abstract void retreiveFromCache() throws Exception;
    
    /**
     * SERVER and SERVER_TO_CACHE always fetch, and CACHE never does. NORMAL asks the DAO whether
     * the sync interval has passed, and with a null getSyncTime it stays cache-only.
     */
    protected boolean shouldRetreiveFromServer() {
        boolean shouldRetreive = false;

        if (SyncControl.SERVER.equals(this.synControl)) {
            shouldRetreive = true;
        } else if (SyncControl.SERVER_TO_CACHE.equals(this.synControl)) {
            shouldRetreive = true;
        } else if (SyncControl.NORMAL.equals(this.synControl)) {
            if (this.getSyncTime() != null) {
                shouldRetreive = this.listSyncStatusDao.shouldSync(this.uri.toString(), this.getSyncTime());
            }
        }
        
        return shouldRetreive;
    }
    
    private void realRetreiveFromServer() {
        try {
            this.retreiveFromServer();
            // This runs only when retreiveFromServer returns normally, so a failed fetch leaves
            // the sync status unchanged and is reported as a SERVER error.
            this.updateLastSyncTime();
        } catch (final RuntimeException re) {
            this.error(ItemSource.SERVER, re);
        } catch (final Exception e) {
            this.error(ItemSource.SERVER, e);
        }        
    }    
    
    /**
     * Abstract method for retrieving items from the server.
     * 
     * @throws Exception -
     */    
    protected abstract void retreiveFromServer() throws Exception;

    protected void error(final ItemSource source, final Exception e) {
        // The exception is logged with an empty message, then forwarded to every listener with its
        // source.
        this.logger.error("", e);
        this.listenerProxy.error(source, e);
    }

    protected void complete(final ItemSource source) {
        this.logger.trace(source.toString());
        this.listenerProxy.complete(source);
    }

    protected void received(final ItemSource source, final T item) {       
        // Null items are dropped without logging or notifying listeners.
        if (item != null) {
            this.logger.trace(source.toString());
            this.listenerProxy.received(source, item);
        }
    }
}
