/*
 * A single shared movement method for TextViews that handles a finger lifted over a link span
 * itself. For URLs that contain certain substrings, it opens WebActivity with the URL in the "url"
 * extra, replacing the default link click. Every other touch goes to LinkMovementMethod.
 */
package com.cytelix.jaguza.util;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cytelix.jaguza.activities.WebActivity;

public class LinkMovementMethodCustom extends LinkMovementMethod {
    /**
     * One instance is created eagerly and is returned to every caller whatever context they pass.
     */
    private static LinkMovementMethodCustom linkMovementMethod = new LinkMovementMethodCustom();

    /**
     * @param context The context to apply the movement
     * @return shared instance of the movement method
     */
    public static MovementMethod getInstance(Context context) {
        // The context is not kept; activities are started from the touched widget's own
        // context.
        return linkMovementMethod;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch points arrive in view coordinates. Subtracting the padding and adding the
            // scroll gives layout coordinates; for example, x=120 with left padding 16 and scrollX
            // 0 becomes 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range returns only spans covering the touched character, and only the
            // first of them is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {

                String url = link[0].getURL();
                boolean isImage = url.contains("https") | url.contains("tel") | url.contains("mailto") | url.contains("http");

                if ((url.contains("https") | isImage | url.contains("www")))
                    widget.getContext().startActivity(new Intent(widget.getContext(), WebActivity.class).putExtra("url", url));

                // The touch is consumed whenever a span was hit, even if no activity was started,
                // so the base class never also handles that click.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
