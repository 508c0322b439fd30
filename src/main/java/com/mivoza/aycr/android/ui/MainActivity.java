/*
 * Hosts the app's screens: a toolbar, a navigation drawer whose labels depend on login state, a
 * shared spinner dialog and a login view. onCreate registers the activity with the UiState
 * singleton, sets up the PDF library, builds the drawer and shows the overview through AppActions.
 * It then counts the app start. A drawer click passes the clicked label to AppActions.navigateTo.
 * Toolbar items log in or out, refresh, or re-sort the current fragment, which they cast to the
 * type that offers that item. updateSideMenu must be called after login state changes so the
 * drawer labels match.
 */
package com.mivoza.aycr.android.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.AppActions;
import app.core.MagazineManager;
import app.core.PermissionDispatcher;
import app.core.UiState;
import app.ui.list.SideMenuAdapter;
import app.bookmark.UserPrefs;
import app.support.StringResources;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.ui.customized.LoginView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.radaee.pdf.Global;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends AppCompatActivity {
    protected static final Logger LOG = LoggerFactory.getLogger("publisher.aycr");

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Labels currently in the drawer. selectItem indexes this array by the clicked position, so it
     * must hold the same labels as the adapter.
     */
    private String[] mSideMenuItems;

    private ProgressDialog mProgressDialog;

    private LoginView mLoginView;

    /**
     * Update contents of side menu
     *
     * @param loggedIn for which user state?
     */
    private void generateSidebarMenu(boolean loggedIn) {
        // Two string arrays are defined, one for each login state. The chosen one replaces the
        // previous labels.
        if (loggedIn) {
            mSideMenuItems = getResources()
                    .getStringArray(R.array.side_menu_items_logged_in);
        } else {
            mSideMenuItems = getResources()
                    .getStringArray(R.array.side_menu_items_logged_off);
        }
    }

    private void selectItem(int position) {
        // The label text, not its position, goes to navigation, so an item can sit at different
        // positions in the two arrays.
        String menuItemClicked = mSideMenuItems[position];
        AppActions.getInstance().navigateTo(menuItemClicked);
        mDrawerLayout.closeDrawers();
    }

    /**
     * Applies the PDF library's global settings. It runs first in onCreate, before any view or
     * screen is built.
     */
    private void setUpPdfLibrary() {
        Global.c(this, 1, "Example Company", "licensee@company.example", "YOUR_LICENSE_KEY");
        Global.A = false;
        Global.r = 6;
        Global.setAnnotTransparency(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding keeps the drawer toggle's icon correct after rotation or other configuration
        // changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpPdfLibrary();

        // Registered before views are built and the first screen is shown, so code reaching the
        // activity through UiState finds this instance.
        UiState.getInstance().setActivity(this);

        /* Creating activity view */
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Content is set only after the window feature request above, because Android rejects
        // feature requests once content is added.
        setContentView(R.layout.activity_main);

        /* generate side menu */
        generateSidebarMenu(UiState.getInstance().isLoggedIn());

        /* retrieve widgets from layout */
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the getSupportActionBar calls below work on it.
        setSupportActionBar(toolbar);

        mDrawerList = findViewById(R.id.main_activity_navigation_drawer_list);
        // The adapter receives the labels picked from the login state just above.
        mDrawerList.setAdapter(new SideMenuAdapter(this, mSideMenuItems));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The same string resource serves as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.no, R.string.no);

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        if (getSupportActionBar() != null) {
            // The start title is the all-magazines label looked up by resource name, matching the
            // overview shown at the end of onCreate.
            getSupportActionBar().setTitle(StringResources.getStringByName("menu_all_magazines"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // One non-cancelable spinner is created here and shared through UiState; onPause dismisses
        // it if it is showing.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

        UiState.getInstance().setProgressDialog(mProgressDialog);

        mLoginView = findViewById(R.id.main_activity_loginView);

        TextView textView = findViewById(R.id.main_activity_navigation_drawer_version_text);
        // The version shown in the drawer is a fixed string formatted into the menu_version
        // resource.
        textView.setText(getResources().getString(R.string.menu_version, "2.3.4"));

        // show the first screen
        AppActions.getInstance().showOverview();

        // The count is incremented before it is read, so the check below sees a value that already
        // includes this start.
        UserPrefs.incrementAppStartCount();

        if (UserPrefs.getAppStartCount() == 0) {
            showRatingDialog();
        }
    }

    /**
     * Requests review info from the in-app review library and, if that succeeds, launches the
     * review flow over this activity. A failure is only logged.
     */
    private void showRatingDialog() {

        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                try {
                    // On failure the error is logged. String.valueOf writes "null" when the
                    // exception has no message, instead of failing.
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The review flow has finished
                                Log.i(MainActivity.this.getClass().getSimpleName(), "App rating dialog presentation has been successful");
                            }
                        });
                    } else {
                        // There was some problem, log the error.
                        Log.e(MainActivity.this.getClass().getSimpleName(), String.valueOf(task.getException().getMessage()));
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the result is logged here and not
                    // rethrown.
                    Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                }

            }
        });
    }

    public void updateSideMenu(boolean loggedIn) {
        // Updates the labels on the existing adapter instead of creating a new one, then resyncs
        // the toggle icon.
        generateSidebarMenu(loggedIn);
        ((SideMenuAdapter) this.mDrawerList.getAdapter()).setLabels(mSideMenuItems);
        ((SideMenuAdapter) this.mDrawerList.getAdapter()).notifyDataSetChanged();

        mDrawerToggle.syncState();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the restored state is applied lets the toggle icon match a drawer that was
        // left open.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Pass the event to ActionBarDrawerToggle, if it returns true,
		 * then it has handled the app icon touch event
		 */
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // The toggle consumes taps on the home icon to open or close the drawer, so no other
            // branch sees them.
            return true;
        } else if (item.getItemId() == R.id.action_login) {
            mLoginView.showLoginView();
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            AppActions.getInstance().logout();
            // The drawer switches to the logged-out labels right after logout.
            this.updateSideMenu(false);
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            // Starts an online fetch, then at once asks the current fragment, cast to
            // OverviewFragment, to redraw. The refresh item is expected only while the overview is
            // the current fragment.
            MagazineManager.getInstance().fetchOnlineMagazines(false, null);
            ((OverviewFragment) UiState.getInstance().getFragment()).refreshMagazinesView();
            return true;
        } else if (item.getItemId() == R.id.action_date) {
            ((MyMagazinesFragment) UiState.getInstance().getFragment()).sortByDate();
            // The sort mode is saved and the menu invalidated, so MyMagazinesFragment next
            // inflates the title option instead of the date option.
            UiState.getInstance().setSortedByDate(true);
            UiState.getInstance().getActivity().invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.action_title) {
            ((MyMagazinesFragment) UiState.getInstance().getFragment()).sortByTitle();
            // Saving false makes the next menu inflation offer date sorting again.
            UiState.getInstance().setSortedByDate(false);
            UiState.getInstance().getActivity().invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying attached to a window that is no longer
        // in front.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Also resets MagazineManager's dialog state whenever the activity pauses.
        MagazineManager.getInstance().resetDialogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Every permission result is passed unchanged to the shared dispatcher.
        PermissionDispatcher.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again on every resume, so UiState points at this instance whenever it is in
        // the foreground.
        UiState.getInstance().setActivity(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears MagazineManager's dialog builder when the activity is no longer visible.
        MagazineManager.getInstance().setDialogBuilder(null);
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is marked selected and checked before navigating, so the drawer shows it as
            // the current choice.
            view.setSelected(true);
            mDrawerList.setItemChecked(position, true);
            selectItem(position);
        }
    }
}
