/*
 * Shows bookmarked page indices as RecyclerView rows, each with a page label and a thumbnail. The
 * adapter keeps only the page list and a context. Thumbnails, row taps and delete taps all go
 * through one BookmarkListener, so setBookmarkListener must be called before rows are bound or
 * clicked. Every position handed to the listener is an adapter position, not the stored page
 * value.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoza.aycr.android.R;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder never reads it.
     */
    private List<Integer> pages;
    private BookmarkListener bookmarkListener;

    public BookmarkAdapter(List<Integer> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    private void replacePages(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder viewHolder, int pos) {
        // Stored page values are zero-based, so a stored 4 shows as the page string followed by "
        // 5".
        String pageText = context.getString(R.string.page) + " " + (pages.get(pos) + 1);
        viewHolder.bookmarkText.setText(pageText);

        // The thumbnail is asked for by row position, not by the page value, so the listener must
        // map the position to a page itself.
        Bitmap thumbnail = bookmarkListener.requestThumbnail(pos);
        viewHolder.bookmarkThumbnail.setImageBitmap(thumbnail);
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_bookmark_cell,
                viewGroup, false);
        return new BookmarkViewHolder(v);
    }

    public void setBookmarkListener(BookmarkListener bookmarkListener) {
        this.bookmarkListener = bookmarkListener;
    }

    /**
     * Only swaps the list reference; rows already bound keep their text and image until the
     * RecyclerView binds them again.
     */
    public void setPages(List<Integer> pages) {
        this.replacePages(pages);
    }

    /**
     * An inner, non-static class so its click handlers can reach the adapter's bookmarkListener
     * field.
     */
    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView bookmarkText;
        private final ImageView bookmarkThumbnail;

        BookmarkViewHolder(View view) {
            super(view);

            bookmarkText = view.findViewById(R.id.bookmark_text);
            bookmarkThumbnail = view.findViewById(R.id.bookmark_thumbnail);

            ImageButton deleteButton = view.findViewById(R.id.bookmark_button);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click handlers report the holder's current position from getAdapterPosition() at click time,
                    // so the value stays right after items move.
                    bookmarkListener.bookmarkClicked(getAdapterPosition());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookmarkListener.deleteButtonClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Every callback takes the adapter position of the row, so implementations look up the page
     * through the same list order.
     */
    public interface BookmarkListener {
        void bookmarkClicked(int position);
        void deleteButtonClicked(int position);
        Bitmap requestThumbnail(int position);
    }
}
