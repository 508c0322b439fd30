/*
 * Feeds a list of magazines from one archive file and, on screens that are not large, adds a
 * header row at position 0 that holds a horizontal carousel of the online magazines and three
 * offer buttons. loadArchive picks an online magazine by index and fetches its archive file list
 * through the MagazineManager singleton, first fetching the online list if it is empty. It then
 * points the magazines field at the manager's file list and updates the carousel. getView binds
 * each row from that field, shows download state from UiState, and flips cells between a default
 * face and an info face, remembering flipped magazines in expandedIdents.
 */
package app.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.customized.ImageView;
import com.mivoza.aycr.android.ui.customized.OfferButtonView;

import app.callback.Callback;
import app.callback.LoadListener;
import app.core.AppActions;
import app.core.MagazineManager;
import app.core.UiState;
import app.support.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for the magazine lists in the overview fragments
 */
public class MagazineListAdapter extends BaseAdapter implements Callback {

	private static final Logger LOG = LoggerFactory.getLogger("brieden.aycr");

	/**
	 * Rows of the list: empty while a load runs, then whatever getFileMagazines returned; getCount
	 * and getView read it.
	 */
	private ArrayList<Magazine> magazines;
	private final Context context;
	/**
	 * Carousel adapter, set either by setMagazineAdapter or when the header cell is built; it
	 * stays null until one of these happens, so the load callbacks check it first.
	 */
	private MagazineAdapter magazineAdapter;
	/**
	 * Idents of magazines whose cell shows the info face; it outlives view recycling, so getView
	 * can restore the face for whichever cell shows that magazine next.
	 */
	private final List<Integer> expandedIdents;
	/**
	 * offerLayout and firstOfferButton are assigned only when the header cell is built; until then
	 * setOffersHidden does nothing.
	 */
	private LinearLayout offerLayout;
	/**
	 * The header view, built on the first request for position 0 and returned for every later
	 * request.
	 */
	private View cachedView;
	private OfferButtonView firstOfferButton;
	/**
	 * Index into the online magazine list of the archive being shown; loadArchive sets it before
	 * the fetch, so it changes even when the load fails.
	 */
	private int position = 0;

	public MagazineListAdapter(Context aContext) {
		context = aContext;
		expandedIdents = new ArrayList<>();
		magazines = new ArrayList<Magazine>();
		// Registers this adapter as the manager's Callback before any load starts, so onComplete
		// can redraw the list.
		MagazineManager.getInstance().setListener(this);
		if (UiState.getInstance().isNetworkAvailable()) {
			loadArchive(position);
		} else {
			// Without network, only an alert is shown, built on UiState's activity; nothing loads
			// until loadArchive is called again.
			AlertDialog.Builder builder = new AlertDialog.Builder(UiState.getInstance().getActivity());
			builder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
					.setPositiveButton(android.R.string.yes, null);
			builder.show();
		}
	}

	@Override
	public void onComplete() {
		this.notifyDataSetChanged();
	}

