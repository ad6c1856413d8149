package com.dorlabex.pipcameraeffect.app;

import adapters.IconSpinnerAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;

public class Custom extends Activity implements OnTouchListener {

	Button hideButton;
	ImageView scratchView;
	Path path;
	int shapeIndex;
	float touchX, touchY;
	Bitmap scratchBitmap = null;
	Spinner shapeSpinner;
	CheckBox outlineCheckBox;
	boolean outlineEnabled = true;
	ImageView optionView;
	int counter = 0;
	LinearLayout panel1, panel2;
	static Bitmap originalBitmap, resultBitmap;
	float baseSize = 100;

	FrameLayout screenLayout;
	float brushSize;
	SeekBar seekBar;

	/**
	 * Render the shape effect onto the scratch bitmap.
	 * The method draws the source bitmap onto the scratch bitmap, clears a shape region
	 * based on the currently selected shape index, then draws a white outline
	 * if the outline checkbox is enabled.
	 *
	 * @param sourceBitmap the original image to process
	 * @param posX center X coordinate for the shape
	 * @param posY center Y coordinate for the shape
	 * @return the scratch bitmap
	 */
	private Bitmap renderEffect(Bitmap sourceBitmap, float posX, float posY) {
		// The canvas is declared outside the try so the OutOfMemoryError branch can rebind it to a
		// new bitmap.
		Canvas drawingCanvas;

		// separate try-block for heavy drawing operations to catch OOM
		try {
			// Memory is released before drawing because every touch move, seek change and shape
			// change re-renders onto a full-size ARGB_8888 bitmap.
			AppConfig.freeMemory();
			drawingCanvas = new Canvas(scratchBitmap);

			// Paint used for drawing the source image and for clearing (eraser)
			Paint imagePaint = new Paint();
			// The source is painted first so that the CLEAR paint below only punches the shape out
			// of a fully drawn image. This call runs before the paint gets its CLEAR mode.
			drawingCanvas.drawBitmap(sourceBitmap, 0, 0, imagePaint);
			imagePaint.setAntiAlias(true);
			// Use CLEAR xfermode to erase the shape area on the canvas
			imagePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

			// Paint used for drawing an outline/stroke around the shape
			Paint strokePaint = new Paint();
			// This second full copy is drawn while strokePaint still has default settings, before
			// it becomes a stroke.
			drawingCanvas.drawBitmap(sourceBitmap, 0, 0, strokePaint);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStrokeWidth(6f);
			strokePaint.setStyle(Paint.Style.STROKE);
			// SRC_IN keeps the white stroke only where the destination still has alpha. The
			// outline therefore shows on the remaining image and not inside the cleared hole.
			strokePaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			// Default bounding rectangle for simple rectangular/round shapes
			RectF boundingRect = new RectF(
					posX, posY,
					posX + brushSize + baseSize,
					posY + brushSize + baseSize
			);

			// Render shapes by index. Each branch erases the shape region with imagePaint,
			// then optionally draws an outline using strokePaint when the outline is enabled.
			if (shapeIndex == 0) {
				// Heart shape: build a path using cubic Bezier curves relative to posX/posY
				posX = posX - (brushSize * 1.5f);
				// The heart is shifted up and left so it sits roughly over the touch point instead
				// of hanging below it.
				posY = posY - 200;

				// Sizes are cut to int before adding. With brushSize 200 and baseSize 100,
				// widthVal is 300, scaled is 390, computedWidth is 690 and computedHeight is 300.
				double widthVal = ((int) brushSize) + ((int) baseSize);
				double scaled = ((int) brushSize) + ((int) baseSize);
				scaled = scaled * 1.3;
				int computedWidth = (int) (widthVal + scaled);
				int computedHeight = ((int) brushSize) + ((int) baseSize);

				Path heartPath = new Path();
				// computedWidth / 2 and computedHeight / 4 are integer divisions, so 690 / 2 = 345
				// and 300 / 4 = 75 before posX and posY are added.
				heartPath.moveTo(computedWidth / 2 + posX, computedHeight / 4 + posY);
				// The left lobe runs from the top notch, out through the upper left control point,
				// and down to the bottom tip at computedHeight.
				heartPath.cubicTo(
						computedWidth / 5 + posX, posY,
						computedWidth / 4 + posX, computedHeight * 4 / 5 + posY,
						computedWidth / 2 + posX, computedHeight + posY
				);
				// The right lobe mirrors the left one back to the starting notch, which closes the
				// outline.
				heartPath.cubicTo(
						computedWidth * 3 / 4 + posX, computedHeight * 4 / 5 + posY,
						computedWidth * 4 / 5 + posX, posY,
						computedWidth / 2 + posX, computedHeight / 4 + posY
				);

				// The heart is kept in the path field like the other path shapes, so this.path
				// always holds the last shape drawn.
				this.path = heartPath;

				// Clear heart area using the provided path (mask/erase)
				drawingCanvas.drawPath(heartPath, imagePaint);
				// If the outline is enabled, draw its stroke for the heart
				if (outlineEnabled) {
					drawingCanvas.drawPath(heartPath, strokePaint);
				}

			} else if (shapeIndex == 1) {
				// Hexagon: generate path with 6 sides and erase/draw outline accordingly
				polygonPath(posX, posY, brushSize + baseSize, 6);
				// polygonPath returns nothing and replaces this.path, so it must run before this
				// draw.
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 2) {
				// Octagon: generate path with 8 sides and handle the outline
				polygonPath(posX, posY, brushSize + baseSize, 8);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 3) {
				// Circle: erase circle centered at posX/posY with radius brush+base
				drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, strokePaint);
				}

			} else if (shapeIndex == 4) {
				// Rounded rectangle
				drawingCanvas.drawRoundRect(boundingRect, posX, posY, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawRoundRect(boundingRect, posX, posY, strokePaint);
				}

			} else if (shapeIndex == 5) {
				// 5-point star
				starPath(posX, posY, baseSize + brushSize, (brushSize + baseSize) * 0.6f, 5);
				// starPath replaces this.path. With a radius of 300, the inner vertices sit at 180
				// (0.6 of the outer).
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 6) {
				// 6-point star
				starPath(posX, posY, baseSize + brushSize, (brushSize + baseSize) * 0.6f, 6);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 7) {
				// 10-point star variant
				starPath(posX, posY, baseSize + brushSize, (brushSize + baseSize) * 0.6f, 10);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 8) {
				// Rectangle
				drawingCanvas.drawRect(boundingRect, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawRect(boundingRect, strokePaint);
				}

			} else if (shapeIndex == 9) {
				// Arc / pie slice shape
				drawingCanvas.drawArc(boundingRect, 0, 320.0f, true, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawArc(boundingRect, 0, 320.0f, true, strokePaint);
				}

			} else if (shapeIndex == 10) {
				// Composite: erase rect, then erase circle, then erase rounded rect
				drawingCanvas.drawRect(boundingRect, imagePaint);
				drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, imagePaint);
				drawingCanvas.drawRoundRect(boundingRect, posX, posY, imagePaint);
			}

		} catch (OutOfMemoryError oom) {
			// On OOM, recreate the scratch bitmap with the same dimensions and
			// draw the effect again on the new surface.
			AppConfig.freeMemory();
			// The scratch bitmap is replaced with a new one of the source's size, and the shape is
			// drawn again on it. The ImageView keeps showing the old bitmap until the caller sets
			// the returned one.
			scratchBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			drawingCanvas = new Canvas(scratchBitmap);
			Paint imagePaint = new Paint();
			drawingCanvas.drawBitmap(sourceBitmap, 0, 0, imagePaint);
			imagePaint.setAntiAlias(true);
			imagePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

			Paint strokePaint = new Paint();
			drawingCanvas.drawBitmap(sourceBitmap, 0, 0, strokePaint);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStrokeWidth(6f);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			RectF boundingRect = new RectF(
					posX, posY,
					posX + brushSize + baseSize,
					posY + brushSize + baseSize
			);

			// The code below is a fallback copy of the same shape-drawing logic but
			// executed on the recreated scratch bitmap.

			if (shapeIndex == 0) {
				// heart (fallback)
				posX = posX - (brushSize * 1.5f);
				// Lifted by 200, as in the main path.
				posY = posY - 200;

				double widthVal = ((int) brushSize) + ((int) baseSize);
				double scaled = ((int) brushSize) + ((int) baseSize);
				scaled = scaled * 1.3;
				int computedWidth = (int) (widthVal + scaled);
				int computedHeight = ((int) brushSize) + ((int) baseSize);

				Path heartPath = new Path();
				heartPath.moveTo(computedWidth / 2 + posX, computedHeight / 4 + posY);
				heartPath.cubicTo(
						computedWidth / 5 + posX, posY,
						computedWidth / 4 + posX, computedHeight * 4 / 5 + posY,
						computedWidth / 2 + posX, computedHeight + posY
				);
				heartPath.cubicTo(
						computedWidth * 3 / 4 + posX, computedHeight * 4 / 5 + posY,
						computedWidth * 4 / 5 + posX, posY,
						computedWidth / 2 + posX, computedHeight / 4 + posY
				);

				this.path = heartPath;
				drawingCanvas.drawPath(heartPath, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(heartPath, strokePaint);
				}

			} else if (shapeIndex == 1) {
				// hexagon (fallback)
				polygonPath(posX, posY, brushSize + baseSize, 6);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 2) {
				// octagon (fallback)
				polygonPath(posX, posY, brushSize + baseSize, 8);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 3) {
				// circle (fallback)
				drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, strokePaint);
				}

			} else if (shapeIndex == 4) {
				// rounded rect (fallback)
				drawingCanvas.drawRoundRect(boundingRect, posX, posY, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawRoundRect(boundingRect, posX, posY, strokePaint);
				}

			} else if (shapeIndex == 5) {
				// star x5 (fallback)
				starPath(posX, posY, brushSize + baseSize, (brushSize + baseSize) * 0.6f, 5);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 6) {
				// star x6 (fallback)
				starPath(posX, posY, brushSize + baseSize, (brushSize + baseSize) * 0.6f, 6);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 7) {
				// star x10 (fallback)
				starPath(posX, posY, brushSize + baseSize, (brushSize + baseSize) * 0.6f, 10);
				drawingCanvas.drawPath(this.path, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawPath(this.path, strokePaint);
				}

			} else if (shapeIndex == 8) {
				// rectangle (fallback)
				drawingCanvas.drawRect(boundingRect, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawRect(boundingRect, strokePaint);
				}

			} else if (shapeIndex == 9) {
				// arc (fallback)
				drawingCanvas.drawArc(boundingRect, 0, 320.0f, true, imagePaint);
				if (outlineEnabled) {
					drawingCanvas.drawArc(boundingRect, 0, 320.0f, true, strokePaint);
				}

			} else if (shapeIndex == 10) {
				// composite (fallback)
				drawingCanvas.drawRect(boundingRect, imagePaint);
				drawingCanvas.drawCircle(posX, posY, brushSize + baseSize, imagePaint);
				drawingCanvas.drawRoundRect(boundingRect, posX, posY, imagePaint);
			}
		}
		// The same scratchBitmap instance is returned on every call unless the OOM branch replaced
		// it, so callers share one mutable bitmap.
		return scratchBitmap;
	}

	/**
	 * Build a star-shaped Path using 'points' number of points (spikes).
	 * Computes outer radius points and inner radius points to form a star.
	 *
	 * @param centerX center x
	 * @param centerY center y
	 * @param outerRadius radius to outer vertices
	 * @param innerRadius radius to inner vertices
	 * @param points number of star points
	 */
	private void starPath(float centerX, float centerY, float outerRadius, float innerRadius, int points) {
		// The angle step equals one full spike. Outer vertices sit at multiples of it, and inner
		// vertices sit halfway between. For 5 points the step is 72 degrees, giving 10 vertices.
		double stepSize = Math.PI * 2 / points;
		// Writes the result into the shared path field instead of returning it. A new Path is
		// created each time, so earlier references are not changed.
		path = new Path();
		path.reset();
		// The first outer vertex is at angle 0, directly right of the center.
		path.moveTo((float) (centerX + outerRadius * Math.cos(0)), (float) (centerY + outerRadius * Math.sin(0)));
		path.lineTo((float) (centerX + innerRadius * Math.cos(0 + stepSize / 2)), (float) (centerY + innerRadius * Math.sin(0 + stepSize / 2)));
		for (int i = 1; i < points; i++) {
			path.lineTo((float) (centerX + outerRadius * Math.cos(stepSize * i)), (float) (centerY + outerRadius * Math.sin(stepSize * i)));
			path.lineTo((float) (centerX + innerRadius * Math.cos(stepSize * i + stepSize / 2)), (float) (centerY + innerRadius * Math.sin(stepSize * i + stepSize / 2)));
		}
		path.close();
	}

	/**
	 * Build a regular polygon path with 'sides' vertices, centered at (centerX, centerY)
	 */
	private void polygonPath(float centerX, float centerY, float radius, int sides) {
		path = new Path();
		// For 6 sides the step is 60 degrees. Vertex 0 is at angle 0, so the polygon has a vertex
		// pointing right.
		double stepSize = Math.PI * 2 / sides;
		path.reset();
		path.moveTo((float) (centerX + radius * Math.cos(0)), (float) (centerY + radius * Math.sin(0)));
		for (int i = 1; i < sides; i++) {
			path.lineTo((float) (centerX + radius * Math.cos(stepSize * i)), (float) (centerY + radius * Math.sin(stepSize * i)));
		}
		path.close();
	}

	/**
	 * Opens the edit screen
	 *
	 * @param view Clicked view
	 */
	@SuppressLint("NewApi") public void next(View view) {
		// The flags tell Edit that it was reached from the custom screen and not from a frame.
		AppConfig.frameMode = false;
		AppConfig.customMode = true;
		finish();
		startActivity(new Intent(Custom.this, Edit.class));
	}

	@Override public void onBackPressed() {
		// Resets the shared flag so the next screen starts with its panels shown.
		AppConfig.panelsHidden = false;
		super.onBackPressed();

	}

	/**
	 * Create Default scratch bitmap, nothing will be visible in this bitmap because its totally
	 * transparent
	 *
	 */
	@SuppressLint("NewApi") @Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try{
			// Everything after this line is guarded: any exception during setup, such as a missing
			// AppConfig.backgroundBitmap, sends the user to Home instead.
			setContentView(R.layout.custom);

		hideButton = (Button) findViewById(R.id.hide);
		panel1 = (LinearLayout) findViewById(R.id.sc1);
		panel2 = (LinearLayout) findViewById(R.id.sc2);
		screenLayout = (FrameLayout) findViewById(R.id.screen);
		outlineCheckBox = (CheckBox) findViewById(R.id.blur);
		optionView = (ImageView) findViewById(R.id.option);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		int width = AppConfig.backgroundBitmap.getWidth();

		int height = AppConfig.backgroundBitmap.getHeight();
		// The start position is the bitmap center in bitmap pixels. Later touches replace it with
		// view coordinates from MotionEvent.
		touchX = width / 2;
		touchY = height / 2;

		scratchView = (ImageView) findViewById(R.id.scratch_view);
		findViewById(R.id.size);
		findViewById(R.id.shape);
		shapeSpinner = (Spinner) findViewById(R.id.intervalSpinner);
		shapeSpinner.setAdapter(new IconSpinnerAdapter(Custom.this, getResources().getStringArray(R.array.shape)));
		scratchView.setOnTouchListener(this);
		originalBitmap = AppConfig.backgroundBitmap;
		AppConfig.freeMemory();
		// This scratch bitmap starts fully transparent. It is reused by every render.
		scratchBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		scratchView.setImageBitmap(scratchBitmap);

		outlineCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					outlineEnabled = true;
				} else {
					outlineEnabled = false;
				}
				resultBitmap = renderEffect(originalBitmap, touchX, touchY);
				scratchView.setImageBitmap(resultBitmap);
				// This listener publishes to AppConfig.maskBitmap. The seek bar, spinner and touch
				// handlers publish to AppConfig.customBitmap.
				AppConfig.maskBitmap = resultBitmap;
			}
		});

		seekBar = (SeekBar) findViewById(R.id.PRICEseekBarID);

		// The progress is set before the listener is attached, so no render runs here. brushSize
		// starts at 200.
		seekBar.setProgress(200);
		brushSize = seekBar.getProgress();

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brushSize = progress;
				System.out.println();
				// Every progress step re-renders the whole bitmap at the last touch point.
				resultBitmap = renderEffect(originalBitmap, touchX, touchY);
				scratchView.setImageBitmap(resultBitmap);
				AppConfig.customBitmap = resultBitmap;
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@SuppressLint("NewApi") @Override public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		shapeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override public void onItemSelected(AdapterView<?> adapter, View itemView, int position, long id) {

				// The spinner position maps directly to renderEffect's shapeIndex branches 0 to
				// 10. Any other position erases nothing.
				shapeIndex = position;
				resultBitmap = renderEffect(originalBitmap, touchX, touchY);
				scratchView.setImageBitmap(resultBitmap);
				AppConfig.customBitmap = resultBitmap;

			}

			@Override public void onNothingSelected(AdapterView<?> adapter) {

				System.out.println();
			}
		});

		optionView.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				// Only acts when the panels are hidden, so repeated taps do nothing. The flag
				// lives in AppConfig and is shared across screens.
				if (AppConfig.panelsHidden) {
					Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
					animation1.setInterpolator(new DecelerateInterpolator());
					animation1.setDuration(200);
					panel1.setAnimation(animation1);
					panel1.setVisibility(View.VISIBLE);
					panel2.setAnimation(animation1);
					panel2.setVisibility(View.VISIBLE);
					hideButton.setVisibility(View.VISIBLE);
					optionView.setVisibility(View.GONE);
					AppConfig.panelsHidden = false;
				}

			}
		});

		hideButton.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				// This mirrors the option view: it hides the panels, swaps which control is
				// visible and records the state in the shared flag.
				if (!AppConfig.panelsHidden) {
					Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
					animation1.setInterpolator(new AccelerateInterpolator());
					animation1.setDuration(200);
					panel1.setAnimation(animation1);

					panel1.setVisibility(View.GONE);
					panel2.setAnimation(animation1);

					panel2.setVisibility(View.GONE);
					hideButton.setVisibility(View.GONE);
					optionView.setVisibility(View.VISIBLE);
					AppConfig.panelsHidden = true;
				}

			}
		});
		}catch (Exception e){
			Intent intent = new Intent(this, Home.class);

			// CLEAR_TOP drops any activities above an existing Home instead of stacking another
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		// DOWN and MOVE both re-render so the shape follows the finger.
		case MotionEvent.ACTION_DOWN:

			// MASK IMAGE VIEW AT TOUCH POINT;
			touchX = event.getX();
			touchY = event.getY();

			resultBitmap = renderEffect(originalBitmap, touchX, touchY);
			scratchView.setImageBitmap(resultBitmap);
			AppConfig.customBitmap = resultBitmap;

			break;

		case MotionEvent.ACTION_UP:
			// On lift the position is only stored, with no re-render.
			touchX = event.getX();
			touchY = event.getY();
			break;

		default:
			// Other actions return here and skip invalidate. Returning true from DOWN keeps the
			// MOVE and UP events of the gesture coming to this listener.
			return true;
		}
		scratchView.invalidate();
		return true;
	}
}
