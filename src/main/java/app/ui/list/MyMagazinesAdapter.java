/*
 * Drives a list view from the magazines held by MagazineManager. For each row it fills in the
 * title, issue line, cover and read stamp, and wires show, read-toggle and delete buttons. The
 * adapter keeps no list of its own: count, item and row lookups all call getMagazines() each time.
 * Ordering changes therefore reach the screen by sorting that list and then calling
 * notifyDataSetChanged. As a Callback, onComplete does the same refresh. Row taps through
 * onItemClick and the show button both open the magazine through AppActions.
 */
package app.ui.list;

import androidx.core.content.res.ResourcesCompat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.callback.Callback;
import app.core.AppActions;
import app.core.MagazineManager;
import app.core.UiState;
import app.support.AppConfig;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.MyMagazinesFragment;
import com.mivoza.aycr.android.ui.customized.ImageView;

import java.util.Collections;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyMagazinesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Callback {
    private static final Logger LOGGER = LoggerFactory.getLogger("brieden.aycr"); //$NON-NLS-1$
    private final Context context;
    /**
     * Orders by year of publication, newest first, then by issue number, highest first.
     */
    private final Comparator<Magazine> yearComparator;
    private final Comparator<Magazine> nameComparator;

    public MyMagazinesAdapter(Context context) {
        this.context = context;
        this.nameComparator = new Comparator<Magazine>() {
            @Override
            public int compare(Magazine lhs, Magazine rhs) {
                // Case-insensitive ascending order by name.
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        };
        this.yearComparator = new Comparator<Magazine>() {
            @Override
            public int compare(Magazine lhs, Magazine rhs) {

                int leftYear = lhs.getYearOfPublication();
                int rightYear = rhs.getYearOfPublication();

                // Example: (2020, issue 3) sorts before (2019, issue 12). Within 2020, issue 5
                // sorts before issue 2 because rhs is compared to lhs.
                if (leftYear > rightYear) {
                    return -1;
                } else if (rightYear > leftYear) {
                    return 1;
                } else {
                    return Integer.compare(rhs.getIssue(), lhs.getIssue());
                }
            }
        };
    }

    @Override
    public void onComplete() {
        // Lets this adapter serve as a completion callback, so finished work elsewhere redraws the
        // rows.
        this.notifyDataSetChanged();
    }

    public void sortByYear() {
        // Sorts the list returned by getMagazines, then refreshes. The rows only follow the new
        // order if that call returns the same list that getCount and getView read.
        Collections.sort(MagazineManager.getInstance().getMagazines(), yearComparator);
        onComplete();
    }

    public void sortByName() {
        Collections.sort(MagazineManager.getInstance().getMagazines(), nameComparator);
        onComplete();
    }

    @Override
    public int getCount() {
        return MagazineManager.getInstance().getMagazines().size();
    }

    @Override
    public Object getItem(int position) {
        return MagazineManager.getInstance().getMagazines().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a sort the same id can name a different magazine.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Magazine magazine = MagazineManager.getInstance().getMagazines().get(position);

        View v;
        // Reuses a recycled row when offered. Otherwise it inflates a new one with no parent, and
        // every field below is then rewritten so no old values remain.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_my_magazines_fragment, null);
        } else {
            v = convertView;
        }

        TextView title = v.findViewById(R.id.cell_my_magazines_title_textView);
        TextView issue = v.findViewById(R.id.cell_my_magazines_issue_textView);
        Button showButton = v.findViewById(R.id.cell_my_magazine_show_button);
        Button readButton = v.findViewById(R.id.cell_my_magazine_read_button);
        Button deleteButton = v.findViewById(R.id.cell_my_magazine_delete_button);
        ImageView thumbnail = v.findViewById(R.id.cell_my_magazines_imageView);

        android.widget.ImageView stampImageView = v.findViewById(R.id.cell_my_magazines_read_imageView);

        // The stamp's width is always taken from the read banderole, even when the unread one is
        // shown.
        Drawable stampDrawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.banderole_read, null);
        int stampWidth = stampDrawable.getIntrinsicWidth();

        // The left padding pushes the stamp to the right edge of an item-width area. For example,
        // an itemWidth of 300 and a stamp 100 wide give a left padding of 200.
        stampImageView.setPadding(AppConfig.itemWidth - stampWidth, 0, 0, 0);

        // The button text offers the opposite of the current state, and the stamp shows the
        // current state.
        if (magazine.isRead()) {
            readButton.setText(R.string.my_magazine_unread_button);
            stampImageView.setImageResource(R.drawable.banderole_read);

        } else {
            readButton.setText(R.string.my_magazine_read_button);
            stampImageView.setImageResource(R.drawable.banderole_unread);
        }

        // A null or empty cover name both fall back to the placeholder at the same size.
        if (magazine.getTitleImageBig() != null && magazine.getTitleImageBig().length() > 0) {
            thumbnail.setImageWithName(magazine.getTitleImageBig(), AppConfig.itemWidth, AppConfig.itemHeight);
        } else {
            thumbnail.setNoImage(AppConfig.itemWidth, AppConfig.itemHeight);
        }

        title.setText(magazine.getName());
        // Fills the issue format string with the issue number and then the year.
        issue.setText(context.getResources().getString(R.string.cell_overview_issue, magazine.getIssue(), magazine.getYearOfPublication()));

        // Opens the magazine, then calls ignoreProgress(0) on the manager; a plain row tap through
        // onItemClick skips that second call.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.info("Magazine clicked");
                AppActions.getInstance().openMagazine(magazine);
                MagazineManager.getInstance().ignoreProgress(0);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The OK label sits on the negative button and runs the deletion. Cancel sits on
                // the positive button and only closes the dialog.
                builder.setMessage(context.getString(R.string.confirm_delete))
                        .setPositiveButton(android.R.string.cancel, null)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by ident, then removes the object from the manager's
                                // list. removeMagazineFromFile runs only when the list still has
                                // entries after that removal.
                                MagazineManager.getInstance().deleteMagazine(magazine.getIdent());
                                MagazineManager.getInstance().removeMagazine(magazine);

                                if (MagazineManager.getInstance().getMagazines().size() > 0)
                                    MagazineManager.getInstance().removeMagazineFromFile(magazine);

                                // Requires the current UiState fragment to be a
                                // MyMagazinesFragment, or the cast throws ClassCastException.
                                // showEmptyLabel is called after every deletion.
                                MyMagazinesFragment fragment = (MyMagazinesFragment) UiState.getInstance().getFragment();
                                fragment.showEmptyLabel();
                            }
                        });
                builder.show();
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the negated flag to the manager; this row's button text and stamp change
                // only when the row is drawn again.
                MagazineManager.getInstance().updateReadState(magazine, !magazine.isRead());
            }
        });

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same shared list and position as getView, so the tapped row and the opened
        // magazine match as long as the list has not changed since the last refresh.
        AppActions.getInstance().openMagazine(MagazineManager.getInstance().getMagazines().get(position));
    }
}
