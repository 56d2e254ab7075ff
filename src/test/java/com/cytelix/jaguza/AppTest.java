package com.cytelix.jaguza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.cytelix.jaguza.util.Preferences;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the stand-in server runs (seeded anew for each test) and screens start as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.NullTextToast.class, AppTest.JvmGraphConnection.class}, instrumentedPackages = "com.facebook")
public abstract class AppTest {

    static {
        // as on a device, Retrofit calls back on the main thread (it decides once, by the VM's name); OkHttp keeps the JVM's
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /**
     * The Facebook SDK opens its Graph connection in chunked streaming mode: a device's HttpURLConnection still sends a GET,
     * the JVM's tries to write a body and fails. The same connection without that mode.
     */
    @Implements(className = "com.facebook.GraphRequest")
    public static class JvmGraphConnection {
        @Implementation
        protected static java.net.HttpURLConnection createConnection(java.net.URL url) throws java.io.IOException {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "FBAndroidSDK");
            return connection;
        }
    }

    /** A device (target 29) shows a toast of null text as empty; Robolectric's shadow would throw. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // a new process each test: the app's singletons start empty
        ReflectionHelpers.setStaticField(Preferences.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null); // no permission request left pending
        JsonObject database = ReflectionHelpers.getStaticField(DatabaseReference.class, "ROOT"); // the Realtime Database stand-in
        synchronized (database) {
            database.entrySet().clear();
            ReflectionHelpers.<List<?>>getStaticField(DatabaseReference.class, "LISTENERS").clear();
        }
        // on a device the manifest's providers start with the app
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // a click's re-enable message, dropped with the looper of the test before, would leave bound buttons dead
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = StubServer.start();
            } catch (java.net.BindException e) { // a test that stopped the server: its ports are being let go
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.reset();
    }

    /**
     * Lets the replies still on their way land while the test's app is alive, not in the next test's:
     * waits while the stand-in server is still answering (at most 5 s).
     */
    @After
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        do {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } while (server != null && ReflectionHelpers.<ThreadPoolExecutor>getField(server, "pool").getActiveCount() > 0
                && System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked Android to start, with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on it), for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
