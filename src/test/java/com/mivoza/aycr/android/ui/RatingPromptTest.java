package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.bookmark.UserPrefs;

/**
 * The review library first checks that the Play Store app is installed and properly signed; with
 * no store on this device it binds to nothing and fails its task at once, which the app logs.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void everyFifthStartAsksTheStoreForAReview() {
        backend();
        // Starts one to four only count up, and none of them reaches the review library.
        for (int start = 1; start <= 4; start++) {
            startApp();
            assertEquals(start, UserPrefs.getAppStartCount());
            assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        }

        // The fifth start resets the count to 0 and asks for a review.
        MainActivity fifth = startApp();
        // The library's failure arrives as a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UserPrefs.getAppStartCount());
        // What the app asked of the library, and why the library answered no.
        List<String> playCore = messages("PlayCore");
        assertEquals(3, playCore.size());
        assertTrue(playCore.get(0), playCore.get(0).endsWith("Play Store package is not found."));
        assertTrue(playCore.get(1), playCore.get(1).endsWith("requestInAppReview (com.mivoza.aycr.android)"));
        assertTrue(playCore.get(2), playCore.get(2).endsWith("Play Store app is either not installed or not the official version"));
        // No store service was started or bound.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // The failed task is only logged; the main screen stays.
        List<ShadowLog.LogItem> failure = ShadowLog.getLogsForTag("MainActivity");
        assertEquals(1, failure.size());
        assertEquals(Log.ERROR, failure.get(0).type);
        assertTrue(failure.get(0).msg, failure.get(0).msg.contains("PLAY_STORE_NOT_FOUND"));
        assertFalse(fifth.isFinishing());

        // The sixth start counts 1 again and adds no library messages, so the total stays at
        // three.
        startApp();
        assertEquals(1, UserPrefs.getAppStartCount());
        assertEquals(3, messages("PlayCore").size());
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
