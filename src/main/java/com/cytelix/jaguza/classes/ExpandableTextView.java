/*
 * Keeps the full text from setText and redraws either a cut copy or the full copy with a suffix
 * each time the text is set or the view is tapped.
 */
package com.cytelix.jaguza.classes;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shows long text cut to its first TRIM_LENGTH characters with "... Read more";
 * a tap shows it whole (with "Read less"), a second tap cuts it again.
 */
public class ExpandableTextView extends TextView {
    private static final int TRIM_LENGTH = 200;
    private static final String READ_MORE = "... Read more";
    private static final String READ_LESS = " Read less";

    private CharSequence originalText;
    private BufferType bufferType;
    /**
     * Starts true, so long text first appears cut.
     */
    private boolean trim = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trim = !trim;
                setDisplayedText();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The uncut text is kept here, so each tap can rebuild either form from it.
        originalText = text;
        bufferType = type;
        setDisplayedText();
    }

    private void setDisplayedText() {
        CharSequence shown = originalText;
        // Text of 200 characters or fewer is shown unchanged, so a tap shows no visible change;
        // text of 250 characters shows its first 200 plus "... Read more".
        if (originalText != null && originalText.length() > TRIM_LENGTH) {
            shown = trim
                    ? new SpannableStringBuilder(originalText, 0, TRIM_LENGTH).append(READ_MORE)
                    : new SpannableStringBuilder(originalText).append(READ_LESS);
        }
        // This calls the superclass setText, which leaves originalText as it is and does not
        // overwrite it with the cut copy.
        super.setText(shown, bufferType);
    }
}
