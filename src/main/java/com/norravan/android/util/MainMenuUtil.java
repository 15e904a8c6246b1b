/*
 * Sets the selected state of one of four main menu button containers on the given activity, each
 * method passing its fixed layout id to ActivityUtils.setSelected, which does nothing if that view
 * is not in the current layout.
 */
package com.norravan.android.util;

import android.app.Activity;

import com.norravan.android.R;

/**
 * Functionality to help with updating the main menu bar
 */
public class MainMenuUtil {
    /**
     * Only this container changes, so the caller must deselect the other three to keep a single
     * highlighted button.
     */
    public static void selectHomeButtonContainer(Activity activity, boolean select) {
        ActivityUtils.setSelected(activity, R.id.main_menu_button_home_container, select);
    }
    
    public static void selectMeButtonContainer(Activity activity, boolean select) {
        ActivityUtils.setSelected(activity, R.id.main_menu_button_me_container, select);
    }
    
    public static void selectColleaguesButtonContainer(Activity activity, boolean select) {
        ActivityUtils.setSelected(activity, R.id.main_menu_button_colleagues_container, select);
    }
    
    public static void selectCommunitiesButtonContainer(Activity activity, boolean select) {
        ActivityUtils.setSelected(activity, R.id.main_menu_button_communities_container, select);
    }
    
}
