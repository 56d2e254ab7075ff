package com.cytelix.jaguza.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class RichTextUtils {

    /**
     * A function for converting character styles.
     *
     * @param <A> Input span type
     * @param <B> Output span type
     */

    public interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle> {
        /**
         * Create a new style from an existing one
         */
        public B convert(A span);
    }

    /**
     * Replaces all spans of one class in a spanned, converting each input span
     * to an output span with the same bounds and flags.
     *
     * @param <A>       Input span type
     * @param <B>       Output span type
     * @param source    Source string
     * @param clazz     Span class to replace
     * @param converter The function converting input spans to output spans
     * @return The resulting string
     */
    public static <A extends CharacterStyle, B extends CharacterStyle> Spannable replaceAll(Spanned source, Class<A> clazz, SpanConverter<A, B> converter) {
        // Works on a copy, so the source's spans are left untouched.
        SpannableString dest = new SpannableString(source);
        // getSpans returns a snapshot array, so the spans removed and added during the loop don't
        // change which spans are visited.
        for (A span : dest.getSpans(0, dest.length(), clazz)) {
            int start = dest.getSpanStart(span);
            int end = dest.getSpanEnd(span);
            int flags = dest.getSpanFlags(span);
            dest.removeSpan(span);
            // The new span keeps the old start, end and flags.
            dest.setSpan(converter.convert(span), start, end, flags);
        }
        return dest;
    }
}
