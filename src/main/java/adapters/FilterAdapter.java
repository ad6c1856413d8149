/*
 * Builds filter name cells: each getView call inflates a new filter_gallery_row and writes the
 * label at that position. It then picks love_selec for the position equal to
 * FilterSelection.selectedPosition and love_selec2 for every other position.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlabex.pipcameraeffect.app.R;

import filter.FilterSelection;

public final class FilterAdapter extends ArrayAdapter<String> {
	Bitmap bitmap;
	Context context;
	private String[] labels;

	public FilterAdapter(Context c, String[] labels2) {
		super(c, R.layout.filter_gallery_row, labels2);
		context = c;
		labels = labels2;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.filter_gallery_row, parent,
				false);
		TextView text = (TextView) row.findViewById(R.id.image2);
		text.setText(labels[position]);
		// Both branches set a background explicitly, so a cell's look depends only on whether its
		// position is the selected one.
		int backgroundRes = R.drawable.love_selec2;
		if (FilterSelection.selectedPosition == position)
			backgroundRes = R.drawable.love_selec;

		text.setBackgroundResource(backgroundRes);
		return row;
	}
}
