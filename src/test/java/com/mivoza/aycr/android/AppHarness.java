package com.mivoza.aycr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.MainActivity;
import com.mivoza.aycr.android.ui.PdfViewerActivity;
import com.mivoza.aycr.android.ui.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bookmark.UserPrefs;
import app.bookmark.XmlParser;
import app.core.AppActions;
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

    /**
     * Shared by all tests in the JVM; null while no server is running.
     */
    private static MagazineServer server;

    private AppHarness() {
    }

    /** Starts the backend stand-in once for this JVM. */
    public static synchronized void backend() {
        // A repeated call keeps the running server, so every test may call backend() first.
        if (server == null) {
            server = MagazineServer.start(PORT);
        }
    }

    /** Stops the backend stand-in, so that requests to it fail; backend() starts it again. */
    public static synchronized void backendDown() {
        // Must follow backend(); with no server running, server is null here.
        server.stop();
        server = null;
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The limit is wall time, while the looper clock moves 50 ms each round, so slow
        // background work gets the full 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives threads off the main looper, such as network requests, time to post their
                // results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs what the last step queued, so callers see its effects once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued and delayed work on the main looper run for the given time. */
    public static void idleFor(long millis) {
        // Each round sleeps at least 10 ms, so 2000 ms means at most 200 rounds and at most 10 s
        // on the looper clock.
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
        // A non-empty archive list means the first server response has reached the manager.
        idleUntil("the archive list", () -> !MagazineManager.getInstance().getFileMagazines().isEmpty());
        return main;
    }

    /** Starts the launcher activity and returns the intent it starts next. */
    public static Intent launchSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // Comes from the manifest, so a missing launcher activity fails here rather than later.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("launcher activity", launch);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept the first time it
        // is seen.
        idleUntil("the main screen to be started", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Takes the device off the network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as having no connection.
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

    /** Logs in as the user does: menu action_login, the login view's fields and its button. */
    public static void logIn(MainActivity main, String user, String password) {
        // Goes through onOptionsItemSelected, not the toolbar view, so no menu layout is needed.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        // The menu action must have shown the login view before the fields are filled.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_activity_loginView).getVisibility());
        ((EditText) main.findViewById(R.id.loginView_username_editText)).setText(user);
        ((EditText) main.findViewById(R.id.loginView_password_editText)).setText(password);
        main.findViewById(R.id.loginView_login_button).performClick();
    }

    /** Taps the side menu row whose tag is given, as the user taps it in the drawer, and idles. */
    public static void clickSideMenu(MainActivity main, String tag) {
        ListView menu = main.findViewById(R.id.main_activity_navigation_drawer_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(menu.getAdapter().getItem(i))) {
                // Passes a freshly built row view, because the click handler receives the view and
                // position as the drawer would.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's item equals the tag.
        fail("no side menu row " + tag);
    }

    /**
     * Puts an issue in place as downloaded: its PDF from stubs/backend/data/pdf in the app's files
     * under its id, and its entry (parsed from list XML) in the stored list.
     */
    public static Magazine downloaded(int id, String name, int issue, int year)
            throws IOException {
        // Relative to the working directory, so tests must run from the project root.
        File pdf = new File("stubs/backend/data/pdf/" + id + ".pdf");
        // The file is named by the issue id alone; REPLACE_EXISTING lets a test put the same issue
        // in place again.
        Files.copy(pdf.toPath(), current().getFileStreamPath(String.valueOf(id)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The size is the real PDF length, so length checks against the entry match the copied
        // file.
        Magazine magazine = XmlParser.parseMagazines(
                "<magazin><item><id>" + id + "</id><name>" + name + "</name><ausgabe>" + issue + "</ausgabe><jahr>"
                + year + "</jahr><dateigroesseMag>" + pdf.length() + "</dateigroesseMag>"
                // a small title image only, as a list may give it
                + "<titelbild>cover-" + id + ".png</titelbild></item></magazin>").get(0);
        MagazineManager.getInstance().addMagazine(magazine);
        return magazine;
    }

    /** Opens the issue through AppActions.openMagazine and starts the reader with the intent it sends. */
    public static ActivityController<PdfViewerActivity>
            openReader(Magazine magazine) {
        // Taken before openMagazine, because the started intent is recorded on this activity's
        // shadow.
        AppCompatActivity from = current();
        AppActions.getInstance().openMagazine(magazine);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(),
                intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the reader is on screen when returned.
        return Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    }

    /** Drags the seek bar to progress as a user does: the listener hears the drag and its end. */
    public static void seek(SeekBar bar, int progress) {
        // The listener is called by hand with fromUser true, as a touch drag would report it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app with the credentials stored as an earlier login leaves them, so the main
     * screen logs in by itself, and waits for that login.
     */
    public static MainActivity startLoggedIn(String user, String password) {
        // The credentials are stored before MainActivity is built, because its creation starts the
        // login.
        Intent launch = launchSplash();
        UserPrefs.setAccountUsername(user);
        UserPrefs.setAccountPassword(password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idleUntil("the automatic login", () -> UiState.getInstance().isLoggedIn());
        return main;
    }

    /** Scrolls the overview grid to the position, as the user does, and returns its cell. */
    public static View gridCell(GridView grid, int position) {
        // The row must exist in the adapter before setSelection can bring it on screen.
        idleUntil("grid row " + position, () -> grid.getAdapter().getCount() > position);
        grid.setSelection(position);
        idleUntil("grid row " + position + " on screen", () -> grid.getChildCount() > 0
                && grid.getFirstVisiblePosition() <= position && grid.getLastVisiblePosition() >= position);
        // Child indexes count from the first visible row, not the adapter position.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** The message of the newest dialog, which must be showing; taps its OK button as the user does. */
    public static String confirmDialog() {
        // Lets a dialog that was posted but not yet shown appear first.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog", dialog);
        assertTrue("the newest dialog is showing", dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK button's handler queued before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
