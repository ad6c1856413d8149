/*
 * Backs a font chooser spinner where each entry shows its label drawn in its own font. fontFiles
 * and labels are parallel arrays indexed by position. Both the closed view and the drop-down rows
 * load that position's typeface from assets under fonts/ by file name.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlabex.pipcameraeffect.app.R;

public final class FontSpinnerAdapter extends ArrayAdapter<String> {

	Context context;
	String[] fontFiles;
	String[] labels;

	public FontSpinnerAdapter(Context c, String[] fonts, String[] labelTexts) {

		// The item count comes from fonts, so labelTexts needs at least as many entries or getView
		// and getDropDownView index past its end.
		super(c, R.layout.text_spinner_row, fonts);

		context = c;

		fontFiles = fonts;

		labels = labelTexts;

	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// The base row is cast to TextView, so the root of text_spinner_row has to be a TextView.
		View view2 = super.getDropDownView(position, convertView,
				parent);
		TextView text = (TextView) view2;
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(false);
		text.setTextColor(Color.WHITE);
		text.setText(labels[position]);
		text.setTextSize(17.0F);
		text.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/" + fontFiles[position]));

		return view2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view;
		text.setTextSize(20);
		text.setTextColor(Color.WHITE);
		text.setText(labels[position]);
		text.setGravity(Gravity.CENTER);
		Typeface face =Typeface.createFromAsset(context.getAssets(),
				"fonts/" + fontFiles[position]);
		text.setTypeface(face);

		return view;
	}

	boolean enabled = false;
}
