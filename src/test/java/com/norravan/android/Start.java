/*
 * Boots the app under Robolectric as a launcher would and prints a text rendering of its first
 * screen. launch resolves the package's launch intent to an activity class and drives that
 * activity through setup. describe prints the title, then walks the content view tree depth-first
 * and joins plain sibling views into rows. Image buttons and buttons appear in parentheses, edit
 * texts in square brackets with password fields masked, and check boxes carry an [x] or [ ]
 * prefix.
 */
package com.norravan.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (the Application from the manifest, then the activity the
 * launcher intent resolves to) and prints its first screen: {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.print(describe(launch()));
    }

    /** The launcher activity, created, started and resumed. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity for this intent to name a component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so the screen
            // is laid out before describe reads it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped so that launch needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The title, then one line per row of visible views (a group of plain views is a row). */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getTitle() + " ==\n");
        walk(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A leaf passed in directly, such as a content root that is not a group, becomes a line of
        // its own.
        if (!(view instanceof ViewGroup)) {
            line(out, show(view));
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A nested group flushes the row built so far before recursing, so siblings on either
            // side of a group land on separate lines; children [A, group{B}, C] print as three
            // lines A, B, C.
            if (child instanceof ViewGroup) {
                line(out, row.toString());
                row.setLength(0);
                walk(child, out);
            } else if (child.getVisibility() == View.VISIBLE) {
                String shown = show(child);
                // Views that show nothing, such as plain non-text views, add neither text nor a
                // separator.
                if (!shown.isEmpty()) row.append(row.length() > 0 ? "  " : "").append(shown);
            }
        }
        line(out, row.toString());
    }

    private static void line(StringBuilder out, String text) {
        // Empty rows are dropped, so the output has no blank lines.
        if (!text.isEmpty()) out.append(text).append('\n');
    }

    private static String show(View view) {
        // Tested before TextView because an ImageButton is not a TextView; a missing content
        // description prints as "(null)" through string concatenation.
        if (view instanceof ImageButton) return "(" + view.getContentDescription() + ")";
        if (!(view instanceof TextView)) return "";
        TextView text = (TextView) view;
        String value = text.getText().toString();
        // Tested before Button because a CheckBox is a Button; trim drops the trailing space when
        // the label is empty, which leaves "[x]".
        if (view instanceof CheckBox) return ((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + value).trim();
        if (view instanceof EditText) {
            // Only the password variation bit is tested; each character is masked, so "pass1"
            // shows as [*****].
            boolean secret = (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            return "[" + (secret ? value.replaceAll(".", "*") : value) + "]";
        }
        if (view instanceof android.widget.Button) return "(" + value + ")";
        return value;
    }
}