	/**
	 * Hands on the carousel adapter that OverviewFragment creates on large screens, where no
	 * header cell builds one.
	 */
	public void setMagazineAdapter(MagazineAdapter magazineAdapter) {
		this.magazineAdapter = magazineAdapter;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int getCount() {
		if (magazines != null) {
			// One extra row for the header on screens that are not large: 3 magazines give a count
			// of 4 there and 3 on a large screen.
			return magazines.size() + ( !AppConfig.isLargeScreen ? 1 : 0);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Reads the manager's file list directly with the same header offset: on a small screen,
		// position 2 maps to index 1; on a large screen, it maps to index 2.
		return MagazineManager.getInstance().getFileMagazines().get(position - (!AppConfig.isLargeScreen ? 1 : 0));
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the file list, so the header row on a small screen gets -1.
		return position - (!AppConfig.isLargeScreen ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		if (AppConfig.isLargeScreen) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the header row, which exists only at position 0 on screens that are not
		// large.
		if (position == 0 && !AppConfig.isLargeScreen) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			// The header cell is built once and reused afterwards
			convertView = cachedView;
			// The passed convertView is ignored for the header, so the list always gets the one
			// cached instance.
			if (cachedView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RecyclerView recyclerView;
				convertView = inflater.inflate(R.layout.cell_overview_overview_fragment, null);
				recyclerView = convertView.findViewById(R.id.overview_fragment_magazine_recycler_view);
				// Keeps and prefetches up to 25 carousel items, so scrolling back does not rebind
				// covers.
				recyclerView.setItemViewCacheSize(25);
				recyclerView.setHasFixedSize(true);
				LinearLayoutManager layoutManager = new LinearLayoutManager(convertView.getContext(), LinearLayoutManager.HORIZONTAL, false);
				layoutManager.setItemPrefetchEnabled(true);
				layoutManager.setInitialPrefetchItemCount(25);

				recyclerView.setLayoutManager(layoutManager);
				// The carousel starts with the online list as it stands now; later loads push
				// fresh lists through setMagazines.
				ArrayList<Magazine> magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getOnlineMagazines();
				// Replaces any adapter handed in through setMagazineAdapter, so later loads update
				// this carousel.
				magazineAdapter = new MagazineAdapter(magazines, this);
				recyclerView.setAdapter(magazineAdapter);

				offerLayout = convertView.findViewById(R.id.overview_offer_layout);
				firstOfferButton = convertView.findViewById(R.id.overview_first_offer_button);
				firstOfferButton.setBottomText(R.string.offer_bottom_first);
				firstOfferButton.setLowerRightText(R.string.offer_lower_right);
				firstOfferButton.setUpperLeftText(R.string.offer_upper_left);
				firstOfferButton.setOfferPriceImage(R.drawable.price_2);
				firstOfferButton.setOfferPriceImageRight(R.drawable.price_99);
				// Each offer button opens registration with its own AppConfig URL: twelve, six and
				// three months, in that order.
				firstOfferButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppActions.getInstance().showRegister(AppConfig.twelveMonthUrl);
					}
				});

				OfferButtonView secondOfferButton = convertView.findViewById(R.id.overview_second_offer_button);
				secondOfferButton.setBottomText(R.string.offer_bottom_second);
				secondOfferButton.setLowerRightText(R.string.offer_lower_right);
				secondOfferButton.setUpperLeftText(R.string.offer_upper_left);
				secondOfferButton.setOfferPriceImage(R.drawable.price_4);
				secondOfferButton.setOfferPriceImageRight(R.drawable.price_99);
				secondOfferButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppActions.getInstance().showRegister(AppConfig.sixMonthUrl);
					}
				});
				OfferButtonView thirdOfferButton = convertView.findViewById(R.id.overview_third_offer_button);
				thirdOfferButton.setBottomText(R.string.offer_bottom_third);
				thirdOfferButton.setLowerRightText(R.string.offer_lower_right);
				thirdOfferButton.setUpperLeftText(R.string.offer_upper_left);
				thirdOfferButton.setOfferPriceImage(R.drawable.price_5);
				thirdOfferButton.setOfferPriceImageRight(R.drawable.price_99);
				thirdOfferButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppActions.getInstance().showRegister(AppConfig.threeMonthUrl);
					}
				});
				// Must follow the assignment of offerLayout and firstOfferButton, since
				// setOffersHidden does nothing while offerLayout is null; logged-in users see no
				// offers.
				setOffersHidden(UiState.getInstance().isLoggedIn());
				cachedView = convertView;
			}

			return convertView;
		} else {

			Magazine magazine = null;
			if (magazines != null) {
				if (magazines.size() >= 1) {
					// Subtracts the header offset; with an empty list magazine stays null and the
					// cell keeps whatever it showed before.
					magazine = magazines.get(position-(!AppConfig.isLargeScreen ? 1 : 0));
				}

				CellHolder cellHolder;

				View cellView = null;

				/*
				This is just to avoid many view lookups if we can re-use the views
				*/
				if (convertView == null) {
					// A new cell gets all its child views looked up once and stored as its tag in
					// a CellHolder.
					LayoutInflater inflater = (LayoutInflater)
							context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					cellView = inflater.inflate(R.layout.cell_overview_fragment, null);
					cellHolder = new CellHolder();
					cellHolder.progressBar = cellView.findViewById(R.id.cell_overview_fragment_progressBar);
					cellHolder.buttonLayout = cellView.findViewById(R.id.cell_overview_fragment_button_layout);
					cellHolder.readButton = cellView.findViewById(R.id.cell_overview_fragment_button1);
					cellHolder.imageLayout = cellView.findViewById(R.id.magazine_image_layout);
					cellHolder.coverImage = cellView.findViewById(R.id.cell_overview_fragment_imageView);
					cellHolder.titleView = cellView.findViewById(R.id.cell_overview_fragment_title_textView);
					cellHolder.issueView = cellView.findViewById(R.id.cell_overview_fragment_issue_textView);
					cellHolder.text1View = cellView.findViewById(R.id.cell_overview_fragment_text1_textView);
					cellHolder.text2View = cellView.findViewById(R.id.cell_overview_fragment_text2_textView);
					cellHolder.infoButton = cellView.findViewById(R.id.magazine_info_button);
					cellHolder.defaultLayout = cellView.findViewById(R.id.overview_magazine_cell_layout_default);
					cellHolder.infoLayout = cellView.findViewById(R.id.overview_magazine_cell_layout_info);
					cellHolder.defaultButton = cellView.findViewById(R.id.magazine_default_button);

					cellHolder.infoTitleView = cellView.findViewById(R.id.cell_overview_info_title_textView);
					cellHolder.infoIssueView = cellView.findViewById(R.id.cell_overview_info_issue_textView);
					cellHolder.infoText1View = cellView.findViewById(R.id.cell_overview_info_text1_textView);
					cellHolder.infoText2View = cellView.findViewById(R.id.cell_overview_info_text2_textView);
					cellHolder.infoText3View = cellView.findViewById(R.id.cell_overview_info_text3_textView);
					cellHolder.infoText4View = cellView.findViewById(R.id.cell_overview_info_text4_textView);
					cellHolder.infoText5View = cellView.findViewById(R.id.cell_overview_info_text5_textView);

					cellView.setTag(cellHolder);
				} else {
					// A recycled cell may have shown another magazine, so every field below is set
					// again.
					cellHolder = (CellHolder)convertView.getTag();
					if(LOG.isDebugEnabled())
						LOG.debug("Recycling view: " + position);
					cellView = convertView;
				}

			/*
			This listener keeps a reference to the magazine of this cell.
			 */
				final Magazine capturedMagazine = magazine;
				View.OnClickListener buttonListener;
				buttonListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LOG.info("Magazine clicked");
						if (capturedMagazine != null) {
							AppActions.getInstance().openMagazine(capturedMagazine);
						}
						// Runs on every click, even when the cell has no magazine.
						MagazineManager.getInstance().ignoreProgress(0);
					}
				};
				cellHolder.imageLayout.setOnClickListener(buttonListener);
				cellHolder.readButton.setOnClickListener(buttonListener);

				if (magazine != null) {
					// While a download runs, the progress bar replaces the buttons and shows the
					// progress UiState keeps for this ident.
					if (UiState.getInstance().isDownloading(magazine.getIdent())) {
						cellHolder.progressBar.setVisibility(View.VISIBLE);
						cellHolder.buttonLayout.setVisibility(View.INVISIBLE);
						cellHolder.progressBar.setProgress(UiState.getInstance().getProgress(magazine.getIdent()));
					} else {
						cellHolder.progressBar.setVisibility(View.INVISIBLE);
						cellHolder.buttonLayout.setVisibility(View.VISIBLE);
						// Clears the bar a recycled cell may still show and sets its maximum to
						// 100.
						cellHolder.progressBar.setProgress(0);
						cellHolder.progressBar.setMax(100);
					}

					// Downloaded issues get the black button with the show label; the others get
					// the green one.
					if (MagazineManager.getInstance().isDownloaded(magazine.getIdent())) {
						cellHolder.readButton.setText(R.string.magazine_overview_button1_show);
						cellHolder.readButton.setBackgroundResource(R.drawable.rounded_button_black);
					} else {
						cellHolder.readButton.setText(R.string.magazine_overview_button1);
						cellHolder.readButton.setBackgroundResource(R.drawable.rounded_button_green);
					}

					// Resets to the default face because a recycled cell may still show the info
					// face; the expanded check further down flips it back when needed.
					cellHolder.infoLayout.setVisibility(View.GONE);
					cellHolder.defaultLayout.setVisibility(View.VISIBLE);

					// Loads the cover by name when one is set; otherwise a placeholder is shown at
					// the same AppConfig item size.
					if (magazine.getTitleImageBig() != null && magazine.getTitleImageBig().length() > 0) {
						cellHolder.coverImage.setImageWithName(magazine.getTitleImageBig(), AppConfig.itemWidth, AppConfig.itemHeight);
					} else {
						cellHolder.coverImage.setNoImage(AppConfig.itemWidth, AppConfig.itemHeight);
					}

					cellHolder.titleView.setText(magazine.getName());
					cellHolder.issueView.setText(context.getResources().getString(R.string.cell_overview_issue, magazine.getIssue(), magazine.getYearOfPublication()));
					cellHolder.text1View.setText(magazine.getSubject1());
					cellHolder.text2View.setText(magazine.getSubject2());
				}

				// Final copies so the click listeners below can switch the faces of this cell.
				final RelativeLayout defaultLayout = cellHolder.defaultLayout;
				final RelativeLayout infoLayout = cellHolder.infoLayout;

				// Toggles between the faces; before showing the info face it is given at least the
				// measured height of the default face, so the cell does not shrink.
				cellHolder.infoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (defaultLayout.getVisibility() != View.VISIBLE) {
							defaultLayout.setVisibility(View.VISIBLE);
							infoLayout.setVisibility(View.GONE);
							// Removes only the first matching entry, which balances the one add
							// made per flip to the info face.
							for (int i = 0; i < expandedIdents.size(); i++) {
								if (expandedIdents.get(i) == capturedMagazine.getIdent()) {
									expandedIdents.remove(i);
									break;
								}
							}
						} else {
							infoLayout.setMinimumHeight(defaultLayout.getMeasuredHeight());
							defaultLayout.setVisibility(View.GONE);
							infoLayout.setVisibility(View.VISIBLE);
							expandedIdents.add(capturedMagazine.getIdent());
						}
					}
				});
				// Same toggle as the info button, but it does not set the minimum height.
				cellHolder.defaultButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (defaultLayout.getVisibility() != View.VISIBLE) {
							defaultLayout.setVisibility(View.VISIBLE);
							infoLayout.setVisibility(View.GONE);
							for (int i = 0; i < expandedIdents.size(); i++) {
								if (expandedIdents.get(i) == capturedMagazine.getIdent()) {
									expandedIdents.remove(i);
									break;
								}
							}
						} else {
							defaultLayout.setVisibility(View.GONE);
							infoLayout.setVisibility(View.VISIBLE);
							expandedIdents.add(capturedMagazine.getIdent());
						}
					}
				});
				if (magazine != null) {
					cellHolder.infoTitleView.setText(magazine.getName());
					cellHolder.infoIssueView.setText(context.getResources().getString(R.string.cell_overview_issue, magazine.getIssue(), magazine.getYearOfPublication()));
					cellHolder.infoText1View.setText(context.getString(R.string.cell_overview_separator, magazine.getSubject1()));
					cellHolder.infoText2View.setText(context.getString(R.string.cell_overview_separator, magazine.getSubject2()));
					cellHolder.infoText3View.setText(context.getString(R.string.cell_overview_separator, magazine.getSubject3()));
					cellHolder.infoText4View.setText(context.getString(R.string.cell_overview_separator, magazine.getSubject4()));
					cellHolder.infoText5View.setText(context.getString(R.string.cell_overview_separator, magazine.getSubject5()));

					// Restores the info face for a magazine flipped earlier, even when the cell
					// was recycled in between.
					if (expandedIdents.contains(magazine.getIdent())) {
						infoLayout.setMinimumHeight(defaultLayout.getMeasuredHeight());
						defaultLayout.setVisibility(View.GONE);
						infoLayout.setVisibility(View.VISIBLE);
					}
				}
				return cellView;
			} else
				return convertView;
		}
	}

	/**
	 * Loads the archive of the online magazine at index, which must lie within the online list
	 * once that list is loaded. It shows the progress dialog at once; every callback path hides it
	 * again.
	 */
	public void loadArchive(final int index) {
		UiState.getInstance().showProgressDialog();
		position = index;
		if (magazines == null)
			magazines = new ArrayList<Magazine>();
		else {
			// A new list, since after a load the field holds the manager's shared file list; the
			// grid is told that its rows are gone.
			magazines = new ArrayList<Magazine>();
			// Tells the list that its rows are gone before the fetch starts.
			notifyDataSetChanged();
		}

		// The online list is fetched first only when it is missing or empty; either way the
		// archive file is then looked up by index.
		if (MagazineManager.getInstance().getOnlineMagazines() == null || MagazineManager.getInstance().getOnlineMagazines().isEmpty()) {
			MagazineManager.getInstance().fetchOnlineMagazines(false, new LoadListener() {
				@Override
				public void didFinishLoading() {
					MagazineManager.getInstance().fetchMagazineListForFile(MagazineManager.getInstance().getOnlineMagazines().get(index).getArchiveFileName(), new LoadListener() {
						@Override
						public void didFinishLoading() {
							// The field takes the manager's file list; the local variable on the
							// next line has the same name and carries the online list to the
							// carousel instead.
							magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getFileMagazines();
							ArrayList<Magazine> magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getOnlineMagazines();
							// null while no header cell has built the carousel; it is built with the
							// current online list then
							if (magazineAdapter != null) {
								magazineAdapter.setMagazines(magazines);
							}
							UiState.getInstance().hideProgressDialog();
						}

						@Override
						public void didFinishLoadingWithError() {
							// On a failed file fetch, the dialog is hidden and an alert is built
							// on the adapter's context.
							UiState.getInstance().hideProgressDialog();
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
									.setPositiveButton(android.R.string.ok, null);
							builder.show();
						}
					});
				}

				@Override
				public void didFinishLoadingWithError() {
					// A failed online fetch ends here without any file fetch.
					UiState.getInstance().hideProgressDialog();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
							.setPositiveButton(android.R.string.ok, null);
					builder.show();
				}
			});
		} else {
			MagazineManager.getInstance().fetchMagazineListForFile(MagazineManager.getInstance().getOnlineMagazines().get(index).getArchiveFileName(), new LoadListener() {
				@Override
				public void didFinishLoading() {
					// Same success steps as the chained branch above: the field gets the file
					// list, and the carousel gets the online list.
					magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getFileMagazines();
					ArrayList<Magazine> magazines = (ArrayList<Magazine>) MagazineManager.getInstance().getOnlineMagazines();
					if (magazineAdapter != null) {
						magazineAdapter.setMagazines(magazines);
					}
					UiState.getInstance().hideProgressDialog();
				}

				@Override
				public void didFinishLoadingWithError() {
					UiState.getInstance().hideProgressDialog();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
							.setPositiveButton(android.R.string.ok, null);
					builder.show();
				}
			});
		}
	}

	/**
	 * Hides or shows the offers. It has no effect before the header exists; the header applies the
	 * login state itself when it is built.
	 */
	public void setOffersHidden(boolean hidden) {
		if (offerLayout != null) {
			firstOfferButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
			offerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * View lookups of one list cell, stored as the cell's tag so recycled cells skip findViewById.
	 */
	private static class CellHolder {
		Button readButton;
		LinearLayout imageLayout;
		ImageView coverImage;
		TextView titleView;
		TextView issueView;
		TextView text1View;
		TextView text2View;
		RelativeLayout defaultLayout;
		RelativeLayout infoLayout;
		LinearLayout buttonLayout;

		ImageButton defaultButton;
		ImageButton infoButton;

		TextView infoTitleView;
		TextView infoIssueView;
		TextView infoText1View;
		TextView infoText2View;
		TextView infoText3View;
		TextView infoText4View;
		TextView infoText5View;
		ProgressBar progressBar;
	}
}
