/*
 * A draggable sticker view that shows an image inside a frame with delete, rotate and scale
 * handles, sized 200 px larger than the image in each dimension. Its position comes from the left
 * and top margins in its RelativeLayout parent. A touch on the body drags it, the scale handle
 * resizes it about its centre after undoing the current rotation, and the rotate handle turns it
 * about its centre. All three listeners share the layoutParams and touchOffset fields, so each
 * gesture's ACTION_DOWN must store its start state before its ACTION_MOVE reads it. The frozen
 * flag blocks moving, resizing, rotating and deleting.
 */
package ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlabex.pipcameraeffect.app.R;

public final class ClipartView extends RelativeLayout{

	Context context;
	LayoutParams layoutParams;
	RelativeLayout parentLayout;
	/**
	 * Their meaning depends on the gesture: for a drag, finger minus margin; for a resize, the raw
	 * down position; for a rotation, the vector from the pivot to the finger with y flipped.
	 */
	int touchOffsetX, touchOffsetY;
	public LayoutInflater inflater;
	RelativeLayout container;
	ImageButton scaleButton, deleteButton, rotateButton;
	ImageView clipartImage, frameImage;
	/**
	 * Centre of the view in parent coordinates, set on rotate ACTION_DOWN.
	 */
	int pivotX, pivotY;
	/**
	 * Size, margins and rotation captured at ACTION_DOWN, so every move is measured from the
	 * gesture's start and not from the last frame.
	 */
	int startWidth, startHeight;
	int startLeftMargin, startTopMargin;
	float startRotation;
	boolean frozen = false;
	float scale = 1;

	/**
	 * resId is read only when type is true, and bmp only when it is false.
	 */
	public ClipartView(Context context,int resId, Bitmap bmp, boolean type) {
		super(context);
		this.context = context;
		container = this;
		touchOffsetX = touchOffsetY = 0;
		pivotX = pivotY = 0;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.clipart, this, true);
		deleteButton  =(ImageButton)findViewById(R.id.del);
		rotateButton = (ImageButton)findViewById(R.id.rotate);
		scaleButton = (ImageButton)findViewById(R.id.sacle);
		frameImage = (ImageView)findViewById(R.id.image);
		
