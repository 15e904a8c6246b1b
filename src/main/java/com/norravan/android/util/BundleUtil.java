package com.norravan.android.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.ImageData;
import com.norravan.util.StringUtil;

import java.io.Serializable;

/**
 * Helper for working with Bundles and Serialized objects.
 */
public class BundleUtil {

    /**
     * Tests whether or not an object is not null.
     * @param obj Object to test.
     * @return True if the object is not null. False otherwise.
     */
    private static boolean notNull(Object obj) {
        // Used by every validInputs overload so that the null rule is stated in one place.
        return obj != null;
    }

    /**
     * Tests inputs for bundle correctness. String input cannot be null or empty.
     * @param intent Intent to test.
     * @param string String input to test.
     * @return True if the input is valid for getting data from the bundle. False otherwise.
     */
    private static boolean validInputs(Intent intent, String string) {
        // Every key must be non-null and non-empty. An empty key makes every get return null or -1
        // and every put do nothing.
        return
            notNull(intent) &&
            !StringUtil.isNullOrEmpty(string);
    }
    
    /**
     * Tests inputs for bundle correctness. Object input cannot be null or empty.
     * @param obj Input to test.
     * @return True if the input is valid for getting data from the bundle. False otherwise.
     */
    private static boolean validInputs(Intent intent, String string, Object obj) {
        // A null value is rejected, so puts never store null. Whatever was already stored under
        // the key stays.
        return 
            notNull(intent) &&
            !StringUtil.isNullOrEmpty(string) &&
            notNull(obj);
    }
    
    /**
     * Tests inputs for bundle correctness. String input cannot be null or empty.
     * @param bundle Bundle to test.
     * @param string String input to test.
     * @return True if the input is valid for getting data from the bundle. False otherwise.
     */
    private static boolean validInputs(Bundle bundle, String string) {
        return 
            notNull(bundle) &&
            !StringUtil.isNullOrEmpty(string);
    }
    
    /**
     * Tests inputs for bundle correctness. Object and string input cannot be null or empty.
     * @param obj Object to test.
     * @param string String to test.
     * @return True if the input is valid for getting data from the bundle. False otherwise.
     */
    private static boolean validInputs(Bundle bundle, String string, Object obj) {
        return
            notNull(bundle) &&
            !StringUtil.isNullOrEmpty(string) &&
            notNull(obj);
    }
    
    /**
     * Gets the stored value of an object.
     * @param intent The target intent.
     * @param key The key to store the object by.
     * @return An object from the bundle if the inputs are valid. Otherwise null.
     * @see {@link #validInputs(Intent, String)}
     */
    public static Object getObject(Intent intent, String key) {
        // Intent.getExtras returns null when the intent has no extras. The Bundle overload then
        // rejects it and this returns null.
        return
            validInputs(intent, key) ? 
            getObject(intent.getExtras(), key) : 
            null;
    }
    
    /**
     * Gets the stored value of an object.
     * @param extras The bundle to store and retrieve the object from.
     * @param key The key to store the object by.
     * @return Object stored in the bundle if the inputs are valid. Otherwise null.
     * @see {@link #validInputs(Bundle, String)}
     */
    private static Object getObject(Bundle extras, String key) {
        // Bundle.get returns null for an absent key, so null means either invalid input or no
        // entry.
        return
            validInputs(extras, key) ? 
            extras.get(key) : 
            null;
    }
    
    /**
     * Puts a {@link Parcelable} value.
     * @param bundle The target bundle.
     * @param key The string to store the value by.
     * @param parcelable The value to store.
     * @see {@link #validInputs(Bundle, String, Object)}
     */
    private static void putParcelable(Bundle bundle, String key, Parcelable parcelable) {
        // A null value stores nothing and keeps the previous entry.
        if (validInputs(bundle, key, parcelable))
            bundle.putParcelable(key, parcelable);
    }
    
    /**
     * Puts a {@link Serializable} value.
     * @param intent The target intent.
     * @param key The string to store the value by.
     * @param serializable The value to store.
     * @see {@link #validInputs(Intent, String, Object)}
     */
    private static void putSerializable(Intent intent, String key, Serializable serializable) {
        if (validInputs(intent, key, serializable))
            intent.putExtra(key, serializable);
    }
    
