/*
 * Keeps the bookmarked page numbers for each document in a BMDatabase file under the app's files
 * directory. It also keeps one JPEG thumbnail per bookmark, in a folder named after the document
 * index. addBookmark toggles a page: a matching entry is removed, otherwise one is added and its
 * thumbnail rendered, and then the attached view is refreshed through getBookmarks. Every database
 * method builds its own BMDatabase, takes a handle for the table named by the index string, and
 * calls c with it and then a before returning. setView must run first, since addBookmark calls the
 * view without a null check.
 */
package app.bookmark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.core.UiState;

import com.radaee.pdf.BMDatabase;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookmarkManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("brieden.aycr");

    /**
     * Both paths are built once, when the class is first loaded, so UiState must already hold a
     * context by then.
     */
    private static final String DB_PATH =
            UiState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/database.db";
    private static final String THUMBNAIL_DIR =
            UiState.getInstance().getContext().getFilesDir().getAbsolutePath() + "/thumbnails/";

    private BookmarkView view;

    /**
     * The cast throws ClassCastException unless the fragment implements BookmarkView.
     */
    public void setView(Fragment fragment) {
        view = (BookmarkView) fragment;
    }

    public interface BookmarkView {
        void updateBookmarklist(List<Integer> bookmarks);
        void markBookmarks(int bookmarkPage);
    }

    /**
     * Removes both stores for one document: its thumbnail folder and every entry in its table.
     */
    public void clearBookmarks(int documentIndex) {
        deleteThumbnails(documentIndex);
        deleteRecords(documentIndex);
    }

    /**
     * Toggles bookmarkPage: the first matching entry is deleted and its thumbnail left on disk,
     * while a page with no entry gets one added and a thumbnail rendered. The view is refreshed
     * even when the call on DB_PATH returns false; getBookmarks then yields an empty list.
     * Example: with pages 3 and 7 stored, bookmarkPage 7 leaves [3] and bookmarkPage 5 gives [3,
     * 5, 7].
     */
    public void addBookmark(Document document, int documentIndex, int bookmarkPage) {
        String id = String.valueOf(documentIndex);
        String logMsg = "";
        BMDatabase bmDatabase = new BMDatabase();
        if (bmDatabase.b(DB_PATH)) {
            long tableHandle = bmDatabase.i(id);
            int itemCount = bmDatabase.d(tableHandle);

            boolean insert = true;
            // The break stops the scan at the first match, so no index is read after the deletion.
            for (int i = 0; i < itemCount; i++) {
                int pageno = bmDatabase.f(tableHandle, i);
                if (pageno == bookmarkPage) {
                    //Remove bookmark
                    bmDatabase.h(tableHandle, i);
                    insert = false;
                    break;
                }
            }

            if (insert) {
                //create new
                bmDatabase.g(tableHandle, id, bookmarkPage);

                createThumbnail(document, documentIndex, bookmarkPage);
            }
            bmDatabase.c(tableHandle);
            bmDatabase.a();

            logMsg = "Bookmark inserted - id: " + id + ", pageno: " + bookmarkPage;
        } else
            logMsg = "Creating/opening BMDatabase failed with path " + DB_PATH;

        Log.d("insertBookmark", logMsg);
        // getBookmarks reads the table again with a new BMDatabase, so the view gets the sorted
        // list that includes this change.
        view.updateBookmarklist(getBookmarks(documentIndex));
        view.markBookmarks(bookmarkPage);
    }

    /**
     * Renders the page at half scale into a white bitmap and writes it as a JPEG of quality 70 to
     * THUMBNAIL_DIR/<documentIndex>/<page>.jpg. An existing file is kept, so a page that is
     * removed and added again reuses its old thumbnail.
     */
    private void createThumbnail(Document document, int documentIndex, int bookmarkPage) {
        String filename = bookmarkPage + ".jpg";
        String pathToDir = THUMBNAIL_DIR + documentIndex + "/";
        File dir = new File(pathToDir);
        // mkdirs returns false when the folder already exists, so only a newly made folder is
        // logged.
        if (dir.mkdirs())
            Log.d("initializeThumbView", "mkdir " + pathToDir + " created!");
        File file = new File(dir, filename);
        if (!file.exists()) {
            // render
            int width = (int) (document.l(bookmarkPage) * 0.5f);
            int height = (int) (document.k(bookmarkPage) * 0.5f);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Page page = document.h(bookmarkPage);
            Matrix matrix = new Matrix(0.5f, -0.5f, 0, document.k(bookmarkPage) * 0.5f);
            // The file is written whatever this call returns, so a failed render still stores the
            // plain white bitmap.
            if (page.L(bitmap, matrix)) {
                Log.d("initializeThumbView", "Thumb of page " + bookmarkPage + " rendered. " + "WIDTH: " + bitmap.getWidth() + ". HEIGHT: " + bitmap.getHeight());
            } else Log.d("initializeThumbView", "Thumb not rendered " + bookmarkPage);
            // store
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
                Log.d("initializeThumbView", "File " + filename + " created at " + pathToDir);
            } catch (Exception e) {
                if (LOGGER.isErrorEnabled())
                    LOGGER.error("Failed to save rendered bitmap to Thumbnail dir", e);
            }
            // Reached after the write, including when saving threw, because that exception is
            // caught above.
            page.n();
        } else Log.d("initializeThumbView", "File " + filename + " at " + pathToDir + " already exists");
    }

    /**
     * Each call rereads the whole table through getBookmarks.
     */
    public boolean hasBookmark(int documentIndex, int currentPage) {
        return getBookmarks(documentIndex).contains(currentPage);
    }

    /**
     * Returns the document's page numbers in ascending order, duplicates kept, and an empty list
     * when the DB_PATH call returns false or the table has no entries.
     */
    public List<Integer> getBookmarks(int documentIndex) {
        List<Integer> bookmarkPages = new ArrayList<>();
        String log = "";
        BMDatabase bmDatabase = new BMDatabase();
        if (bmDatabase.b(DB_PATH)) {
            long tableHandle = bmDatabase.i(String.valueOf(documentIndex));
            int bookmarksCount = bmDatabase.d(tableHandle);
            for (int i = 0; i < bookmarksCount; i++) {
                int pageno = bmDatabase.f(tableHandle, i);
                bookmarkPages.add(pageno);
                log += pageno + " ";
            }
            bmDatabase.c(tableHandle);
            bmDatabase.a();
        } else
            Log.d("getBookmarks", "Creating/opening BMDatabase failed with path " + DB_PATH);
        // Sorting fixes the positions that getBookmarkPage and loadThumbnail index into, so
        // position 0 is the lowest bookmarked page.
        Collections.sort(bookmarkPages);
        Log.d("getBookmarks", log);
        return bookmarkPages;
    }

    /**
     * Throws IndexOutOfBoundsException when position is not below the current bookmark count.
     */
    public int getBookmarkPage(int documentIndex, int position) {
        return getBookmarks(documentIndex).get(position);
    }

    /**
     * Maps position to a page through the sorted list, then decodes that page's file; with
     * bookmarks [2, 9], position 1 loads <documentIndex>/9.jpg.
     */
    public Bitmap loadThumbnail(int documentIndex, int position) {
        int bookmarkPage = getBookmarkPage(documentIndex, position);
        String filename = bookmarkPage + ".jpg";
        String pathToDir = THUMBNAIL_DIR + documentIndex + "/";
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(pathToDir + filename);
        } catch (Exception e) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error("Failed to decode file", e);
            bitmap = null;
        }
        // a failed decode, and a missing or undecodable file (which the decoder answers with
        // null), get the blank fallback
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    private void deleteThumbnails(int documentId) {
        String pathToBookmarkDir = THUMBNAIL_DIR + documentId + "/";
        File bookmarkDir = new File(pathToBookmarkDir);
        deleteRecursively(bookmarkDir);
    }

    /**
     * Children are deleted before their directory, because File.delete does not remove a directory
     * that still has entries.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);
        file.delete();
    }

    /**
     * Deletes as many entries as the table reported before the loop started.
     */
    private void deleteRecords(int documentId) {
        int deletes = 0;
        BMDatabase bmDatabase = new BMDatabase();
        if (bmDatabase.b(DB_PATH)) {
            long tableHandle = bmDatabase.i(String.valueOf(documentId));
            int itemCount = bmDatabase.d(tableHandle);
            Log.d("deleteRecordsInDatabase", "Items to delete: " + itemCount);
            for (int i = 0; i < itemCount; i++) {
                bmDatabase.h(tableHandle,0 /*use 0 as itemCount decreases with every deletion*/);
                deletes++;
            }
            bmDatabase.c(tableHandle);
            bmDatabase.a();
        } else
            Log.d("getBookmarks", "Creating/opening BMDatabase failed with path " + DB_PATH);
        Log.d("deleteRecordsInDatabase", "Items deleted: " + deletes);
    }
}