		if(type){
			Bitmap sticker = BitmapFactory.decodeResource(getResources(), resId);
			// For example, a 300×200 image gives a 500×400 view.
			layoutParams = new RelativeLayout.LayoutParams(sticker.getWidth() + 200, sticker.getHeight() + 200);
			container.setLayoutParams(layoutParams);
			clipartImage  =(ImageView)findViewById(R.id.clipart);
			clipartImage.setImageResource(resId);
			
		}else{
			layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth() + 200, bmp.getHeight() + 200);
			container.setLayoutParams(layoutParams);
			clipartImage  =(ImageView)findViewById(R.id.clipart);
			clipartImage.setImageBitmap(bmp);
		}
		// The tag holds 0 until setColor stores the tint colour.
		clipartImage.setTag(0);

		setOnTouchListener(new View.OnTouchListener() {
			final GestureDetector gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The handles reappear on any touch, even while frozen.
				deleteButton.setVisibility(VISIBLE);
				rotateButton.setVisibility(VISIBLE);
				scaleButton.setVisibility(VISIBLE);
				frameImage.setVisibility(VISIBLE);
				if (!frozen){
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						container.invalidate();
						gestureDetector.onTouchEvent(event);
						container.bringToFront();
						container.performClick();
						 // Keeps the finger at the same spot inside the view: down at raw x 500
						 // with leftMargin 300 gives offset 200, so a move to 560 sets leftMargin
						 // to 360.
						 touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
						 touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
						break;
	
					case MotionEvent.ACTION_MOVE:
						parentLayout = (RelativeLayout) getParent();
						// Each axis is checked on its own, and a position out of range leaves that
						// margin unchanged. At least a third of the view must stay inside the
						// parent: for a width of 600, leftMargin must lie strictly between -400
						// and parentWidth-200.
						if(x - touchOffsetX > -(container.getWidth() * 2 / 3) && x - touchOffsetX < parentLayout.getWidth() - container.getWidth()/3)
							layoutParams.leftMargin = x - touchOffsetX;
						if(y - touchOffsetY > -(container.getHeight() * 2 / 3) && y - touchOffsetY < parentLayout.getHeight() - container.getHeight()/3)
							layoutParams.topMargin = y - touchOffsetY;
						
						// Large negative right and bottom margins keep RelativeLayout from
						// shrinking the view when it is pushed past the parent's right or bottom
						// edge.
						layoutParams.rightMargin =  - 9999999;
						layoutParams.bottomMargin = - 9999999;
						container.setLayoutParams(layoutParams);
						break;
						
					default:
						break;
				     }
				}
			return true;
		}

		});
		scaleButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(frozen)
			     return frozen;

				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				// Re-reads the shared layoutParams from the view before editing them.
				layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					container.invalidate();
					touchOffsetX = x;
					touchOffsetY = y;
					startWidth = container.getWidth();
					startHeight = container.getHeight();
					int location[] = new int[2];
					container.getLocationOnScreen(location);
					startLeftMargin = layoutParams.leftMargin;
					startTopMargin = layoutParams.topMargin;

					break;

				case MotionEvent.ACTION_MOVE:
					// Direction of the drag in screen degrees, mapped into 0..360.
					float rawAngle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY , x - touchOffsetX));
					if (rawAngle < 0)
						rawAngle += 360;
					int unrotatedDeltaX = x - touchOffsetX;
					int unrotatedDeltaY = y - touchOffsetY;
					double unrotatedHyp = Math.sqrt(unrotatedDeltaX * unrotatedDeltaX + unrotatedDeltaY * unrotatedDeltaY);
					// undo rotation
					int rotatedDeltaX = (int) (unrotatedHyp * Math.cos(Math.toRadians(rawAngle - container.getRotation())));
					int rotatedDeltaY = (int) (unrotatedHyp * Math.sin(Math.toRadians(rawAngle - container.getRotation())));
					// The delta is doubled and the margin moves back by the delta, so both sides
					// grow and the centre stays put: width 400 with rotatedDeltaX 50 gives width
					// 500 and leftMargin reduced by 50.
					int newWidth = startWidth + rotatedDeltaX * 2;
					int newHeight = startHeight + rotatedDeltaY * 2;
					// Each axis has a minimum of 151 px and is only updated while above it.
					if(newWidth > 150){
						layoutParams.width = newWidth;
						layoutParams.leftMargin = startLeftMargin - rotatedDeltaX;
					}
					if(newHeight > 150){
						layoutParams.height = newHeight;
						layoutParams.topMargin = startTopMargin - rotatedDeltaY;
					}
					container.setLayoutParams(layoutParams);
					container.performLongClick();
					break;
					
				default:
					break;
				}
				return true;
			}
		});
		rotateButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(frozen)
				 return frozen;

				layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
				
				// Touch coordinates are made relative to the parent so that they match the margins
				// used for the pivot.
				parentLayout = (RelativeLayout) getParent();
				int[] parentDimens = new int[2];
				parentLayout.getLocationOnScreen(parentDimens);
				int x = (int) event.getRawX() - parentDimens[0];
				int y = (int) event.getRawY() - parentDimens[1];
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					container.invalidate();
					startRotation = container.getRotation();
					pivotX = layoutParams.leftMargin + getWidth() / 2;
					pivotY = layoutParams.topMargin + getHeight() / 2;
					 touchOffsetX = x - pivotX;
					 // The y difference is flipped so that atan2 works with y pointing up.
					 touchOffsetY = pivotY - y;
					break;
					
				case MotionEvent.ACTION_MOVE:					
					// Start angle minus current angle, which with the flipped y is a clockwise
					// turn on screen. Touching right of the pivot (0°) and moving below it (-90°)
					// gives 90, a clockwise quarter turn, the same sense as setRotation.
					double a = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y, x - pivotX));
					int angle = (int)a;
					// The cast truncates to whole degrees, and negatives wrap into 0..359.
					if (angle < 0)
						angle = angle + 360;

					container.setRotation((startRotation + angle)% 360);
					break;
					
				default:
					break;
				}
                
				return true;
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!frozen){
					parentLayout = (RelativeLayout) getParent();
					// The parent's click runs while the sticker is still attached, then the
					// sticker is removed.
					parentLayout.performClick();
					parentLayout.removeView(container);
				}
			}
		});
	}

	/**
	 * The next touch on the body shows these again.
	 */
	public void hideControls(){

		deleteButton.setVisibility(View.INVISIBLE);
		rotateButton.setVisibility(View.INVISIBLE);
		scaleButton.setVisibility(View.INVISIBLE);
		frameImage.setVisibility(View.INVISIBLE);
	}
	public ImageView getImageView(){
		return clipartImage;

	}

	@SuppressLint("NewApi")
	public float getOpacity(){
		return clipartImage.getAlpha();
	}

	/**
	 * Each output channel is 0.33 times (R+G+B) plus that channel of the tint, and alpha is kept.
	 * For example, a grey pixel (90,90,90) tinted pure red gives about (255 after clamping, 89,
	 * 89).
	 */
	public void setColor (int color) {
		clipartImage.getDrawable().setColorFilter(null);
		float[] mat = new float[] { 0.33f, 0.33f, 0.33f, 0, Color.red(color), 0.33f,
				0.33f, 0.33f, 0, Color.green(color), 0.33f, 0.33f, 0.33f, 0, Color.blue(color), 0, 0, 0, 1, 0 };
		clipartImage.getDrawable().setColorFilter(
				new ColorMatrixColorFilter(mat));
		clipartImage.setTag(color);
		container.performLongClick();
	}
	
	public void setFreeze(boolean freeze ){
		frozen = freeze;
	}
}
