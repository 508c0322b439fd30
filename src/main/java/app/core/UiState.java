/*
 * Process-wide holder for UI state: the current activity and fragment, the progress dialog, the
 * sort flag and running PDF downloads. Other code reads the activity from here to show screens and
 * dialogs, so setActivity must run before those calls. Download progress lives in a map keyed by
 * PDF id, and a key's presence marks a download as running. Changes to that map notify
 * MagazineManager's listener, but updateProgress skips the notification when progress changed only
 * slightly. isLoggedIn and isNetworkAvailable are worked out afresh on each call from
 * MagazineManager's login and the system connectivity service.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Login;
import com.mivoza.aycr.android.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.support.AppConfig;

/**
 * Contains instances of the current visible elements of the user interface.
 * Stores static data.
 */
public final class UiState {

	private static final Logger log = LoggerFactory.getLogger("brieden.aycr");

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final UiState instance = new UiState();

	/**
	 * One value shared by all downloads, used only to throttle notifications in updateProgress.
	 */
	private int lastProgress = 1;
	private boolean sortedByDate = true;
	private AppCompatActivity activity;
	private Fragment fragment;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last result of isNetworkAvailable.
	 */
	private Boolean connected = false;
	/**
	 * Maps PDF id to its latest progress value; an id is present only while its download runs.
	 */
	private final Map<Integer, Integer> downloads = new HashMap<>();

	private UiState() {
		// prevent subclass
	}

	public static UiState getInstance() {
		return instance;
	}

	public boolean isDownloading(final int pdfId) {
		return downloads.get(pdfId) != null;
	}

	public AppCompatActivity getActivity() {
		return activity;
	}

	public Context getContext() {
		return getActivity().getApplicationContext();
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getFragmentTitle() {
		// Throws NullPointerException if no fragment has been set; returns null if AppConfig has
		// no title for the fragment's class.
		return AppConfig.fragmentTitles.get(fragment.getClass());
	}

	public int getProgress(final int pdfId) {
		// Unboxing a missing entry throws NullPointerException, so check isDownloading first.
		return downloads.get(pdfId);
	}

	public void hideProgressDialog() {
		// Shown and hidden only while MainActivity is current and not finishing, which avoids
		// touching a dialog whose window is going away.
		if (progressDialog == null || !(activity instanceof MainActivity) || activity.isFinishing()) {
			return;
		}
		log.info("hide progress dialog");
		progressDialog.dismiss();
	}

	public boolean isSortedByDate() {
		return sortedByDate;
	}

	public boolean hasMultipleDownloads() {
		return downloads != null && downloads.size() > 1;
	}

	public boolean isLoggedIn() {
		final Login login = MagazineManager.getInstance().getLogin();
		// A missing login, a missing session, or a session equal to "0" all count as logged out.
		return login != null && login.getSession() != null && !login.getSession().equals("0");
	}

	public boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asked on every call, so the answer is the current connectivity on every API level.
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// The result is also kept in connected.
		connected = networkInfo != null && networkInfo.isConnected();
		return connected;
	}

	public void removeDownload(final int pdfId) {
		downloads.remove(pdfId);
		// Removal always notifies, so the grid drops the loading state at once.
		MagazineManager.getInstance().notifyListener();
	}

	public void setActivity(final AppCompatActivity activity) {
		// Dialogs cached by MagazineManager belong to the previous activity's window, so another
		// activity gets new ones.
		if (this.activity != null && this.activity != activity) {
			MagazineManager.getInstance().resetDialogs();
		}
		this.activity = activity;
	}

	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}

	public void setSortedByDate(boolean sortedByDate) {
		this.sortedByDate = sortedByDate;
	}

	public void setProgressDialog(final ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void updateProgress(final int pdfId, final int progress) {
		log.debug("Add to download queue");
		// The value is stored before the throttle check, so getProgress is current even when no
		// notification follows.
		downloads.put(pdfId, progress);
		if (progress != 0) {
			// only refresh when the progress changed noticeably
			if (Math.abs(progress - lastProgress) <= 7) {
				return;
			}
			log.debug("Update GridView, did set new progress");
			lastProgress = progress;
		}
		MagazineManager.getInstance().notifyListener();
	}

	public void showProgressDialog() {
		if (progressDialog == null || !(activity instanceof MainActivity) || activity.isFinishing()) {
			return;
		}
		log.info("show progress dialog");
		progressDialog.setMessage(activity.getString(R.string.common_loading));
		progressDialog.show();
	}
}
