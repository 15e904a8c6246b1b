package com.norravan.android.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * Animation utilities.
 */
public class AnimationUtils {
    
    /**
     * Fades in the view and sets visibility state to visible.
     * @param target The view to fade in
     */ 
    public static final void fadeIn(Context context, View target) {
        fadeIn(context, target, null);
    }
    
    /**
     * Fades in the view and sets visibility state to visible.
     * @param target The view to fade in
     * @param al Listener to be notified of any events exposed by
     *  {@link Animation.AnimationListener}. 
     */ 
    public static final void fadeIn(Context context, View target, Animation.AnimationListener al) {
        if (target != null) {
            // The context is used only when target is non-null. A new animation is loaded on every
            // call, so listeners are never shared between calls.
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            if (al != null) {
                animation.setAnimationListener(al);
            }
            target.startAnimation(animation);
            // Visibility is set right after the animation starts, not when it ends, so the view
            // stays shown for the whole fade.
            if (target.getVisibility() != View.VISIBLE) {
                target.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Starts fading out the view and sets visibility state to the provided visibility.
     * @param target
     * @param visibility
     */
    public static final void fadeOut(Context context, View target, int visibility) {
        fadeOut(context, target, visibility, null);
    }
    
    /**
     * Starts fading out the view and sets visibility state to the provided visibility.
     * @param target The view to fade out
     * @param visibility View.GONE, View.VISIBLE, or View.INVISIBLE.
     * @param al Listener to be notified of any events exposed by
     *  {@link Animation.AnimationListener}.
     */
    public static final void fadeOut(Context context, View target, int visibility, Animation.AnimationListener al) {
        if (target != null) {
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            if (al != null) {
                animation.setAnimationListener(al);
            }
            target.startAnimation(animation);
            // The new visibility is set as soon as the fade starts, not when it ends. Work that
            // must wait for the end of the fade belongs in the listener.
            if (target.getVisibility() != visibility) {
                target.setVisibility(visibility);
            }
        }
    }
    
}
