// Stand-in for com.luseen.autolinklibrary.AutoLinkMode (AutoLinkTextView library, not served).
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_URL,
    MODE_HASHTAG
}
