// Stand-in for com.opentok.android.Subscriber (OpenTok Android SDK; see Session): the other side's
// video, shown in a plain view.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Subscriber {
    private final View view;

    Subscriber(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, Stream stream) {
            this.context = context;
        }

        public Subscriber build() {
            return new Subscriber(context);
        }
    }
}
