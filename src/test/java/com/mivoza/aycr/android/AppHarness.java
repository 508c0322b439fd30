package com.mivoza.aycr.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoza.aycr.android.ui.MainActivity;
import com.mivoza.aycr.android.ui.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.MagazineManager;
import app.core.UiState;
import backend.MagazineServer;

/**
 * Starts the app as its user does, against the backend stand-in in stubs/backend, and lets the
 * main looper run until what the test waits for has happened.
 */
public final class AppHarness {

    /** The port that assets/properties names. */
    public static final int PORT = 18480;

    private static MagazineServer server;

    private AppHarness() {
    }

    /** Starts the backend stand-in once for this JVM. */
    public static synchronized void backend() {
        if (server == null) {
            server = MagazineServer.start(PORT);
        }
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued and delayed work on the main looper run for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts the launcher activity from the manifest and the main screen it opens, and waits
     * until the overview has its archive rows.
     */
    public static MainActivity startApp() {
        Intent launch = launchSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idleUntil("the archive list", () -> !MagazineManager.getInstance().getFileMagazines().isEmpty());
        return main;
    }

    /** Starts the launcher activity and returns the intent it starts next. */
    public static Intent launchSplash() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("launcher activity", launch);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        idleUntil("the main screen to be started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The message of the newest dialog, or null when none was shown. */
    public static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The activity the app works with now. */
    public static AppCompatActivity current() {
        return UiState.getInstance().getActivity();
    }
}
