package app.callback;

import app.bookmark.ContentLoader.LoadException;

public interface BookmarkListener {
    void showTitle(String title);
    void addBookmark(LoadException loadException);
}
