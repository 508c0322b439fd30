/*
 * Lists integer bookmarks in a RecyclerView and shows an empty-state text instead when there are
 * none. The owner is expected to pass in the listener and the list before the view is created,
 * because onCreateView hands both to a new adapter. Later changes go through updateBookmarklist.
 * It pushes the list into the existing adapter and also stores it, so a view built afterwards
 * starts from the same data.
 */
package com.mivoza.aycr.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.BookmarkAdapter;

import com.mivoza.aycr.android.R;

import java.util.List;

public class BookmarkFragment extends BaseFragment {

    private BookmarkAdapter mBookmarkAdapter;
    private BookmarkAdapter.BookmarkListener mBookmarkActionListener;
    private RecyclerView mRecyclerView;
    private TextView mTextView;

    private List<Integer> mBookmarks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.bookmark_recyclerview);
        mTextView = rootView.findViewById(R.id.bookmark_empty);

        // Fixed size lets the RecyclerView skip measuring itself again when adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Takes whatever list setBookmarks last stored; it is null if none was set before the view
        // was built.
        mBookmarkAdapter = new BookmarkAdapter(mBookmarks, getContext());
        mBookmarkAdapter.setBookmarkListener(mBookmarkActionListener);
        mRecyclerView.setAdapter(mBookmarkAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so visibility is set from the adapter's count before the
        // base class refreshes title and menu.
        setEmptyMessage();
        super.onResume();
    }

    public void setBookmarkActionListener(BookmarkAdapter.BookmarkListener mBookmarkActionListener) {
        this.mBookmarkActionListener = mBookmarkActionListener;
    }


    public void updateBookmarklist(List<Integer> bookmarklist) {
        // Before onCreateView runs there is no adapter, so the list is only stored and used when
        // the view is built.
        if(mBookmarkAdapter != null) {
            mBookmarkAdapter.setPages(bookmarklist);
            mBookmarkAdapter.notifyDataSetChanged();
        }
        setBookmarks(bookmarklist);
    }

    public void setBookmarks(List<Integer> bookmarks) {
        mBookmarks = bookmarks;
    }

    public void setEmptyMessage() {
        // Depends on onCreateView having run, because the adapter and both views are created
        // there.
        if(mBookmarkAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }
    }
}
