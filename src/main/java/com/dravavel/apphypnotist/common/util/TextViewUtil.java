/*
 * Two text helpers: one cuts a string down to a pixel width for a view, and the other flattens a
 * Bundle onto one line for logging.
 */
package com.dravavel.apphypnotist.common.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * Cuts the text to the given width in pixels, measured with the view's paint, ending in an
     * ellipsis. A width of several lines' length gives about that many lines of text.
     */
    public static String ellipsize(TextView view, String text, int width) {
        if (text == null) return null;
        return TextUtils.ellipsize(text, view.getPaint(), width, TextUtils.TruncateAt.END).toString();
    }

    /**
     * "{key=value, ...}" for the log.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return "null";
        StringBuilder sb = new StringBuilder("{");
        // Keys come in the Bundle's own iteration order. The length check adds a separator before
        // every pair except the first, because before that only "{" has been written; a null value
        // is appended as "null".
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
