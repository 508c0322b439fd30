/*
 * Robolectric tests for HorizontalListView: each test builds a list of 100 by 80 pixel items in a
 * fresh activity, sends it synthetic touches and scroll requests, and checks item positions,
 * scroll offsets and the clicked positions.
 */
package com.mivoza.aycr.android.ui.customized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.UiState;
import app.support.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    /**
     * Positions passed to the click listener, in order; JUnit makes a new instance per test, so
     * each test starts with an empty list.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Test
    public void itemsLieInARowTapsClickAndScrollFollowsTheItemWidth() {
        HorizontalListView list = show(10);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(10, row.getChildCount());
        for (int i = 0; i < 10; i++) {
            // Items sit side by side with no gaps, so item i starts at i * 100.
            assertEquals(i * 100, row.getChildAt(i).getLeft());
        }
        assertEquals(320, AppConfig.screenWidth);

        // A 5 pixel drift still counts as a tap, and x 250 falls in item 2 (200 to 300).
        tap(list, 250, 255);
        assertTrue(list.isVisible(3));
        assertFalse(list.isVisible(4));

        // An item to the right ends 5 pixels inside the right edge (the last one at the edge, where
        // the row ends), one to the left starts at the left edge.
        list.scrollTo(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 9 spans 900 to 1000, the end of the row, so it sits at the right edge: 1000 - 320 =
        // 680.
        assertEquals(680, list.getScrollX());
        assertTrue(list.isVisible(9));
        assertFalse(list.isVisible(6));
        // At scroll 680, x 30 is content x 710, which is item 7.
        tap(list, 30, 30);
        list.scrollTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 starts at 200, so aligning it with the left edge gives scroll 200.
        assertEquals(200, list.getScrollX());

        assertEquals(List.of(2, 7), clicks);
    }

    @Test
    public void onlyAShortStillTouchIsATapAndATapPastTheEndIsTheLastItemIfAny() throws InterruptedException {
        HorizontalListView list = show(3);

        // A 100 pixel move is no tap, and neither is the following touch held still for 200 ms.
        tap(list, 50, 150);
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        Thread.sleep(200);
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50));
        assertTrue(clicks.isEmpty());

        // The three items end at 300, so x 310 lies past the row and clicks the last item, 2.
        tap(list, 310, 310);
        assertEquals(List.of(2), clicks);

        // An empty list has no item to click, so clicks stays unchanged.
        tap(show(0), 50, 50);
        assertEquals(List.of(2), clicks);
    }

    /** A list of fixed-width items in an activity's layout, after its first layout passes. */
    private HorizontalListView show(int count) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UiState.getInstance().setActivity(activity);
        AppConfig.load();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("Item " + i);
        }
        HorizontalListView list = new HorizontalListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                // Fixed layout parameters make every item 100 by 80 pixels, the sizes the
                // assertions rely on.
                item.setLayoutParams(new LinearLayout.LayoutParams(100, 80));
                return item;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            assertEquals("Item " + position, ((TextView) view).getText().toString());
            clicks.add(position);
        });
        activity.setContentView(list);
        // Runs pending main looper tasks so layout finishes before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Touches down at x and lifts at x2 right away. */
    private static void tap(HorizontalListView list, float x, float x2) {
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2));
    }

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y 40 is half the item height; down and event time are the same instant.
        return MotionEvent.obtain(now, now, action, x, 40, 0);
    }
}
