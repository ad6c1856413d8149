/*
 * Draws an HSV color picker: a hue and saturation disc in the center, a right half-ring that sets
 * brightness with a triangle marker outside it, and a left half-ring previewing the current color.
 * The hsv array holds the chosen color. onTouchEvent writes to it, and onDraw derives the preview,
 * the brightness gradient and both markers from it. onSizeChanged has to run before onDraw, since
 * it builds the radii, paths, rotation matrix and disc bitmap that drawing reads.
 */
package ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public final class ColorWheelView extends View {
	/**
	 * Sizes of the view parts in percent of the view width.
	 */
	private final int markerSizePercent = 4;
	private final int ringWidthPercent = 5;
	private final int paddingPercent = 2;
	/**
	 * As onSizeChanged applies them, gapPercent sets the thickness of the brightness ring, and
	 * ringWidthPercent sets the space between the disc and that ring.
	 */
	private final int gapPercent = 10;

	private Paint ringOutlinePaint;

	private int ringWidth, padding, markerSize, gap, valueRadius,
			outerRadius;
	/**
	 * Left half of the ring, filled with the current color. hueRingBackPath is the right half,
	 * filled with the brightness gradient.
	 */
	private Path hueRingPath;
	private Path hueRingBackPath;

	private Paint hsvPaint;
	/**
	 * Last chosen color. All other state derived from this.
	 */
	private float[] hsv = { 0f, 0f, 1f };
	/**
	 * Used for drawing the brightness ring.
	 */
	private Paint sweepPaint;

	/**
	 * Paint for drawing color wheel.
	 */
	private Paint wheelPaint;
	/**
	 * Matrix for rotating the brightness ring gradient.
	 */
	private Matrix rotationMatrix;

	private RectF outerRect;
	private RectF innerRect;
	private RectF selectorRect;
	/**
	 * Paint for the brightness marker triangle.
	 */
	private Paint trianglePaint;

	private Paint valueLinePaint;

	/**
	 * Path for drawing the brightness marker triangle.
	 */
	private Path markerPath;
	/**
	 * The disc is rendered once per size change, so onDraw only copies it; radius is half its
	 * width.
	 */
	private Bitmap wheelBitmap;
	private int radius;

	public ColorWheelView(Context context) {
		super(context);

		ringOutlinePaint = new Paint();
		ringOutlinePaint.setStyle(Paint.Style.STROKE);
		ringOutlinePaint.setStrokeWidth(2.0f);
		ringOutlinePaint.setARGB(128, 0, 0, 0);

		valueLinePaint = new Paint();
		valueLinePaint.setStyle(Paint.Style.STROKE);
		valueLinePaint.setStrokeWidth(2.0f);

		trianglePaint = new Paint();

		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);

		sweepPaint = new Paint();

		sweepPaint.setAntiAlias(true);
		sweepPaint.setDither(true);

		hsvPaint = new Paint();
		hsvPaint.setAntiAlias(true);

		hueRingPath = new Path();
		hueRingBackPath = new Path();
		markerPath = new Path();

		outerRect = new RectF();
		innerRect = new RectF();

		selectorRect = new RectF();
	}

	/**
	 * Returns the selected HSV color as a packed integer
	 * 
	 * @return The color
	 */
	public final int getColor() {
		return Color.HSVToColor(hsv);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected final void onDraw(Canvas canvas) {

		int centerX = getWidth() / 2;

		int centerY = getHeight() / 2;
		canvas.drawBitmap(wheelBitmap, centerX - radius, centerY - radius, null);
		hsvPaint.setColor(Color.HSVToColor(hsv));

		canvas.drawPath(hueRingPath, hsvPaint);

		// Only the right half is drawn with this sweep, so it runs from black at the top to the
		// current hue and saturation at full value at the bottom.
		final float[] hsvColor = new float[] { hsv[0], hsv[1], 1f };

		final int[] colors = new int[] { Color.BLACK, Color.HSVToColor(hsvColor),
				Color.WHITE };

		Shader sweep = new SweepGradient(centerX, centerY, colors, null);

		sweep.setLocalMatrix(rotationMatrix);

		sweepPaint.setShader(sweep);
		canvas.drawPath(hueRingBackPath, sweepPaint);

		// draw selector
		float angle = (float) Math.toRadians(hsv[0]);
		float size = radius * 0.075f;
		final float half = size / 2f;
		// Negating cos and sin undoes the +180 that onTouchEvent adds to hue. With radius 116, hue
		// 180 and saturation 0.5 give x = 58, y = 0, which is right of center where such a touch
		// lands.
		double x = (int) (-Math.cos(angle) * hsv[1] * radius);
		double y = (int) (-Math.sin(angle) * hsv[1] * radius);

		float left = (int) (x + centerX - half);
		float top = (int) (y + centerY - half);
		selectorRect
				.set(left, top, left + size, top + size);
		canvas.drawOval(selectorRect, ringOutlinePaint);

		// draw line in brightness
		valueLinePaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1 - hsv[2] }));
		// Value maps to an angle: -π/2 at the top for 0, 0 at the right for 0.5 and π/2 at the
		// bottom for 1, the inverse of the mapping in onTouchEvent.
		double p = (-0.5f + hsv[2]) * Math.PI;
		float cosp = (float) Math.cos(p);
		float sinp = (float) Math.sin(p);
		canvas.drawLine(valueRadius * cosp + centerX, valueRadius * sinp + centerY,
				outerRadius * cosp + centerX, outerRadius * sinp + centerY, valueLinePaint);
		// end draw line in brightness

		// draw triangle
		if (markerSize > 0) {
			// The tip touches the ring's outer edge, and the base lies markerSize further out,
			// π/96 to either side of the value angle.
			double val = (-0.5f + hsv[2]) * Math.PI;
			double val2 = val + Math.PI / 96;
			double val3 = val - Math.PI / 96;

			double x2 = outerRadius * Math.cos(val);
			double y2 = outerRadius * Math.sin(val);
			double x3 = ((double) outerRadius + markerSize) * Math.cos(val2);
			double y3 = ((double) outerRadius + markerSize) * Math.sin(val2);
			double x4 = ((double) outerRadius + markerSize) * Math.cos(val3);
			double y4 = ((double) outerRadius + markerSize) * Math.sin(val3);

			markerPath.reset();
			markerPath.moveTo((float) x2 + centerX, (float) y2 + centerY);
			markerPath.lineTo((float) x3 + centerX, (float) y3 + centerY);
			markerPath.lineTo((float) x4 + centerX, (float) y4 + centerY);
			markerPath.lineTo((float) x2 + centerX, (float) y2 + centerY);

			// fill with this color
			trianglePaint.setColor(Color.HSVToColor(hsv));
			trianglePaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(markerPath, trianglePaint);

			// stroke with black
			trianglePaint.setStyle(Paint.Style.STROKE);
			trianglePaint.setStrokeJoin(Paint.Join.ROUND);
			trianglePaint.setColor(Color.BLACK);
			canvas.drawPath(markerPath, trianglePaint);
		}
		// end draw triangle
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The smaller offered size becomes both sides, keeping the view square so onSizeChanged
		// can size everything from the width.
		int chosenDimension = Math.min(width, height);
		setMeasuredDimension(chosenDimension, chosenDimension);
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			hsv = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putFloatArray("color", hsv);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		int cx = w / 2;
		int cy = h / 2;

		// With w = 400: ringWidth 20, padding 8, markerSize 16 and gap 40. That gives outerRadius
		// 176, valueRadius 136, radius 116 and a disc bitmap 232 pixels square.
		ringWidth = w * ringWidthPercent / 100;
		padding = w * paddingPercent / 100;
		markerSize = w * markerSizePercent / 100;
		gap = w * gapPercent / 100;

		// radii from the outside in: brightness ring, its inner edge, color wheel

		outerRadius = cx - padding - markerSize;
		valueRadius = outerRadius - gap;
		radius = valueRadius - ringWidth;

		outerRect.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy
				+ outerRadius);
		innerRect.set(cx - valueRadius, cy - valueRadius, cx + valueRadius, cy
				+ valueRadius);

		int targetRadius = radius;
		Bitmap bitmap = Bitmap.createBitmap(targetRadius * 2, targetRadius * 2,
				Bitmap.Config.ARGB_8888);

		final int count = 12;
		final int[] colors = new int[count + 1];
		float[] hsv = new float[] { 0, 1, 1 };
		// Thirteen stops 30 degrees of hue apart, starting at 180. The last repeats the first, so
		// the sweep closes without a seam at its start on the right, where touches also read hue
		// 180.
		for (int i = 0; i < colors.length; i++) {
			hsv[0] = (180 + 30 * i) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}
		colors[count] = colors[0];
		Shader sweep = new SweepGradient(targetRadius, targetRadius, colors,
				null);
		// White fading to transparent over the radius, drawn over the hues, gives saturation 0 at
		// the center and 1 at the edge. This matches distance / radius in onTouchEvent.
		Shader radial = new RadialGradient(targetRadius, targetRadius, radius,
				Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
		ComposeShader shader = new ComposeShader(sweep, radial,
				PorterDuff.Mode.SRC_OVER);
		wheelPaint.setShader(shader);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(targetRadius, targetRadius, radius, wheelPaint);
		wheelBitmap = bitmap;

		rotationMatrix = new Matrix();
		rotationMatrix.preRotate(270, cx, cy);

		hueRingPath.reset();
		hueRingBackPath.reset();
		// Arc angles run clockwise from the right. This traces the outer edge from top to bottom
		// through the left, then the inner edge back up.
		hueRingPath.arcTo(outerRect, 270, -180);
		hueRingPath.arcTo(innerRect, 90, 180);

		hueRingBackPath.arcTo(outerRect, 270, 180);
		hueRingBackPath.arcTo(innerRect, 90, -180);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// continue to handle the touch
			break;
		default:
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		int cx = x - getWidth() / 2;
		int cy = y - getHeight() / 2;
		double distance = Math.sqrt(cx * cx + cy * cy);

		// Inside the disc, a touch sets hue and saturation. With radius 116, a touch 58 pixels
		// straight below center gives atan2 of 90°, so hue 270 and saturation 0.5.
		if (distance <= radius) {
			hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
			hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / radius)));
		} else if (x >= getWidth() / 2 && distance >= valueRadius) {
			// On the right half atan2 lies in [-π/2, π/2], so value runs from 0 at the top to 1 at
			// the bottom.
			hsv[2] = (float) Math.max(0.0,
					Math.min(1.0, Math.atan2(cy, cx) / Math.PI + 0.5));
		} else {
			return true;
		}

		invalidate();
		return true;
	}

	public final void setColor(int color) {
		Color.colorToHSV(color, hsv);
	}
}
