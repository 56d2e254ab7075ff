// Stand-in for com.opentok.android.Stream (OpenTok Android SDK; see Session): a stream of the session.
package com.opentok.android;

public class Stream {
}
