/*
 * A base for objects that follow a component's lifecycle. It holds a logger named after a class or
 * tag, and calls the timeout service's performAction on start and resume. Pause, stop and destroy
 * are empty hooks for subclasses to override.
 */
package com.norravan.android.content;

import com.google.inject.Inject;
import com.norravan.android.service.ConnectivityManagerService;
import com.norravan.android.service.TimeoutService;
import com.norravan.util.LogUtil;

import org.slf4j.Logger;

public class ThingManagerBase {
    
    protected final Logger              logger;

    @Inject
    protected TimeoutService                timeoutService;
    
    @Inject
    private ConnectivityManagerService       connectivityManager;
    
    protected ThingManagerBase(final Class<?> klass) {
        this(klass.getName());
    }
    
    protected ThingManagerBase(final String tag) {
        this.logger = LogUtil.getLogger(tag);        
    }

    public void onPause() {

     }
    
    public void onResume() {
        this.timeoutService.performAction();
    }

    public void onStart() {
        this.timeoutService.performAction();
    }

    public void onStop() {

     }

    public void onDestroy() {

    }
    
    /**
     * This passes straight through to the injected ConnectivityManagerService.
     */
    protected void ensureConnectivity() {
        this.connectivityManager.ensureConnectivity();
    }    
}
