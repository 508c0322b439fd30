/*
 * Shows an array of labels in the side menu, one row per label. Each label is used as a name and
 * resolved to display text through StringResources when its row is drawn.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.support.StringResources;

import com.mivoza.aycr.android.R;

public class SideMenuAdapter extends BaseAdapter {
	private final Context context;
	private String[] labels;

	public SideMenuAdapter(Context aContext, String[] inLabels) {
		labels = inLabels;
		context = aContext;
	}

	/**
	 * Only swaps the array; this method does not call notifyDataSetChanged itself.
	 */
	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new row is inflated only when none is passed.
		View cellView = convertView;

		/*
		This is just to avoid many view lookups if we can re-use the views
		 */
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cellView = inflater.inflate(R.layout.cell_side_menu, null);
		}
		// Looked up on every call, since no holder is kept.
		TextView textView = cellView.findViewById(R.id.side_menu_text_view);

		textView.setText(StringResources.getStringByName(labels[position]));

		return cellView;
	}
}
