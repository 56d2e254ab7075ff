// Stand-in for com.opentok.android.Session (OpenTok Android SDK): Maven Central serves the SDK's
// 2.15.3 AAR, but not the com.opentok.android.v3 library it is built on, nor its native engine, so
// it cannot be loaded. A plain stand-in: it keeps the session it is built for, its listener and the
// token it is asked to connect with; there is no video service to reach, so no listener is called.
package com.opentok.android;

import android.content.Context;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    private final String apiKey;
    private final String sessionId;
    private SessionListener listener;
    private String token;

    public Session(Context context, String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String token) {
        this.token = token;
    }

    public void disconnect() {
        token = null;
    }

    public void publish(Publisher publisher) {
    }

    public void subscribe(Subscriber subscriber) {
    }
}
