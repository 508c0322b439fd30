/*
 * Shows magazines from a MyMagazinesAdapter in a grid, ordered by name or by year according to
 * UiState's sort flag. An empty-state text appears when the adapter holds no items. The adapter
 * also handles item clicks and is handed to MagazineManager as its listener. MainActivity calls
 * sortByDate and sortByTitle from the toolbar after casting the current fragment to this type.
 */
package com.mivoza.aycr.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.core.MagazineManager;
import app.core.UiState;
import app.ui.list.MyMagazinesAdapter;

import com.mivoza.aycr.android.R;

public class MyMagazinesFragment extends BaseFragment {

    private GridView mGridView;
    private TextView emptyTextView;

    /**
     * When the list is sorted by name the date option is offered; when sorted by date, the
     * reverse.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // With the flag false (sorted by name) the date menu is inflated; with it true the title
        // menu is inflated.
        inflater.inflate(!UiState.getInstance().isSortedByDate() ? R.menu.menu_my_magazines_date: R.menu.menu_my_magazines_title, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container.
        final View rootView = inflater.inflate(R.layout.fragment_my_magazines, container, false);

        emptyTextView  = rootView.findViewById(R.id.my_magazines_empty_text_view);
        mGridView = rootView.findViewById(R.id.my_magazines_fragment_gridView);
        // The same adapter object supplies the grid's items and receives its item clicks.
        MyMagazinesAdapter myMagazinesAdapter = new MyMagazinesAdapter(getActivity());
        mGridView.setAdapter(myMagazinesAdapter);
        /* Set click listener on items */
        mGridView.setOnItemClickListener(myMagazinesAdapter);
        // Focus and selection are enabled so an item marked by a long press can be drawn
        // highlighted.
        mGridView.setFocusable(true);
        mGridView.setSelected(true);
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Entering touch focus first makes the checked and selected item show as
                // highlighted; returning true consumes the long press, so no click follows it.
                mGridView.requestFocusFromTouch();
                mGridView.setItemChecked(position, true);
                mGridView.setSelection(position);
                return true;
            }
        });

        // The initial order follows the stored flag: sortByYear when sorted by date, sortByName
        // otherwise. This matches what sortByDate and sortByTitle do later.
        if (!UiState.getInstance().isSortedByDate()) {
            ((MyMagazinesAdapter) mGridView.getAdapter()).sortByName();
        } else {
            ((MyMagazinesAdapter) mGridView.getAdapter()).sortByYear();
        }
        // Each newly built view hands its fresh adapter to MagazineManager as the listener.
        MagazineManager.getInstance().setListener(myMagazinesAdapter);
        // The empty state is decided here from the adapter's count; showEmptyLabel repeats the
        // same check for later updates.
        if (mGridView.getAdapter().getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The grid is redrawn on each resume, after the base class has re-registered this fragment
        // with UiState.
        super.onResume();
        ((MyMagazinesAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }

    public void showEmptyLabel() {
        // Needs onCreateView to have run, because the grid and the empty-state text are looked up
        // there.
        if (mGridView.getAdapter().getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Date order is the adapter's year sort; this does not change the stored flag, which
     * MainActivity sets after calling it.
     */
    public void sortByDate() {
        ((MyMagazinesAdapter) mGridView.getAdapter()).sortByYear();
    }

    /**
     * Name order through the adapter. The caller saves the matching sort flag in UiState.
     */
    public void sortByTitle() {
        ((MyMagazinesAdapter) mGridView.getAdapter()).sortByName();
    }
}
