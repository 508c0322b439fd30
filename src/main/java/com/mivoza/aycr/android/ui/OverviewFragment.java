/*
 * Builds the main magazine screen: a grid of magazines fed by a MagazineListAdapter and, when
 * AppConfig reports a large screen, a horizontal RecyclerView of online magazines plus three offer
 * buttons that open registration pages. The grid adapter and the horizontal MagazineAdapter are
 * linked both ways, each holding a reference to the other. Offer visibility follows the login
 * state from UiState. It is applied once when the view is created and again on every login-status
 * broadcast received while the fragment is resumed, because the receiver is registered in onResume
 * and unregistered in onPause. refreshMagazinesView reloads the grid from its current position, or
 * shows a no-connection dialog.
 */
package com.mivoza.aycr.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppActions;
import app.core.UiState;
import app.core.MagazineManager;
import app.support.AppConfig;
import app.ui.list.MagazineListAdapter;
import app.ui.list.MagazineAdapter;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.customized.OfferButtonView;

import java.util.ArrayList;

/**
 * Main Fragment of the App. <br/> Here are all the Magazines listed. <br/> On large screens a horizontal
 * magazine list and the offers are shown as well. <br/>
 */
public class OverviewFragment extends BaseFragment
{
        /**
         * Its adapter is cast to MagazineListAdapter in several methods, so the adapter set in
         * onCreateView must stay of that type.
         */
        private GridView mGridView;
        /**
         * A new receiver is created on each onResume; the field keeps the current one so onPause
         * can unregister exactly that instance.
         */
        private BroadcastReceiver mBroadcastReceiver;
        /**
         * Assigned only on large screens; toggleOfferView reads it only under the same
         * isLargeScreen check, so on small screens it stays null and is never touched.
         */
        private LinearLayout mOfferLinearLayout;

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {

                super.onCreateView(inflater, container, savedInstanceState);
                View rootView = inflater.inflate(R.layout.fragment_overview, container, false);

                // The dimension in pixels is truncated to an int, e.g. 16.5 becomes 16.
                int whiteSpacePadding = (int) getResources().getDimension(R.dimen.overview_margin_border);

                // Column width is the full screen width on small screens; on large screens it is
                // half the width minus the padding on both sides, e.g. screenWidth 1200 and
                // padding 16 give 600 - 32 = 568.
                int gridViewWidth = AppConfig.screenWidth;
                if (AppConfig.isLargeScreen) {
                        gridViewWidth = (AppConfig.screenWidth / 2) - whiteSpacePadding * 2;
                }

                mGridView = rootView.findViewById(R.id.overview_fragment_gridView);
                mGridView.setColumnWidth(gridViewWidth);
                // The grid adapter is created before the large-screen block because the horizontal
                // list's adapter needs a reference to it.
                mGridView.setAdapter(new MagazineListAdapter(getActivity()));

                if (AppConfig.isLargeScreen) {
                        RecyclerView recyclerView = rootView.findViewById(R.id.overview_fragment_magazine_recycler_view);
                        // Up to 25 offscreen item views stay cached and 25 items are prefetched,
                        // so scrolling back and forth rebinds fewer magazine views.
                        recyclerView.setItemViewCacheSize(25);
                        recyclerView.setHasFixedSize(true);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false);
                        layoutManager.setItemPrefetchEnabled(true);
                        layoutManager.setInitialPrefetchItemCount(25);
                        recyclerView.setLayoutManager(layoutManager);

                        // The cast succeeds only if getOnlineMagazines returns an ArrayList at
                        // runtime; any other List type throws ClassCastException here.
                        ArrayList<Magazine> magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getOnlineMagazines();
                        // The horizontal adapter gets the grid adapter, and the next line gives
                        // the grid adapter this one, so each can reach the other.
                        MagazineAdapter adapter = new MagazineAdapter(magazines, (MagazineListAdapter) mGridView.getAdapter());
                        recyclerView.setAdapter(adapter);
                        ((MagazineListAdapter) mGridView.getAdapter()).setMagazineAdapter(adapter);

                        mOfferLinearLayout = rootView.findViewById(R.id.overview_offer_layout);

                        // setup offers
                        OfferButtonView buttonView = rootView.findViewById(R.id.overview_first_offer_button);
                        // All three buttons share the upper-left text, lower-right text and right
                        // price image; they differ in bottom text, left price image, info text and
                        // the registration URL their click passes on.
                        buttonView.setBottomText(R.string.offer_bottom_first);
                        buttonView.setLowerRightText(R.string.offer_lower_right);
                        buttonView.setUpperLeftText(R.string.offer_upper_left);
                        buttonView.setOfferPriceImage(R.drawable.price_2);
                        buttonView.setOfferPriceImageRight(R.drawable.price_99);
                        buttonView.setOfferInfoTextViewText(R.string.offer_info12);
                        buttonView.setOnClickListener(new View.OnClickListener()
                        {
                                @Override public void onClick(View v)
                                {
                                        // The click hands the URL from AppConfig to
                                        // AppActions.showRegister; the first, second and third
                                        // buttons use twelveMonthUrl, sixMonthUrl and
                                        // threeMonthUrl.
                                        AppActions.getInstance().showRegister(AppConfig.twelveMonthUrl);
                                }
                        });

                        // The same local variable is reused for the second and third buttons; the
                        // earlier button keeps its listener because the listener is attached to
                        // the view, not the variable.
                        buttonView = rootView.findViewById(R.id.overview_second_offer_button);
                        buttonView.setBottomText(R.string.offer_bottom_second);
                        buttonView.setLowerRightText(R.string.offer_lower_right);
                        buttonView.setUpperLeftText(R.string.offer_upper_left);
                        buttonView.setOfferPriceImage(R.drawable.price_4);
                        buttonView.setOfferPriceImageRight(R.drawable.price_99);
                        buttonView.setOfferInfoTextViewText(R.string.offer_info6);
                        buttonView.setOnClickListener(new View.OnClickListener()
                        {
                                @Override public void onClick(View v)
                                {
                                        AppActions.getInstance().showRegister(AppConfig.sixMonthUrl);
                                }
                        });

                        buttonView = rootView.findViewById(R.id.overview_third_offer_button);
                        buttonView.setBottomText(R.string.offer_bottom_third);
                        buttonView.setLowerRightText(R.string.offer_lower_right);
                        buttonView.setUpperLeftText(R.string.offer_upper_left);
                        buttonView.setOfferPriceImage(R.drawable.price_5);
                        buttonView.setOfferPriceImageRight(R.drawable.price_99);
                        buttonView.setOfferInfoTextViewText(R.string.offer_info3);
                        buttonView.setOnClickListener(new View.OnClickListener()
                        {
                                @Override public void onClick(View v)
                                {
                                        AppActions.getInstance().showRegister(AppConfig.threeMonthUrl);
                                }
                        });
                }

