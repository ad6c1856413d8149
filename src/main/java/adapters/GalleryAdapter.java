/*
 * Builds frame thumbnail cells: each getView call inflates a new gallery_row and shows the image
 * resource at that position. The cell matching AppConfig.selectedFrame gets effectsback2 behind
 * its overlay image, and the last item gets a red background.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorlabex.pipcameraeffect.app.AppConfig;
import com.dorlabex.pipcameraeffect.app.R;

public final class GalleryAdapter extends ArrayAdapter<Integer> {
	Context context;
	private Integer[] items;

	public GalleryAdapter(Context c, Integer[] integers) {
		super(c, R.layout.gallery_row, integers);
		context = c;
		items = integers;

	}

	@SuppressLint("ViewHolder")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.gallery_row, parent, false);
		ImageView im = (ImageView) row.findViewById(R.id.image2);
		ImageView ll=(ImageView) row.findViewById(R.id.image2Up);
		if(AppConfig.selectedFrame==position)ll.setBackgroundResource(R.drawable.effectsback2);
		// With 5 items only position 4 matches, so the final entry alone gets the red backdrop
		// behind its image.
		if (position==  items.length-1) {
			im.setBackgroundColor(Color.RED);
		};
			im.setImageResource(items[position]);
		return row;
	}
}
