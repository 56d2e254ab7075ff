// Stand-in for com.github.javiersantos.appupdater.AppUpdater (AppUpdater, not served): there is no
// store to ask for a newer version, so start() shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setIcon(int iconResId) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
    }
}
