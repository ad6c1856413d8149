/*
 * Builds sticker grid cells: each getView call inflates a fresh emogi_row and shows the image
 * resource at that position. The cell whose position equals AppConfig.selectedSticker gets a
 * highlight behind its image, so the highlight moves once callers change that value and refresh
 * the grid.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlabex.pipcameraeffect.app.AppConfig;
import com.dorlabex.pipcameraeffect.app.R;

public final class EmojiAdapter extends ArrayAdapter<Integer> {
	Context context;
	private Integer[] items;

	public EmojiAdapter(Context c, Integer[] integers) {
		super(c, R.layout.emogi_row, integers);
		context = c;
		items = integers;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.emogi_row, parent, false);
		ImageView im = (ImageView) row.findViewById(R.id.image2);
		FrameLayout ll=(FrameLayout) row.findViewById(R.id.image2Up);
		// Only the selected cell sets a background; the others keep the one from the freshly
		// inflated layout.
		if(AppConfig.selectedSticker==position)
			ll.setBackgroundResource(R.drawable.grid_sitcker_back);
		

		im.setImageResource(items[position]);
	
		return row;
	}
}
