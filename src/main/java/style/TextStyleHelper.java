/*
 * Builds one SpannableString from the text and sets it on the view. A bold span runs from the
 * start through the first colon, and each maximal run of digits gets the highlight colour.
 */
package style;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Styles short notes: a leading label up to the first full-width or ASCII colon is bold, and
 * every run of digits is highlighted.
 */
public class TextStyleHelper {
    private static final int HIGHLIGHT = 0xFF2A96FB;

    public static void applyStyle(TextView view, String text) {
        if (text == null) {
            view.setText(null);
            return;
        }
        SpannableString styled = new SpannableString(text);
        // A full-width colon wins even when an ASCII colon comes earlier.
        int colon = text.indexOf('：');
        if (colon < 0) {
            colon = text.indexOf(':');
        }
        if (colon >= 0) {
            // The colon itself is included; for "Name：5" the bold covers indices 0 to 4.
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, colon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int i = 0;
        // For "a1b23" the spans cover [1,2) and [3,5). Character.isDigit also matches non-ASCII
        // digits.
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                int end = i;
                while (end < text.length() && Character.isDigit(text.charAt(end))) {
                    end++;
                }
                styled.setSpan(new ForegroundColorSpan(HIGHLIGHT), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i++;
            }
        }
        view.setText(styled);
    }
}