    /**
     * Puts a {@link Serializable} value.
     * @param bundle The target bundle.
     * @param key The string to store the value by.
     * @param serializable The value to store.
     */
    private static void putSerializable(Bundle bundle, String key, Serializable serializable) {
        if (validInputs(bundle, key, serializable))
            bundle.putSerializable(key, serializable);
    }
    
    /**
     * Puts a string value.
     * @param intent The target intent.
     * @param key The string to store the value by.
     * @param value The value to store.
     * @see {@link #validInputs(Intent, String, Object)}
     */
    public static void putString(Intent intent, String key, String value) {
        // Passing a null value does not clear the key. Use remove to drop an entry.
        if (validInputs(intent, key, value))
            intent.putExtra(key, value);
    }
    
    /**
     * Puts a string value.
     * @param bundle The target bundle.
     * @param key The string to store the value by.
     * @param value The value to store.
     * @see {@link #validInputs(Bundle, String, Object)}
     */
    public static void putString(Bundle bundle, String key, String value) {
        if (validInputs(bundle, key, value))
            bundle.putString(key, value);
    }
    
    /**
     * Gets a string value.
     * @param intent The target intent.
     * @param key The string that the value is stored by.
     * @return The value if the inputs are valid. Otherwise null.
     * @see {@link #validInputs(Intent, String)}
     */
    public static String getString(Intent intent, String key) {
        return
            validInputs(intent, key) ? 
            getString(intent.getExtras(), key) :
            null;
    }
    
    /**
     * Gets a string value.
     * @param bundle The target bundle.
     * @param key The string that the value is stored by.
     * @return The value if the inputs are valid. Otherwise null.
     * @see {@link #validInputs(Bundle, String)}
     */
    public static String getString(Bundle bundle, String key) {
        // The result is null both for invalid input and for an absent key.
        return
            validInputs(bundle, key) ? 
            bundle.getString(key) :
            null;
    }
    
    /**
     * Remove an item from a bundle
     * @param bundle The target bundle.
     * @param key The string that the value is stored by.
     * @see {@link #validInputs(Bundle, String)}
     */
    public static void remove(Bundle bundle, String key) {
        if (validInputs(bundle, key))
            bundle.remove(key);
    }
    
    /**
     * Gets a {@link Uri}.
     * @param intent The target intent.
     * @param key The string that the value is stored by.
     * @return The value if the inputs are valid. Otherwise null.
     * @see {@link #validInputs(Intent, String)}
     */
    public final static Uri getUri(Intent intent, String key) {
        return
            validInputs(intent, key) ?
            getUri(intent.getExtras(), key) : 
            null;
    }
    
    /**
     * Gets a {@link Uri}.
     * @param bundle The target bundle.
     * @param key The string that the value is stored by.
     * @return The value if the inputs are valid. Otherwise null.
     */
    public final static Uri getUri(Bundle bundle, String key) {
        Object object = getObject(bundle, key);
        // A value of another type under the key gives null instead of a ClassCastException.
        return object instanceof Uri ? (Uri)object : null;
    }
    
    /**
     * Stores a {@link Uri}.
     * @param bundle The target bundle.
     * @param key The string that the value is to be stored by.
     * @param base The value to be stored.
     */
    public final static void putUri(Bundle bundle, String key, Uri base) {
        putParcelable(bundle, key, base);
    }
    
    /**
     * Stores a {@link Uri}.
     * @param intent The target intent.
     * @param key The string that the value is to be stored by.
     * @param base The value to be stored.
     */
    public static void putUri(Intent intent, String key, Uri base) {
        // A Uri is Parcelable, so this resolves to Intent.putExtra(String, Parcelable).
        if (validInputs(intent, key, base))
            intent.putExtra(key, base);
    }
    
    /**
     * Puts an integer.
     * @param bundle The target bundle.
     * @param key The string that the integer is to be stored by.
     * @param id The integer to store.
     */
    public static void putInt(Bundle bundle, String key, int id) {
        // Only the bundle and key are checked, because an int cannot be null.
        if (validInputs(bundle, key))
            bundle.putInt(key, id);
    }
    
