// Stand-in for com.luseen.autolinklibrary.AutoLinkTextView (AutoLinkTextView library, not served):
// a TextView that makes URLs clickable links and colours hashtags, in the modes it was given.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");

    // Null until addAutoLinkMode; TextView's constructor calls setText before this is set.
    private EnumSet<AutoLinkMode> modes;
    private int hashtagColor = Color.BLUE;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        if (modes == null) {
            modes = EnumSet.noneOf(AutoLinkMode.class);
        }
        modes.addAll(Arrays.asList(autoLinkModes));
    }

    public void setUrlModeColor(int color) {
        setLinkTextColor(color);
    }

    public void setHashtagModeColor(int color) {
        hashtagColor = color;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || modes == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (modes.contains(AutoLinkMode.MODE_URL) && Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (modes.contains(AutoLinkMode.MODE_HASHTAG)) {
            Matcher matcher = HASHTAG.matcher(spannable);
            while (matcher.find()) {
                // Hashtags are only coloured and take no taps, unlike the library, which reports a
                // tapped match to its click listener.
                spannable.setSpan(new ForegroundColorSpan(hashtagColor), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
