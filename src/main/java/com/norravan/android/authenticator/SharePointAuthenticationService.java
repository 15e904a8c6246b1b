/*
 * Bound service that exposes an authenticator to the account manager. The authenticator is built
 * and given its injected members once in onCreate, and onBind hands out its binder.
 */
package com.norravan.android.authenticator;

import android.content.Intent;
import android.os.IBinder;

import roboguice.service.RoboService;

public class SharePointAuthenticationService extends RoboService {

	private SharePointAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new SharePointAuthenticator(this);
        // Members are injected before any bind can arrive, so the binder from onBind refers to a
        // fully set-up authenticator.
        getInjector().injectMembers(authenticator);
        
    }
    @Override
    public IBinder onBind(Intent intent) {
    	IBinder ret = null;
    	
        // Only the authenticator action gets the binder; any other action gets null and the bind
        // is refused.
        if (intent.getAction().equalsIgnoreCase(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
            ret = authenticator.getIBinder();
        
        return ret;
    }
    
    @Override
    public void onDestroy() {
        try
        {
                super.onDestroy();
        }
        
        catch(Exception ex)
        {
        	
        }
    }
}
