package com.norravan.android.util;

import android.app.Activity;
import android.app.ListActivity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norravan.util.StringUtil;

/**
 * Functionality to assist common layout and other functionality in activities
 */
public class ActivityUtils {
    /**
     * Whether or not the device is currently in landscape mode
     */
    public static boolean isLandscape(Activity activity) {
        // Compares against the value from getScreenOrientation, so an undefined configuration is
        // resolved from the display size first.
        return getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * Whether or not the device is currently in portrait mode
     */
    public static boolean isPortrait(Activity activity) {
        return getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT;
    }
    
    /**
     * Whether or not the device is currently in square orientation
     */
    public static boolean isSquare(Activity activity) {
        return getScreenOrientation(activity) == Configuration.ORIENTATION_SQUARE;
    }
    
    /**
     * Returns the current screen orientation
     * @return {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
     *         {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
     *         {@link android.content.res.Configuration#ORIENTATION_SQUARE}
     */
    public static int getScreenOrientation(Activity activity) {
        // Configuration.ORIENTATION_UNDEFINED is 0, the case the branch below handles.
        int orientation = activity.getResources().getConfiguration().orientation;
                    
        // Sometimes you may get undefined orientation Value is 0
        // simple logic solves the problem compare the screen
        // X,Y Co-ordinates and determine the Orientation in such cases
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            // The display size is only used when the configuration gives no orientation.
            Display getOrient = activity.getWindowManager().getDefaultDisplay(); 
            Configuration config = activity.getResources().getConfiguration();
            // The configuration is read a second time. The display size decides only if it is
            // still undefined.
            orientation = config.orientation;
            if(orientation == Configuration.ORIENTATION_UNDEFINED) {
                // if height and widht of screen are equal then
                // it is square orientation
                if (getOrient.getWidth() == getOrient.getHeight()) {
                    orientation = Configuration.ORIENTATION_SQUARE;
                } else {
                    //if widht is less than height than it is portrait
                    if (getOrient.getWidth() < getOrient.getHeight()) 
                        orientation = Configuration.ORIENTATION_PORTRAIT;
                    else { 
                        // if it is not any of the above it will defineitly be landscape
                        orientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                }
            }
        }
        
        return orientation; 
    }
    
    /**
     * Sets visibility of text view and associated container based on if the text has content
     * @param viewText The string contant to display
     * @param outputView Text view that will contain the string. Pass null if there is no view for text
     * @param containerViews Views that contain the text view. Typically there is a container viw for the text view
     */
    public static void showIfHasContent(String viewText, TextView outputView, View... containerViews) {
        // Null and "" both count as no content, so both hide the containers.
        boolean hasContent = !StringUtil.isNullOrEmpty(viewText);
        int visibility = hasContent ? View.VISIBLE : View.GONE;
        
        // The text is set even when it is empty, so the old text is replaced before the containers
        // are hidden.
        if (outputView != null)
            outputView.setText(viewText);
        
        // With no container views, only the text is set. A null element in the array throws
        // NullPointerException.
        for (View containerView : containerViews) {
            containerView.setVisibility(visibility);
        }
    }
    
    /**
     * Assigns the onClick callback to send the user to the home activity
     */
    public static void assignHomeButtonCallback(final Class<?> homeActivityClass, Button button) {
        // A null class or button leaves the button as it is, keeping any listener it already had.
        if (homeActivityClass == null || button == null)
            return;
        
        // This replaces any click listener already set on the button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * Assigns the onClick callback to send the user to the me activity
     */
    public static void assignMeButtonCallback(final Class<?> meActivityClass, Button button) {
        if (meActivityClass == null || button == null)
            return;
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Assigns the onClick callback to send the user to the colleagues activity
     */
    public static void assignColleaguesButtonCallback(final Class<?> colleaguesActivityClass, Button button) {
        if (colleaguesActivityClass == null || button == null)
            return;
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Assigns the onClick callback to send the user to the communities activity
     */
    public static void assignCommunitiesButtonCallback(final Class<?> communitiesActivityClass, Button button) {
        if (communitiesActivityClass == null || button == null)
            return;
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * Assigns onClick callbacks to bottom menu buttons that open up other tabs
     * @param homeActivityClass Activity class for the home activity
     * @param homeButton
     * @param meButton
     * @param colleaguesButton
     * @param communitiesButton
     */
    public void assignMainMenuCallbacks(Class<?> homeActivityClass, Button homeButton, Button meButton, Button colleaguesButton, Button communitiesButton) {
        // All four calls receive the same class argument, so a null class leaves all four buttons
        // untouched.
        assignHomeButtonCallback(homeActivityClass, homeButton);
        assignMeButtonCallback(homeActivityClass, meButton);
        assignColleaguesButtonCallback(homeActivityClass, colleaguesButton);
        assignCommunitiesButtonCallback(homeActivityClass, communitiesButton);
    }
    
    /*
     * Sets the view visibility to the specified value
     */
    public static void setVisibility(Activity activity, int viewid, int visibility) {
        // findViewById returns null when the id is not in the current layout. Such ids are skipped
        // with no error.
        View view = activity.findViewById(viewid);
        if (view != null)
            view.setVisibility(visibility);
    }
    
    /**
     * Same lookup rule as setVisibility: an id that is not in the layout is ignored. MainMenuUtil
     * uses this to mark the menu containers.
     */
    public static void setSelected(Activity activity, int viewid, boolean isSelected) {
        View view = activity.findViewById(viewid);
        if (view != null)
            view.setSelected(isSelected);
    }
    
    
    /**
     * Hides the list view so it can be replaced with another view
     * @param activity
     * @param replacementViewId View to appear in place of the list view
     */
    public static void hideListView(ListActivity activity, int replacementViewId) {
        if (activity == null)
            return;
        
        // The list is hidden here and again through its id below. Both target android.R.id.list.
        if (activity.getListView() != null)
            activity.getListView().setVisibility(View.GONE);
        
        int listId = android.R.id.list;
        // The empty view is hidden too, so it does not show alongside the replacement.
        int empty = android.R.id.empty;
        
        setVisibility(activity, listId, View.GONE);
        setVisibility(activity, empty, View.GONE);
        // The replacement is shown last. If it shares an id with the list or the empty view, it
        // still ends up visible.
        setVisibility(activity, replacementViewId, View.VISIBLE);
    }
    
    /**
     * Shows the list view that hid another view.
     * @param activity
     * @param replacementViewId View that appeared in place of the list view
     */
    public static void showListView(ListActivity activity, int replacementViewId) {
        if (activity == null)
            return;
        
        if (activity.getListView() != null)
            activity.getListView().setVisibility(View.VISIBLE);
        
        int listId = android.R.id.list;
        int empty = android.R.id.empty;
        
        setVisibility(activity, listId, View.VISIBLE);
        // The empty view is made visible whether or not the list has items.
        setVisibility(activity, empty, View.VISIBLE);
        setVisibility(activity, replacementViewId, View.GONE);
    }
    
    
    
}
