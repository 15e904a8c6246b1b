package com.norravan.android.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.norravan.android.R;
import com.norravan.android.activity.common.SettingsActivity;

/**
 * Functionality to assist functionality related to the project menu
 */
public class MenuUtil {
    /** 
     * Inflates the menu items related to the login activity into the given menu
     */
    public static void loadLoginMenu(Activity activity, Menu menu) {
        // The items are added to the menu passed in. Existing items are not cleared.
        activity.getMenuInflater().inflate(R.menu.login_menu, menu);
    }
    
    /**
     * Handles a selected menu item.
     * @return Returns true for the settings item, otherwise the result of the activity's own onOptionsItemSelected.
     */
    public static boolean menuItemSelected(Activity activity, MenuItem item) {
        boolean handled = true;
        
        switch(item.getItemId()) {
            case R.id.menu_settings:
                // The settings item always reports handled, without asking the activity.
                activity.startActivity(new Intent(
                        activity,
                        SettingsActivity.class));
                
                break;
            
            default:
                // Let the calling activity handle its own menu options
                handled = activity.onOptionsItemSelected(item);
        }
        return handled;
        
    }
}