                // show offer button only if not logged in
                toggleOfferView(UiState.getInstance().isLoggedIn());

                return rootView;
        }

        @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
                super.onCreateOptionsMenu(menu, inflater);

                // One of two menu resources is picked from the login state at the moment the menu
                // is created.
                int menuResource = UiState.getInstance().isLoggedIn() ? R.menu.menu_main_overview_logged_in : R.menu.menu_main_overview_not_logged_in;
                inflater.inflate(menuResource, menu);
        }

        @Override public void onPause()
        {
                super.onPause();
                // Pairs with the registration in onResume; onPause always follows an onResume, so
                // the field holds the receiver registered last.
                getActivity().unregisterReceiver(mBroadcastReceiver);
        }

        @Override public void onResume()
        {
                super.onResume();
                IntentFilter filter = new IntentFilter();
                // The filter matches a single action string, so only that broadcast reaches the
                // receiver.
                filter.addAction("de.letsdev.projects.customer.brieden.ACTION_UPDATE_LOGIN_STATUS");

                mBroadcastReceiver = new BroadcastReceiver()
                {
                        @Override public void onReceive(Context context, Intent intent)
                        {
                                // The receiver ignores the intent's contents and re-reads the
                                // login state from UiState.
                                toggleOfferView(UiState.getInstance().isLoggedIn());
                        }
                };
                getActivity().registerReceiver(mBroadcastReceiver, filter);
        }

        /**
         * Shows or hides the offer view depending on the isLoggedIn status
         */
        private void toggleOfferView(boolean isLoggedIn)
        {
                // Uses the same large-screen split as onCreateView: there the offers are a
                // separate layout, otherwise the grid adapter shows them itself.
                if (AppConfig.isLargeScreen) {
                        // show offer button only if not logged in
                        int visibility = isLoggedIn ? LinearLayout.GONE : LinearLayout.VISIBLE;
                        mOfferLinearLayout.setVisibility(visibility);
                }
                else {
                        // On small screens the adapter is told to hide offers when logged in, e.g.
                        // isLoggedIn true calls setOffersHidden(true).
                        MagazineListAdapter adapter = (MagazineListAdapter) mGridView.getAdapter();
                        adapter.setOffersHidden(isLoggedIn);
                }
        }

        /**
         * Reloads the magazines of the mGridView from its current position. <br> Shows an error dialog
         * if no network connection is available.
         */
        public void refreshMagazinesView()
        {
                MagazineListAdapter adapter = (MagazineListAdapter) mGridView.getAdapter();
                // The current position is read before the network check so a reload resumes from
                // where the grid is.
                int position = adapter.getPosition();

                if (UiState.getInstance().isNetworkAvailable()) {
                        adapter.loadArchive(position);
                }
                else {
                        // The dialog is built on the activity held by UiState rather than
                        // getActivity(); its only button has no listener and just dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(UiState.getInstance().getActivity());
                        builder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection)).setPositiveButton(android.R.string.yes, null);
                        builder.show();
                }
        }
}
