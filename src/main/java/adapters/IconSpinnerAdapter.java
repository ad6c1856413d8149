/*
 * Backs a spinner whose entries pair a text label with the icon from AppConfig.spinnerIcons at the
 * same position. Both the closed view and the drop-down rows inflate spinner_textview anew and
 * style it in different ways. The closed view shows 15sp centered text. Drop-down rows show 17sp
 * text, vertically centered beside the icon, with no padding and a translucent light background.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.pipcameraeffect.app.AppConfig;
import com.dorlabex.pipcameraeffect.app.R;

public final class IconSpinnerAdapter extends ArrayAdapter<String> {
	Context context;
	String[] labels;

	/**
	 * The item count comes from labels1. AppConfig.spinnerIcons is indexed by the same position in
	 * both views, so it needs at least as many entries.
	 */
	public IconSpinnerAdapter(Context con, String[] labels1) {
		// Both overrides inflate spinner_textview themselves, so the layout given here is not what
		// produces the visible rows.
		super(con, R.layout.spinner_textview, labels1);
		context = con;

		labels = labels1;
	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = layoutInflater.inflate(R.layout.spinner_textview,
				parent, false);
		TextView text = (TextView) localView.findViewById(R.id.spinnerText);
		
		text.setText(labels[position]);

		ImageView imageView = (ImageView) localView
				.findViewById(R.id.imageIcon);
		text.setTextSize(17.0F);

		imageView.setImageResource(AppConfig.spinnerIcons[position]);

		text.setTextColor(Color.WHITE);

		
		text.setGravity(Gravity.CENTER_VERTICAL);
		// Padding and background are set on the root view, so they apply to the whole drop-down
		// row and not just the text.
		localView.setPadding(0, 0, 0, 0);
		localView.setBackgroundColor(Color.parseColor("#33F0F0F0"));
		return localView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.spinner_textview, parent,
				false);
		TextView text = (TextView) row.findViewById(R.id.spinnerText);
		ImageView im = (ImageView) row.findViewById(R.id.imageIcon);

		
		
		im.setImageResource(AppConfig.spinnerIcons[position]);
		text.setText(labels[position]);

		text.setTextSize(15.0F);

		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);

		return row;
	}

	boolean enabled = false;
}
