package app.callback;

import app.bookmark.ContentLoader.LoadException;

public interface ViewerView {
    void showMessage(String message);
    int getCurrentPage();
    int getPageCount();
    void onPageScrolled(int position, int pageCount);
    void showBookmark(LoadException loadException);
}
