/*
 * Holds at most one static full wake lock. acquire releases any previous lock before it creates
 * and acquires a new one, which also turns the screen on and keeps it on briefly after release.
 * release drops the lock and clears it.
 */
package com.cytelix.jaguza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint("Wakelock")
    public static  void acquire(Context context)
    {
        if(wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");

        wakeLock.acquire();

    }

    public static void release() {
        if (wakeLock!= null) wakeLock.release(); wakeLock= null;
    }

}
