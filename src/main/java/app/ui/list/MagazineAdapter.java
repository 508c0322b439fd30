/*
 * Binds a list of Magazine objects to RecyclerView cells that show a cover image, or a placeholder
 * of the same AppConfig size, and the magazine name. Tapping a cell passes that cell's position to
 * the MagazineListAdapter through loadArchive. setMagazines swaps the whole list and asks for a
 * full rebind.
 */
package app.ui.list;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.AppConfig;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.customized.ImageView;

import java.util.ArrayList;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {

    /**
     * Receives loadArchive calls with the position of the tapped cell.
     */
    private final MagazineListAdapter magazineListener;
    private ArrayList<Magazine> magazines;

    public MagazineAdapter(ArrayList<Magazine> magazines, MagazineListAdapter magazineListener) {
        this.magazines = magazines;
        this.magazineListener = magazineListener;
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    @Override
    public void onBindViewHolder(MagazineViewHolder viewHolder, final int position) {
        // With no list, the cell is logged and left with whatever it showed before.
        if (magazines == null) {
            Log.e("", "magazines are null");
        } else if (magazines.size() >= position) {
            final Magazine magazine = magazines.get(position);
            // A cover name loads that image at the AppConfig item size. Otherwise a placeholder at
            // the same width and height keeps every cell the same dimensions.
            if (magazine.getTitleImageBig() != null) {
                viewHolder.thumbnail.setImageWithName(magazine.getTitleImageBig(), AppConfig.itemWidth, AppConfig.itemHeight);
            } else {
                viewHolder.thumbnail.setNoImage(AppConfig.itemWidth, AppConfig.itemHeight);
            }
            // The listener is set again on each bind, so a recycled cell reports the position it
            // was last bound to, not its earlier one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    magazineListener.loadArchive(position);
                }
            });
            viewHolder.title.setText(magazine.getName());
        }

    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_magazine_overview_recycler, viewGroup, false);
        return new MagazineViewHolder(v);
    }

    public void setMagazines(ArrayList<Magazine> magazines) {
        this.magazines = magazines;
        // A full refresh is used because the new list may differ from the old one at any position.
        this.notifyDataSetChanged();
    }

    public static class MagazineViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MagazineViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.magazineOverviewRecyclerCell_imageView);
            title = view.findViewById(R.id.magazineOverviewRecyclerCell_textView);
        }
    }
}