    /**
     * Gets an integer.
     * @param intent The target intent.
     * @param key The string that the integer is stored by.
     * @return The integer or -1 if the inputs are invalid. 
     */
    public static int getInt(Intent intent, String key) {
        // -1 means invalid input, including an intent with no extras. A key that is absent from an
        // existing bundle gives 0, because Bundle.getInt defaults to 0.
        return
            validInputs(intent, key) ?
            getInt(intent.getExtras(), key) : 
            -1;
    }
    
    /**
     * Gets an integer.
     * @param bundle The target bundle.
     * @param key The string that the integer is stored by.
     * @return The integer or -1 if the inputs are invalid. 
     */
    public static int getInt(Bundle bundle, String key) {
        return
            validInputs(bundle, key) ?
            bundle.getInt(key) : 
            -1;
    }
    
    /**
     * Puts a {@link TextView}'s displayed text.
     * @param bundle The target bundle.
     * @param key The string that the text is to be stored by.
     * @param view The text view whose text is to be stored.
     */
    public static void putTextView(Bundle bundle, String key, TextView view) {
        // The text is stored as a plain String, so any styling spans on the displayed text are not
        // kept.
        if (
                validInputs(bundle, key, view) &&
                notNull(view.getText())
            )
            putString(bundle, key, view.getText().toString());
    }
    
    /**
     * Puts a stored value into a text view.
     * @param bundle The target bundle.
     * @param key The string that the value is stored by.
     * @param view The view to store the value in.
     */
    public static void setTextView(Bundle bundle, String key, TextView view) {
        if (validInputs(bundle, key, view)) {
            // When nothing is stored under the key, value is null and the null is still passed to
            // the view.
            String value = BundleUtil.getString(bundle, key);
            view.setText(value);
        }
    }
    
    /**
     * Puts an edit text's position.
     * @param bundle The target bundle.
     * @param key The string that the position is stored by.
     * @param edit The view whose position is to be stored.
     */
    public static void putEditPosition(Bundle bundle, String key, EditText edit) {
        if (validInputs(bundle, key, edit)) {
            // The end of the selection is stored, which is the cursor position when nothing is
            // selected.
            int pos = edit.getSelectionEnd();
            BundleUtil.putInt(bundle, key, pos);
        }
    }
    
