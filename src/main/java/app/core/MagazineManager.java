/*
 * Keeps the app's magazine lists and login session in one eagerly created singleton, between the
 * network loader, the stored list of downloaded magazines and the UI. Network requests go to
 * ContentLoader with anonymous listeners. On success the parsed XML replaces onlineMagazines,
 * fileMagazines or login. On failure an error dialog is shown through a shared builder and dialog
 * pair, and the caller's LoadListener is then told. The downloaded list lives both in memory and
 * in the private file "downloaded-magazines", which the changing methods read whole, edit and
 * write back through XmlParser. PDF downloads wait for a running login, then use the stored
 * session or log in first with saved credentials.
 */
package app.core;

import android.app.AlertDialog;
import android.os.Handler;

import app.bookmark.BookmarkManager;
import app.bookmark.ContentLoader;
import app.bookmark.UserPrefs;
import app.bookmark.XmlParser;
import app.callback.StringLoadListener;
import app.callback.Callback;
import app.callback.LoadListener;
import app.callback.DownloadListener;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Login;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.domain.RootElement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagazineManager {

    private static final Logger log = LoggerFactory.getLogger("brieden.aycr");

    /**
     * Created when the class is first initialized, and the constructor reads the
     * downloaded-magazines file through UiState's activity, so the first call to getInstance must
     * come after UiState holds an activity.
     */
    private static final MagazineManager INSTANCE = new MagazineManager();

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * retries posted by downloadPdf run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by the error paths and built lazily from the activity current at that moment; it is
     * kept until resetDialogs or setDialogBuilder replaces it.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * The last error dialog created. While it is showing, the paths that check it skip showing
     * another.
     */
    private AlertDialog dialog;
    /**
     * Replaced as a whole by each successful fetchOnlineMagazines.
     */
    private List<Magazine> onlineMagazines = new ArrayList<Magazine>();
    /**
     * Replaced by each successful fetchMagazineListForFile; getFileMagazines turns a null here
     * into an empty list.
     */
    private List<Magazine> fileMagazines = new ArrayList<Magazine>();
    /**
     * In-memory copy of the downloaded magazines, filled from the file at construction and changed
     * by addMagazine and removeMagazine; saveMagazine and removeMagazineFromFile touch only the
     * file.
     */
    private List<Magazine> magazines = new ArrayList<Magazine>();
    /**
     * Parsed result of the last successful login. It is null before any login and after logout,
     * and downloadPdf reads its session.
     */
    private Login login;
    /**
     * True only between sending a login request and its callback; downloadPdf polls it to wait for
     * the session.
     */
    private boolean loggingIn = false;

    /**
     * Told through onComplete after list changes; removeMagazine and updateReadState call it
     * without a null check, so it must be set before they run.
     */
    private Callback listener;

    private MagazineManager() {
        loadMagazines();
    }

    /**
     * Falls back to an empty list when the file is missing or unreadable, because
     * readDownloadedMagazines returns null in both cases.
     */
    private void loadMagazines() {
        magazines = readDownloadedMagazines() != null ? readDownloadedMagazines().getMagazineList() : new ArrayList<Magazine>();
    }

    /**
     * Rewrites the stored file so it holds one entry for this magazine's ident. It parses the
     * file, or starts from an empty RootElement if none exists, then drops every entry with the
     * same ident, appends the given one and writes the whole tree back. Returns false on a read or
     * write IOException. The in-memory magazines list is not changed here.
     */
    private boolean saveMagazine(Magazine magazine) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        RootElement rootElement;
        // a stream that fails to close makes the save report failure
        boolean closedCleanly = true;

        try {
            if (UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines").exists()) {
                fis = UiState.getInstance().getActivity().openFileInput("downloaded-magazines");
                bis = new BufferedInputStream(fis);
                // Each chunk is sized to what the stream reports as available, capped at 1024
                // bytes; the loop stops when a read returns 0 or -1, so an empty file yields an
                // empty string. The bytes are decoded once at the end, so a character split
                // between two chunks stays whole.
                byte[] b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                // Worked case: for a 2500-byte file, if available() reports the rest of the file,
                // the reads take 1024, 1024 and 452 bytes; then available() gives 0, the next
                // array has length 0, read returns 0 and the loop ends.
                int i = bis.read(b);
                while (i > 0) {
                    sb.write(b, 0, i);
                    b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                    i = bis.read(b);
                }
                rootElement = XmlParser.parseRootElement(new String(sb.toByteArray(), StandardCharsets.UTF_8));
            } else {
                rootElement = new RootElement();
            }


            // remove(i--) steps back so the element shifted into slot i is also checked. For
            // idents [5, 7, 5] and ident 5, index 0 is removed, i returns to 0 and sees 7, then
            // index 1 is removed, leaving [7].
            for (int i=0; i<rootElement.getMagazineList().size(); i++) {
                if (magazine.getIdent() == rootElement.getMagazineList().get(i).getIdent()) {
                    rootElement.getMagazineList().remove(i--);
                }
            }
            // Appended last, so the updated magazine moves to the end of the stored order.
            rootElement.getMagazineList().add(magazine);
            // Runs while the input streams are still open, since they are closed only in the
            // finally block.
            XmlParser.writeToFile(rootElement, UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines"));

        } catch (FileNotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            // The finally block still runs and closes the streams, but the value returned stays
            // false.
            return false;
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            return false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
        }
        return closedCleanly;
    }

    public static MagazineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Requests the advantages data. The parsed object is discarded and nothing is stored, and
     * loadListener, which may be null, is told of success even when parsing fails.
     */
    private void fetchAdvantages(final LoadListener loadListener) {
        ContentLoader.getInstance().fetchAdvantages(new StringLoadListener() {

            @Override
            public void didFinishedWithError(ContentLoader.LoadException loadException) {
                if (log.isWarnEnabled()) {
                    log.warn("Error loading Magazines: " + loadException.getMessage(), loadException);
                }
                if (loadListener != null) {
                    loadListener.didFinishLoadingWithError();
                }
            }

            @Override
            public void didFinishLoadingString(String response) {
                if (log.isInfoEnabled()) {
                    log.info("response: " + response);
                }

                // the response is only checked for being valid JSON
                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    log.error("Error parsing json (Advantage) ", e);
                }

                if (loadListener != null) {
                    loadListener.didFinishLoading();
                }
            }
        });
    }

    /**
     * On success the parsed list replaces fileMagazines, then loadListener and the registered
     * Callback are told. On failure the progress dialog is hidden and an error dialog shown, but
     * loadListener is not notified.
     */
    public void fetchMagazineListForFile(String fileName, final LoadListener loadListener) {
        if (log.isInfoEnabled()) {
            log.info("Load Magazine list with file Name " + fileName);
        }
        ContentLoader.getInstance().fetchMagazineDivisionList(fileName, new StringLoadListener() {

            @Override
            public void didFinishLoadingString(String magazineXml) {


                fileMagazines = XmlParser.parseMagazines(magazineXml);
                if (loadListener != null) {
                    loadListener.didFinishLoading();
                }
                if (MagazineManager.this.listener != null) {
                    MagazineManager.this.listener.onComplete();
                }
            }


            @Override
            public void didFinishedWithError(ContentLoader.LoadException loadException) {
                if (log.isWarnEnabled()) {
                    log.warn("Error loading Magazines for file name: " + fileName + " error message: " + loadException.getMessage(), loadException);
                }
                UiState.getInstance().hideProgressDialog();
                // Only one error dialog is shown at a time; a new error is dropped while the
                // previous one is still visible. The builder is created once and reused until
                // another activity becomes current.
                if (dialog == null || !dialog.isShowing()) {
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                    }
                    dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_magazine_list)).setPositiveButton(android.R.string.ok, null);
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Fetches the online list into onlineMagazines. When rootAnzeigen is true the main activity is
     * opened whether the request succeeds or fails, before loadListener is notified.
     */
    public void fetchOnlineMagazines(final boolean rootAnzeigen, final LoadListener loadListener) {
        ContentLoader.getInstance().fetchMagazineList(new StringLoadListener() {

            @Override
            public void didFinishedWithError(ContentLoader.LoadException loadException) {
                if (log.isWarnEnabled()) {
                    log.warn("Error loading Magazines: " + loadException.getMessage(), loadException);
                }
                // This path calls show on the builder directly and does not store the result in
                // dialog. So it appears even while another error dialog is visible, and it does
                // not hold back later ones.
                if (dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                }
                dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection)).setPositiveButton(android.R.string.ok, null);
                dialogBuilder.show();
                if (rootAnzeigen) {
                    AppActions.getInstance().openMainActivity();
                }
                if (loadListener != null) {
                    loadListener.didFinishLoadingWithError();
                }
            }

            @Override
            public void didFinishLoadingString(String magazineXml) {


                onlineMagazines = XmlParser.parseMagazines(magazineXml);
                if (rootAnzeigen) {
                    AppActions.getInstance().openMainActivity();
                }

                if (loadListener != null) {
                    loadListener.didFinishLoading();
                }

            }
        });
    }

    /**
     * Parses the whole downloaded-magazines file. Returns null when the file does not exist or
     * reading fails; errors, including failures to close, are only logged.
     */
    public RootElement readDownloadedMagazines() {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        RootElement rootElement = null;
        try {
            if (UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines").exists()) {
                fis = UiState.getInstance().getActivity().openFileInput("downloaded-magazines");
                bis = new BufferedInputStream(fis);

                byte[] b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                int i = bis.read(b);
                while (i > 0) {
                    sb.write(b, 0, i);
                    b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                    i = bis.read(b);
                }
                rootElement = XmlParser.parseRootElement(new String(sb.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (FileNotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                }
            }
        }
        return rootElement;
    }

    /**
     * Clears only the in-memory login; no request is sent.
     */
    public void logout() {
        this.login = null;
    }

    /**
     * Same read-edit-write cycle as saveMagazine, removing every stored entry with a matching
     * ident and appending nothing. The file is written back even when nothing matched, from an
     * empty RootElement if it did not exist. The in-memory magazines list is untouched.
     */
    public boolean removeMagazineFromFile(Magazine magazine) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        RootElement rootElement;
        // a stream that fails to close makes the removal report failure
        boolean closedCleanly = true;

        try {
            if (UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines").exists()) {
                fis = UiState.getInstance().getActivity().openFileInput("downloaded-magazines");
                bis = new BufferedInputStream(fis);

                byte[] b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                int i = bis.read(b);
                while (i > 0) {
                    sb.write(b, 0, i);
                    b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                    i = bis.read(b);
                }
                rootElement = XmlParser.parseRootElement(new String(sb.toByteArray(), StandardCharsets.UTF_8));
            } else {
                rootElement = new RootElement();
            }

            if (log.isInfoEnabled()) {
                log.info("xml magazine list before deletion: " + rootElement.getMagazineList().toString());
            }

            for (int i = 0; i< rootElement.getMagazineList().size(); i++) {
                if (magazine.getIdent() == rootElement.getMagazineList().get(i).getIdent()) {
                    rootElement.getMagazineList().remove(i--);
                }
            }
            if (log.isInfoEnabled()) {
                log.info("xml magazine list after deletion: " + rootElement.getMagazineList().toString());
            }
            XmlParser.writeToFile(rootElement, UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines"));

        } catch (FileNotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            return false;
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            return false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
        }
        return closedCleanly;
    }

    /**
     * Removes every in-memory entry with a matching ident and leaves the file alone, unless the
     * list becomes empty; then the whole file is deleted. Returns that delete's result, so it is
     * true only when the last entry went and the file existed and was removed, and false otherwise
     * even if entries were removed.
     */
    public boolean removeMagazine(Magazine magazine) {
        int i = 0;
        boolean value = false;

        while(i < magazines.size()) {
            if (magazine.getIdent() == magazines.get(i).getIdent()) {
                // i-- cancels the i++ below so the element shifted into slot i is checked next.
                magazines.remove(i--);
                if (magazines.size() == 0) {
                    File f = UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines");
                    if (f.exists()) {
                        value = f.delete();
                    }
                }
            }
            i++;
        }
        listener.onComplete();
        return value;
    }


    /**
     * Without network no request is sent: the error dialog is shown, loadListener is told at once
     * and loggingIn stays false.
     */
    public void login(String username, String password, final LoadListener loadListener) {
        if (log.isInfoEnabled()) {
            log.info("Login");
        }
        if (UiState.getInstance().isNetworkAvailable()) {
            // Set before the request so a downloadPdf arriving meanwhile waits; both callbacks
            // clear it.
            loggingIn = true;
            ContentLoader.getInstance().login(username, password, new StringLoadListener() {

                @Override
                public void didFinishedWithError(ContentLoader.LoadException loadException) {
                    if (log.isWarnEnabled()) {
                        log.warn("Error logging in: " + loadException.getMessage(), loadException);
                    }
                    loggingIn = false;
                    UiState.getInstance().hideProgressDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                        }
                        dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_loggin_failed)).setPositiveButton(android.R.string.ok, null);
                        dialog = dialogBuilder.create();
                        dialog.show();
                    }
                    if (loadListener != null) {
                        loadListener.didFinishLoadingWithError();
                    }
                }

                @Override
                public void didFinishLoadingString(String loginXml) {
                    loggingIn = false;
                    if (log.isInfoEnabled()) {
                        log.info("Did receive login response");
                    }
                    // Replaces any earlier login. The listener is told only after this, so
                    // downloadPdf's follow-up can read the new session.
                    login = XmlParser.parseLogin(loginXml);

                    if (loadListener != null) {
                        loadListener.didFinishLoading();
                    }
                }
            });
        } else {
            UiState.getInstance().hideProgressDialog();
            if (dialog == null || !dialog.isShowing()) {
                if (dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                }
                dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection)).setPositiveButton(android.R.string.ok, null);
                dialog = dialogBuilder.create();
                dialog.show();
            }
            if (loadListener != null) {
                loadListener.didFinishLoadingWithError();
            }
        }
    }

    /**
     * Lets the UI supply a builder, for example one bound to the current activity; the error paths
     * then reuse it as is.
     */
    public void setDialogBuilder(AlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    public void ignoreProgress(int progress) {
        // does nothing
    }

    /**
     * A dialog set here that is showing makes the error paths skip their own dialog until it
     * closes.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Changes the given object, saves it to the file through saveMagazine, whose result is
     * ignored, and notifies the listener. The in-memory list sees the change only if it holds this
     * same object.
     */
    public void updateReadState(Magazine magazine, boolean readState) {
        magazine.setRead(readState);
        saveMagazine(magazine);
        listener.onComplete();
    }

    /**
     * Applies to every in-memory entry with this ident, so each match triggers its own save and
     * listener call.
     */
    public void markRead(int magazineId) {
        for (Magazine magazine : getMagazines()) {
            if (magazine.getIdent() == magazineId) {
                updateReadState(magazine, true);
            }
        }
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    /**
     * Null-checked way to signal a change from outside.
     */
    public void notifyListener() {
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }

    /**
     * Appends to both the file and the in-memory list without looking for an existing entry with
     * the same ident, unlike saveMagazine, so two calls store two entries. The memory list gets
     * the entry before the file write, so a failed write still leaves it there while the method
     * returns false.
     */
    public boolean addMagazine(Magazine magazine) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        RootElement rootElement;
        // a stream that fails to close makes the addition report failure
        boolean closedCleanly = true;

        try {
            if (UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines").exists()) {
                fis = UiState.getInstance().getActivity().openFileInput("downloaded-magazines");
                bis = new BufferedInputStream(fis);
                byte[] b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                int i = bis.read(b);
                while (i > 0) {
                    sb.write(b, 0, i);
                    b = new byte[bis.available() > 1024 ? 1024 : bis.available()];
                    i = bis.read(b);
                }
                rootElement = XmlParser.parseRootElement(new String(sb.toByteArray(), StandardCharsets.UTF_8));
            } else {
                rootElement = new RootElement();
            }

            rootElement.getMagazineList().add(magazine);
            magazines.add(magazine);

            XmlParser.writeToFile(rootElement, UiState.getInstance().getActivity().getFileStreamPath("downloaded-magazines"));
        } catch (FileNotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            return false;
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("error accessing file", e);
            }
            return false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("Error closing stream", e);
                    }
                    closedCleanly = false;
                }
            }
        }
        return closedCleanly;
    }

    /**
     * Answers from the in-memory list only; the file is not read.
     */
    public boolean isDownloaded(int magazineId) {
        if (magazines == null) {
            this.loadMagazines();
        }
        for (Magazine rootMagazine : magazines) {
            if (rootMagazine.getIdent() == magazineId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The PDF is kept in the app's private files under its decimal id. Bookmarks are cleared first
     * whatever the delete result; returns false if the file did not exist or could not be removed.
     */
    public boolean deleteMagazine(int magazineId) {
        File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(magazineId));

        BookmarkManager bookmarkManager = new BookmarkManager();
        bookmarkManager.clearBookmarks(magazineId);
        return file.delete();
    }


    /**
     * There are three branches. While a login is in flight the call is posted again after 1000 ms
     * through DownloadRetry, repeating each second until loggingIn clears. If
     * UiState.hasMultipleDownloads() holds, the stored session is used at once. Otherwise it logs
     * in with the saved account credentials and downloads from that login's success path. Each
     * error hides the progress dialog, shows at most one error dialog and notifies callback.
     */
    public void downloadPdf(final int pdfId, final int fileSize, final LoadListener callback) {
        if (loggingIn) {
            // retry once the running login has finished
            handler.postDelayed(new DownloadRetry(pdfId, fileSize, callback), 1000);
        } else if (UiState.getInstance().hasMultipleDownloads()) {
            if (log.isInfoEnabled()) {
                log.info("Download pdf with id: " + pdfId);
            }
            // Reads the session from login, so this branch needs a login already set.
            ContentLoader.getInstance().downloadMagazine(this.login.getSession(), new DownloadListener() {

                @Override
                public void didFinishedWithError(ContentLoader.LoadException loadException) {
                    if (log.isWarnEnabled()) {
                        log.warn("Error downloading pdf in: " + loadException.getMessage(), loadException);
                    }
                    UiState.getInstance().hideProgressDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                        }
                        dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_pdf_download_failed)).setPositiveButton(android.R.string.ok, null);
                        dialog = dialogBuilder.create();
                        dialog.show();
                    }
                    if (callback != null) {
                        callback.didFinishLoadingWithError();
                    }
                }

                @Override
                public void didUpdateProgress(int progress, int pdfId) {
                    // Progress is passed on under the id the loader reports, not the captured
                    // pdfId.
                    UiState.getInstance().updateProgress(pdfId, progress);
                }

                @Override
                public int getPdfId() {
                    return pdfId;
                }

                @Override
                public int getFileSize() {
                    return fileSize;
                }

                @Override
                public void didFinishDownload(String path) {
                    // The path is only logged; callback receives no arguments.
                    if (log.isInfoEnabled()) {
                        log.info("Did download pdf, path is: " + path);
                    }
                    if (log.isInfoEnabled()) {
                        log.info("Downloaded pdf");
                    }

                    if (callback != null) {
                        callback.didFinishLoading();
                    }

                }
            });
        } else {
            if (log.isInfoEnabled()) {
                log.info("Login and Download pdf with id: " + pdfId);
            }
            // If login finds no network it fails at once and the error handler below runs;
            // loggingIn is set only when the request is actually sent.
            login(UserPrefs.getAccountUsername(), UserPrefs.getAccountPassword(), new LoadListener() {
                @Override
                public void didFinishLoading() {
                    // login was just set by the successful login callback, which runs before this
                    // listener is called.
                    ContentLoader.getInstance().downloadMagazine(MagazineManager.this.login.getSession(), new DownloadListener() {

                        @Override
                        public void didFinishedWithError(ContentLoader.LoadException loadException) {
                            if (log.isWarnEnabled()) {
                                log.warn("Error downloading pdf in: " + loadException.getMessage(), loadException);
                            }
                            UiState.getInstance().hideProgressDialog();
                            if (dialog == null || !dialog.isShowing()) {
                                if (dialogBuilder == null) {
                                    dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                                }
                                dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_pdf_download_failed)).setPositiveButton(android.R.string.ok, null);
                                dialog = dialogBuilder.create();
                                dialog.show();
                            }
                            if (callback != null) {
                                callback.didFinishLoadingWithError();
                            }
                        }

                        @Override
                        public void didUpdateProgress(int progress, int pdfId) {
                            UiState.getInstance().updateProgress(pdfId, progress);
                        }

                        @Override
                        public int getPdfId() {
                            return pdfId;
                        }

                        @Override
                        public int getFileSize() {
                            return fileSize;
                        }

                        @Override
                        public void didFinishDownload(String path) {
                            if (log.isInfoEnabled()) {
                                log.info("Did download pdf, path is: " + path);
                            }
                            if (log.isInfoEnabled()) {
                                log.info("Downloaded pdf");
                            }
                            if (callback != null) {
                                callback.didFinishLoading();
                            }
                        }
                    });

                }

                @Override
                public void didFinishLoadingWithError() {
                    if (log.isWarnEnabled()) {
                        log.warn("Error logging while pdf download");
                    }

                    UiState.getInstance().hideProgressDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                        }
                        dialogBuilder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_pdf_download_failed)).setPositiveButton(android.R.string.ok, null);
                        dialog = dialogBuilder.create();
                        dialog.show();
                    }
                    if (callback != null) {
                        callback.didFinishLoadingWithError();
                    }
                }
            });
        }
    }

    public AlertDialog.Builder getDialogBuilder() {
        return dialogBuilder;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Never returns null.
     */
    public List<Magazine> getFileMagazines() {
        if (fileMagazines == null) {
            fileMagazines = new ArrayList<Magazine>();
        }
        return fileMagazines;
    }

    /**
     * Returns the field itself, so changes made by the caller change the manager's state.
     */
    public List<Magazine> getMagazines() {
        return magazines;
    }

    public Login getLogin() {
        return login;
    }

    public List<Magazine> getOnlineMagazines() {
        return onlineMagazines;
    }

    /**
     * Returns null when no PDF is stored for this id, so callers must check.
     */
    public File getPdfFile(int pdfId) {
        File file = UiState.getInstance().getActivity().getFileStreamPath(Integer.toString(pdfId));
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    /**
     * Starts both requests without waiting for either. fetchOnlineMagazines opens the main
     * activity when it finishes, and neither reports to a listener.
     */
    public void refreshMagazines() {
        fetchAdvantages(null);
        fetchOnlineMagazines(true, null);
    }

    /**
     * Forgets the builder and dialog, so the next error builds a new builder from the activity
     * current then and the one-dialog check no longer sees the old dialog.
     */
    public void resetDialogs() {
        this.dialogBuilder = null;
        this.dialog = null;
    }

    /**
     * Holds the arguments of a deferred downloadPdf call. run calls downloadPdf again, which
     * checks loggingIn again and may post another retry.
     */
    private class DownloadRetry implements Runnable {
        private final int pdfId;
        private final int fileSize;
        private final LoadListener callback;

        private DownloadRetry(int pdfId, int fileSize, LoadListener callback) {
            this.pdfId = pdfId;
            this.fileSize = fileSize;
            this.callback = callback;
        }

        @Override
        public void run() {
            downloadPdf(this.pdfId, this.fileSize, this.callback);
        }
    }
}
