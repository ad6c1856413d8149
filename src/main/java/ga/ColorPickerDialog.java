/*
 * Shows a ColorWheelView in an AlertDialog with OK and Cancel buttons. The wheel starts at white.
 * OK passes the wheel's current color to the ColorSelectedListener given to the constructor, and
 * Cancel dismisses the dialog.
 */
package ga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.RelativeLayout;

public final class ColorPickerDialog extends AlertDialog {
	/**
	 * Shared by both buttons. The positive case reads the wheel at click time, so the listener
	 * gets whatever color the user last set by touch.
	 */
	private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				listener.onColorSelected(colorWheel.getColor());
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * {@link ColorWheelView} currently shown in this dialog
	 */
	private ColorWheelView colorWheel;

	/**
	 * Callback for when a color has been selected
	 */
	private final ColorSelectedListener listener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context in which to open the dialog
	 */
	public ColorPickerDialog(final Context context,
			final ColorSelectedListener listener) {
		super(context);

		this.listener = listener;

		RelativeLayout container = new RelativeLayout(context);
		// The wheel gets the container's full size, and its own onMeasure then squares it to the
		// smaller side.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);

		colorWheel = new ColorWheelView(context);
		// setColor only fills the wheel's hsv state and does not redraw. Because it runs before
		// the dialog is shown, the first draw already shows white.
		colorWheel.setColor(Color.WHITE);

		container.addView(colorWheel, layout);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				buttonListener);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				buttonListener);
		setView(container);
	}

	/**
	 * Callback interface for selected color
	 */
	public interface ColorSelectedListener {
		public void onColorSelected(int color);
	}
}