    /**
     * Puts the stored edit text position into a view.
     * @param bundle The target bundle.
     * @param key The string that the position is stored by.
     * @param edit The view to store the position into.
     */
    public static void setEditPosition(Bundle bundle, String key, EditText edit) {
        if (validInputs(bundle, key, edit)) {
            // An absent key gives 0, so a missing entry moves the cursor to the start.
            int pos = BundleUtil.getInt(bundle, key);
            try {
                // setSelection throws when pos is past the current text, for example a stored 12
                // with 5 characters of text. It is ignored and the cursor stays where it was.
                edit.setSelection(pos);
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * Stores a {@link Colleague}.
     * @param bundle The target bundle.
     * @param key The string that the {@link Colleague} is to be stored by.
     * @param base The {@link Colleague} to be stored.
     */
    public static void putColleague(Bundle bundle, String key, Colleague base) {
        // The object is stored by Serializable, so Colleague must remain Serializable for this to
        // compile.
        putSerializable(bundle, key, base);
    }
    
    /**
     * Gets a stored {@link Colleague}.
     * @param intent The target intent.
     * @param key The string that the {@link Colleague} is stored by.
     */
    public static Colleague getColleague(Intent intent, String key) {
        return 
            validInputs(intent, key) ?
            getColleague(intent.getExtras(), key) :
            null;
    }
    
    /**
     * Gets a stored {@link Colleague}.
     * @param bundle The target bundle.
     * @param key The string the {@link Colleague} is stored by.
     */
    public static Colleague getColleague(Bundle bundle, String key) {
        Object object = getObject(bundle, key);
        // A value of another type under the key gives null rather than a ClassCastException.
        return object instanceof Colleague ? (Colleague)object : null;
    }
    
    /**
     * Stores a {@link Community}.
     * @param intent The target intent.
     * @param key The string the {@link Community} is to be stored by.
     * @param base The {@link Community} to be stored.
     */
    public static void putCommunity(Intent intent, String key, Community base) {
        // Stored through Intent.putExtra(String, Serializable), so Community must remain
        // Serializable.
        putSerializable(intent, key, base);
    }
    
    /**
     * Stores a {@link Community}.
     * @param bundle The target bundle.
     * @param key The string the {@link Community} is to be stored by.
     * @param base The {@link Community} to be stored.
     */
    public static void putCommunity(Bundle bundle, String key, Community base) {
        putSerializable(bundle, key, base);
    }
    
    /**
     * Gets a stored {@link Community}.
     * @param intent The target intent.
     * @param key The string the {@link Community} is stored by.
     */
    public static Community getCommunity(Intent intent, String key) {
        return 
            validInputs(intent, key) ?
            getCommunity(intent.getExtras(), key) :
            null;
    }
    
    /**
     * Gets a stored {@link Community}.
     * @param bundle The target bundle.
     * @param key The string the {@link Community} is stored by.
     */
    public static Community getCommunity(Bundle bundle, String key) {
        Object object = getObject(bundle, key);
        // A value of another type under the key gives null.
        return object instanceof Community ? (Community)object : null;
    }
    
    /**
     * Stores an {@link ActivityItem}.
     * @param intent The target intent.
     * @param key The string that the {@link ActivityItem} is to be stored by.
     * @param base The {@link ActivityItem} to be stored.
     */
    public static void putActivityItem(Intent intent, String key, ActivityItem base) {
        putSerializable(intent, key, base);
    }
    
    /**
     * Stores an {@link ActivityItem}.
     * @param bundle The target bundle.
     * @param key The string that the {@link ActivityItem} is to be stored by.
     * @param base The {@link ActivityItem} to be stored.
     */
    public static void putActivityItem(Bundle bundle, String key, ActivityItem base) {
        putSerializable(bundle, key, base);
    }
    
    /**
     * Gets a stored {@link ActivityItem}.
     * @param intent The target intent.
     * @param key The string that the {@link ActivityItem} is stored by.
     * @return The {@link ActivityItem} if the inputs are valid. Otherwise null.
     */
    public static ActivityItem getActivityItem(Intent intent, String key) {
        return
            validInputs(intent, key) ?
            getActivityItem(intent.getExtras(), key) :
            null;
    }
    
    /**
     * Gets a stored {@link ActivityItem}.
     * @param bundle The target bundle.
     * @param key The string that the {@link ActivityItem} is stored by.
     * @return The {@link ActivityItem} if the inputs are valid. Otherwise null.
     */
    public static ActivityItem getActivityItem(Bundle bundle, String key) {
        Object item = getObject(bundle, key);
        // A value of another type under the key gives null.
        return item instanceof ActivityItem ? (ActivityItem)item : null;
    }
    
    /**
     * Stores a {@link ImageData}.
     * @param intent The target intent.
     * @param key The string that the {@link ImageData} is to be stored by.
     * @param base The {@link ImageData} to be stored.
     */
    public static void putImageData(Intent intent, String key, ImageData base) {
        putSerializable(intent, key, base);
    }
    
    /**
     * Gets a stored {@link ImageData}.
     * @param intent The target intent.
     * @param key The string that the {@link ImageData} is stored by.
     * @return The {@link ImageData} if the inputs are valid. Otherwise null.
     */
    public static ImageData getImageData(Intent intent, String key) {
        return
            validInputs(intent, key) ?
            getImageData(intent.getExtras(), key) :
            null;
    }
    
    /**
     * Gets a stored {@link ImageData}.
     * @param bundle The target bundle.
     * @param key The string that the {@link ImageData} is stored by.
     * @return The {@link ImageData} if the inputs are valid. Otherwise null.
     */
    public static ImageData getImageData(Bundle bundle, String key) {
        Object object = getObject(bundle, key);
        // A value of another type under the key gives null.
        return object instanceof ImageData ? (ImageData)object : null;
    }
}
