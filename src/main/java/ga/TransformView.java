/*
 * Draws one bitmap with a translation, a rotation and a scale. One finger drags it; two fingers
 * pinch to scale and twist to rotate. onTouch feeds the pointers into a PointerTracker, turns the
 * current and previous positions into changes of these three values, then invalidates, and onDraw
 * rebuilds the matrix from them. The bitmap is static, so it is shared by every instance and
 * replaced by setBitmap.
 */
package ga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dorlabex.pipcameraeffect.app.Edit;

public final class TransformView extends View implements View.OnTouchListener {

	/**
	 * Radians, converted to degrees in onDraw.
	 */
	private float rotation = 0;
	private boolean initialized = false;
	private Vector2 translation = new Vector2();
	 private float scale = 0.74f;
	 private PointerTracker pointers = new PointerTracker();
	 private Matrix matrix = new Matrix();
	 private static Bitmap bitmap;
	
	private Vector2 primaryPoint = null, secondaryPoint = null, primaryPrevious = null, secondaryPrevious = null;

	public TransformView(Context context , Bitmap bmp) {
		super(context);
		TransformView.bitmap = bmp;
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// center the image on the first draw
		if (!initialized) {
			translation.x = getWidth() / 2;
			translation.y = getHeight() / 2;
			initialized = true;
		}

		Paint paint = new Paint();
		
		
		matrix.reset();
		// setup matrix and draw bitmap here
		matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postRotate((float) (rotation * 180.0 / Math.PI));
		matrix.postScale(scale, scale);
		matrix.postTranslate(translation.x, translation.y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// These fields describe only the current event.
		primaryPoint = secondaryPoint = primaryPrevious = secondaryPrevious = null;
		Edit.refreshStickers();
		try{
		// track current and previous positions of up to two pointers
		PointerTracker tracker = pointers;
		int action = e.getAction() & MotionEvent.ACTION_MASK;
		if (action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_UP) {
			for (int i = 0; i < tracker.pointerCount; i++) {
				if (i < e.getPointerCount()) {
					int pointerId = e.getPointerId(i);
					Vector2 point = new Vector2(e.getX(i), e.getY(i));
					// Pointer ids index the arrays directly, so an id of 2 or more throws, and the
					// catch below ends handling of that event.
					if (tracker.currentPoints[pointerId] == null) {
						tracker.currentPoints[pointerId] = point;
					} else {
						if (tracker.previousPoints[pointerId] != null) {
							tracker.previousPoints[pointerId].set(tracker.currentPoints[pointerId]);
						} else {
							tracker.previousPoints[pointerId] = new Vector2(point);
						}
						// A jump of 64 px or more is not applied, while previous has already taken
						// the old current, so the frame yields no movement.
						if (Vector2.subtract(tracker.currentPoints[pointerId], point).length() < 64) {
							tracker.currentPoints[pointerId].set(point);
						}
					}
				} else if (e.findPointerIndex(i) == -1) {
					// Slot i is freed only when pointer id i has left the event.
					tracker.currentPoints[i] = null;
					tracker.previousPoints[i] = null;
				}
			}
		} else {
			// The shift also brings along the pointer index for ACTION_UP; the pointer at that
			// index frees the slot of its id.
			int index = e.getPointerId(e.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			tracker.currentPoints[index] = null;
			tracker.previousPoints[index] = null;
		}

		if (pointers.countPointers() == 1) {
			// The one finger left may be the second one, in slot 1.
			int slot = pointers.currentPoints[0] != null ? 0 : 1;
			primaryPoint = pointers.getCurrentPoint(slot);
			primaryPrevious = pointers.getPreviousPoint(slot);
			// Without a previous point the delta is zero, so the first touch never jumps the
			// image.
			Vector2 translationDelta = Vector2.subtract(pointers.currentPoints[slot],
					pointers.previousPoints[slot] != null ? pointers.previousPoints[slot] : pointers.currentPoints[slot]);
			translation.x += translationDelta.x;
			translation.y += translationDelta.y;
		} 
		else if (pointers.countPointers() == 2) {
			primaryPoint = pointers.getCurrentPoint(0);
			primaryPrevious = pointers.getPreviousPoint(0);

			secondaryPoint = pointers.getCurrentPoint(1);
			secondaryPrevious = pointers.getPreviousPoint(1);

			Vector2 currentPointerDelta = PointerTracker.pointerDelta(pointers.currentPoints[0], pointers.currentPoints[1]);
			Vector2 previousFirst, previousSecond;
			if (pointers.previousPoints[0] != null && pointers.previousPoints[1] != null) {
				previousFirst = pointers.previousPoints[0];
				previousSecond = pointers.previousPoints[1];
			} else {
				previousFirst = pointers.currentPoints[0];
				previousSecond = pointers.currentPoints[1];
			}
			Vector2 previousPointerDelta = PointerTracker.pointerDelta(previousFirst, previousSecond);

			float currentPointerDistance = currentPointerDelta.length();
			float previousPointerDistance = previousPointerDelta.length();

			// Scaling uses the ratio of finger distances, for example 200 to 220 takes scale 1 to
			// 1.1. Once the scale is outside (0.1, 3), that event only pulls it back to 2.9 or
			// 0.11.
			if (previousPointerDistance != 0) {
				if (scale > 0.1f && scale < 3) {
					scale = scale * (currentPointerDistance / previousPointerDistance);
				}else if(scale > 3)
					scale = 2.9f;
				else if(scale < 0.1f)
					scale = 0.11f;
			}

			float deltaAngle = rotation;
			Vector2 c = Vector2.normalize(currentPointerDelta);
			Vector2 p = Vector2.normalize(previousPointerDelta);
			// Adds the change in the angle of the finger-to-finger vector: a previous vector along
			// x and a current one at 45° add π/4.
			deltaAngle -= (float) (Math.atan2(p.y, p.x) - Math.atan2(c.y, c.x));

				rotation = deltaAngle;
		}
		invalidate();
		}catch(Throwable e1){
			
		}
		// The event is always consumed.
		return true;
	}
	public void setBitmap(Bitmap bitmap){
		TransformView.bitmap = bitmap;
		invalidate();
	}
}
