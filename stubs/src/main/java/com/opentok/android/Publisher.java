// Stand-in for com.opentok.android.Publisher (OpenTok Android SDK; see Session): a camera is a
// device, so the publisher's view is a plain one.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class Publisher {
    private final View view;

    Publisher(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }
}
