/*
 * Lazily creates one sans-serif typeface and sets it on TextViews, either ones passed in directly
 * or all those found by walking a view tree.
 */
package com.dravavel.apphypnotist.common.util;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's text typeface and helpers that apply it to views.
 */
public class FontUtil {
    /**
     * Created on the first getTypeface call and reused after that.
     */
    private static Typeface typeface = null;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Sets the typeface on every TextView in the group, nested groups included.
     */
    public static void applyToGroup(Typeface typeface, ViewGroup group) {
        // A null typeface or group does nothing.
        if (typeface == null || group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            // TextView subclasses such as Button get the typeface too; a TextView is not searched
            // further.
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested groups, so the whole subtree is covered.
                applyToGroup(typeface, (ViewGroup) child);
            }
        }
    }

    public static void applyTypeface(Typeface typeface, ViewGroup group) {
        applyToGroup(typeface, group);
    }

    public static void applyToViews(Typeface typeface, TextView... views) {
        if (typeface == null) return;
        for (TextView view : views) {
            // Null entries are skipped, so optional views can be passed.
            if (view != null) view.setTypeface(typeface);
        }
    }
}
