/*
 * Composes a picture-in-picture image on screen and saves it as a JPEG. The square background is
 * either a bundled picture or a gallery or camera photo that has been cropped, blurred and
 * squared. It is blended with the selected frame and cut with the matching mask into imageView,
 * while the user's photo sits in a TransformView in the preview layout and text or sticker
 * ClipartViews are stacked on stickerLayer. State passes between this activity and the Filter and
 * Custom screens through static AppConfig fields such as backgroundBitmap, photoBitmap,
 * selectedFrame, customMode and usePreviousPhoto. onCreate builds the first view; button handlers
 * open dialogs or other activities, onActivityResult applies picked or captured photos, and
 * savepic renders mainLayout to a file and moves on to ShareActivity.
 */
package com.dorlabex.pipcameraeffect.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorlabex.pipcameraeffect.app.SplashExit.activities.ShareActivity;

import adapters.FontSpinnerAdapter;
import adapters.GalleryAdapter;
import adapters.EmojiAdapter;

import ga.ClipartView;
import ga.ColorPickerDialog;
import ga.TransformView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements AnimationListener so the show and hide animations of filterLayout also drive
 * visibility: the start callback shows or removes filterLayout, and the end callback hides or
 * restores buttonLayout.
 */
@SuppressWarnings("deprecation")
public class Edit extends Activity implements AnimationListener {

	/**
	 * Typeface for new text stickers, set by the font spinner in addtext and read by
	 * makeTextAsImage when OK is pressed, so a font change affects only text added afterwards.
	 */
	Typeface font;
	FrameLayout mainLayout, previewLayout;
	public LinearLayout buttonLayout, filterLayout;
	ImageView imageView, colorView;

	/**
	 * Color of the next text sticker; white from onCreate, then replaced by the color picker or
	 * read back from the text box.
	 */
	int textColor;
	LinearLayout innerLayout;
	LayoutInflater inflater;
	public static Gallery galleryView;
	/**
	 * Static so the static refreshStickers can walk it; it is set in onCreate, so refreshStickers
	 * must not run before that.
	 */
	static RelativeLayout stickerLayer;
	/**
	 * Last full rendering of mainLayout, written by bm_forSave and compressed by savepic.
	 */
	public static Bitmap snapshot;
	ClipartView stickerView;
	/**
	 * Folder where the camera is asked to write temp.jpg; chosen in onCreate.
	 */
	File tempDir;
	/**
	 * Set by savepic before the write, so it names the new file even when writing fails.
	 */
	public static File savedFile;
	LinearLayout lineLayout;
	/**
	 * Filled in onCreate; screenWidth selects the target box in loadScaledBitmap and stays 0
	 * before that.
	 */
	int screenHeight = 0, screenWidth = 0;
	EditText textInput;
	/**
	 * pendingBackground routes the next gallery or camera result to the background instead of the
	 * main photo: forbackground sets it, background and onCreate clear it. saved lets
	 * onBackPressed close without the discard prompt.
	 */
	boolean pendingBackground, saved;
	String pickedPath;
	/**
	 * Request code for gallery picks; the camera uses 100, and onActivityResult tells the two
	 * apart by these values.
	 */
	int pickRequestCode = 1;
	View previewView;
	private Animation showAnimation, hideAnimation;
	/**
	 * nextViewId gives each added sticker its own view id, starting at 1000.
	 */
	int nextViewId = 1000, backgroundIndex = 0;

	/**
	 * Returns a decode subsampling factor: first the smaller of the rounded height and width
	 * ratios, then raised until the subsampled pixel count is at most twice reqWidth times
	 * reqHeight. Example: a 4000x3000 image against 612x459 gives round(6.54) = 7 for both ratios;
	 * 12,000,000 / 49 is about 244,898, below 2 x 280,908, so 7 is returned. A source within the
	 * request keeps 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Choosing the smaller ratio can leave too many pixels when the aspects differ. Example:
		// 4000x1000 against 1000x1000 starts at min(1, 4) = 1 and stops at 2, where 4,000,000 / 4
		// is within 2,000,000.
		while ((float) (width * height) / (inSampleSize * inSampleSize) > (reqWidth * reqHeight) * 2) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	/**
	 * Returns a blurred copy at 40% of the source size, not the original size: a 1000x1000 source
	 * gives a 400x400 result. The 7.5 radius applies to the reduced image, so it spans about 18.75
	 * source pixels; fitToSquare later stretches the result back up.
	 */
	@SuppressLint("NewApi")
	private static Bitmap blurBitmap(final Context context,
			Bitmap sourceBitmap) {
		final float scaleFactor = 0.4f;
		final float radius = 7.50f;
		final Bitmap outBitmap = Bitmap.createScaledBitmap(sourceBitmap,
				Math.round(sourceBitmap.getWidth() * scaleFactor),
				Math.round(sourceBitmap.getHeight() * scaleFactor), false);
		// The blur reads from outBitmap and writes into this separate bitmap through the output
		// allocation.
		Bitmap blurredBitmap = Bitmap.createBitmap(outBitmap);

		// The RenderScript context is created on every call and destroyed, with what it made,
		// once the blur is copied out.
		RenderScript renderScript = RenderScript.create(context);
		ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(
				renderScript, Element.U8_4(renderScript));
		Allocation input = Allocation.createFromBitmap(renderScript,
				outBitmap);
		Allocation output = Allocation.createFromBitmap(renderScript,
				blurredBitmap);
		intrinsicBlur.setRadius(radius);
		intrinsicBlur.setInput(input);
		intrinsicBlur.forEach(output);
		// copyTo moves the result from the output allocation into blurredBitmap before the
		// RenderScript context is destroyed.
		output.copyTo(blurredBitmap);
		renderScript.destroy();
		return blurredBitmap;
	}

	/**
	 * Resolves the URI string to a file path, decodes that file subsampled to fit a
	 * screen-dependent box, applies EXIF rotation, writes an extra JPEG copy and deletes the
	 * source file. onActivityResult passes the MediaStore URI returned by saveToMediaStore, which
	 * reaches the plain content branch; null is returned only when decoding yields nothing.
	 */
	@SuppressLint("NewApi")
	private Bitmap loadScaledBitmap(String pickedPath2) {
		Uri selectedImageUri = Uri.parse(pickedPath2);
		String tempPath = null;
		// split is reused by the document branches to break a document id at its colon.
		String[] split = null;

		// DocumentProvider
		if ((Build.VERSION.SDK_INT >= 19)
				&& DocumentsContract.isDocumentUri(this, selectedImageUri)) {
			// ExternalStorageProvider
			if ("com.android.externalstorage.documents"
					.equals(selectedImageUri.getAuthority())) {
				// External storage ids look like "primary:DCIM/a.jpg", giving the external storage
				// root plus "/DCIM/a.jpg"; any other volume leaves tempPath null.
				String docId = DocumentsContract
						.getDocumentId(selectedImageUri);
				split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					tempPath = Environment.getExternalStorageDirectory() + "/"
							+ split[1];
				}
			}
			// DownloadsProvider
			else if ("com.android.providers.downloads.documents"
					.equals(selectedImageUri.getAuthority())) {
				// The downloads document id is parsed as a number, so a non-numeric id throws
				// NumberFormatException, and appended to the public downloads URI before the _data
				// lookup.
				String id = DocumentsContract.getDocumentId(selectedImageUri);
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(id));
				tempPath = getDataColumn(this, contentUri, null, null);
			}
			// MediaProvider
			else if ("com.android.providers.media.documents"
					.equals(selectedImageUri.getAuthority())) {
				String docId = DocumentsContract
						.getDocumentId(selectedImageUri);
				split = docId.split(":");
				String selection = null;
				String[] selectionArgs = null;
				// The id prefix picks the image, video or audio collection, and the part after the
				// colon becomes the _id selection argument; any other prefix leaves contentUri
				// null.
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				selection = "_id=?";
				selectionArgs = new String[] { split[1] };
				tempPath = getDataColumn(this, contentUri, selection,
						selectionArgs);

			}
		} else if ("content".equalsIgnoreCase(selectedImageUri.getScheme())) {
			// Plain content URIs, including MediaStore image URIs, are looked up directly; file
			// URIs use their path. Any other scheme leaves tempPath null.
			tempPath = getDataColumn(this, selectedImageUri, null, null);
		} else if ("file".equalsIgnoreCase(selectedImageUri.getScheme())) {
			tempPath = selectedImageUri.getPath();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempPath, options);
		final int picHeight = options.outHeight;
		final int picWidth = options.outWidth;
		// target size depends on the screen width
		float newHeight = 940;
		float newWidth = 705;
		// Each band's upper bound is inclusive and every box is close to 3:4 width to height; a
		// 720 pixel wide screen gets 612x816, and anything above 1080 gets 1000x1333.
		if (screenWidth <= 240) {
			newHeight = 271;
			newWidth = 204;
		} else if (screenWidth > 240 && screenWidth <= 320) {
			newHeight = 362;
			newWidth = 272;
		} else if (screenWidth > 320 && screenWidth <= 480) {
			newHeight = 543;
			newWidth = 408;
		} else if (screenWidth > 480 && screenWidth <= 540) {
			newHeight = 611;
			newWidth = 459;
		} else if (screenWidth > 540 && screenWidth <= 600) {
			newHeight = 679;
			newWidth = 510;
		} else if (screenWidth > 600 && screenWidth <= 720) {
			newHeight = 816;
			newWidth = 612;
		} else if (screenWidth > 720 && screenWidth <= 800) {
			newHeight = 906;
			newWidth = 680;
		} else if (screenWidth > 800 && screenWidth <= 900) {
			newHeight = 1019;
			newWidth = 765;
		} else if (screenWidth > 900 && screenWidth <= 1080) {
			newHeight = 1223;
			newWidth = 918;
		} else if (screenWidth > 1080) {
			newHeight = 1333;
			newWidth = 1000;
		}
		// The picture's width to height ratio, e.g. 0.75 for a 3000x4000 picture.
		final float ratioPicture = (float) picWidth / picHeight;

		// Width to height ratio of the target box, about 0.75 in every band.
		final float ratioScreenLandscape = newWidth / newHeight;

		int scaledWidth = picWidth;
		int scaledHeight = picHeight;
		// Only a picture larger than the box on some side is shrunk; a narrower picture is fitted
		// to the box height, a wider one to the box width. Example with the 612x816 box: 4000x3000
		// has ratio 1.33 > 0.75, so it becomes 612 by about 3000 x 612 / 4000 = 459.
		if (picHeight > newHeight || picWidth > newWidth) {
			if (ratioPicture < ratioScreenLandscape) {
				scaledWidth = (int) (picWidth * (newHeight / picHeight));
				scaledHeight = (int) newHeight;
			} else if (ratioPicture > ratioScreenLandscape) {
				scaledWidth = (int) newWidth;
				scaledHeight = (int) (picHeight * (newWidth / picWidth));
			} else {

				scaledWidth = (int) newWidth;
				scaledHeight = (int) newHeight;
			}

		}
		// The factor is chosen against the final size, so the decode below yields roughly that
		// size rather than the full picture.
		options.inSampleSize = calculateInSampleSize(options, scaledWidth,
				scaledHeight);
		// Now the real decode runs; options.outWidth and outHeight are overwritten with the
		// subsampled size, which the scale ratios below rely on.
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// 16 KB scratch buffer for the decoder.
		options.inTempStorage = new byte[16384];

		Bitmap tempBitmap = null;

		try {
			tempBitmap = BitmapFactory.decodeFile(tempPath, options);
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
		}
		if (tempBitmap == null) {
			// Nothing could be decoded: the caller keeps its photo.
			return null;
		}
		Bitmap decodedBitmap = null;
		try {
			decodedBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
					Config.ARGB_8888);

		} catch (OutOfMemoryError e) {

			e.printStackTrace();
		}
		// ratioX and ratioY stretch the decoded bitmap to exactly scaledWidth x scaledHeight: it
		// is drawn centred and the matrix scales about that same centre. Example: a 571 pixel wide
		// decode for a 612 pixel target gives ratioX of about 1.07.
		float ratioX = scaledWidth / (float) options.outWidth;
		float ratioY = scaledHeight / (float) options.outHeight;
		float middleX = scaledWidth / 2.0f;
		float middleY = scaledHeight / 2.0f;
		Matrix scaleMatrix1 = new Matrix();
		scaleMatrix1.setScale(ratioX, ratioY, middleX, middleY);
		Canvas canvas1 = new Canvas(decodedBitmap);
		canvas1.setMatrix(scaleMatrix1);
		canvas1.drawBitmap(tempBitmap, middleX - tempBitmap.getWidth() / 2,
				middleY - tempBitmap.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		try {
			// EXIF orientations 6, 3 and 8 rotate by 90, 180 and 270 degrees, and any other value
			// keeps the image as is. A 90 or 270 turn swaps width and height, and an IOException
			// skips rotation.
			ExifInterface exif = new ExifInterface(tempPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					0);

			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();
			if (orientation == 6) {
				matrix.postRotate(90);

				Log.d("EXIF", "Exif: " + orientation);
			} else if (orientation == 3) {
				matrix.postRotate(180);
				Log.d("EXIF", "Exif: " + orientation);
			} else if (orientation == 8) {
				matrix.postRotate(270);
				Log.d("EXIF", "Exif: " + orientation);
			}

			decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0,
					decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix,
					true);

		} catch (IOException e) {

			e.printStackTrace();
		}
		try {

			// An 80 quality JPEG copy goes to MyFolder/Images on external storage, named by the
			// current time in milliseconds; its path is not returned and a write failure is only
			// logged.
			String root = Environment.getExternalStorageDirectory()
					.getPath();
			File myDir = new File(root, "MyFolder/Images");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			String fname = myDir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".jpg";
			FileOutputStream out = new FileOutputStream(fname);
			decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e1) {

			e1.printStackTrace();
			// The source file at tempPath is deleted on both exit paths, so the caller's picture
			// file is removed after scaling.
			File fil = new File(tempPath);
			fil.delete();
			return decodedBitmap;
		}
		File fil = new File(tempPath);
		fil.delete();
		return decodedBitmap;
	}

	/**
	 * Returns the _data column of the first row, or null when the cursor is null or empty; the
	 * cursor is closed in the finally block on both paths. A provider without that column makes
	 * getColumnIndexOrThrow throw.
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Calls hideControls on each ClipartView child of stickerLayer and skips other children;
	 * savepic calls it before rendering, and each sticker's click listener calls it.
	 */
	public static void refreshStickers() {
		for (int i = 0; i < stickerLayer.getChildCount(); i++) {
			if (stickerLayer.getChildAt(i) instanceof ClipartView) {
				((ClipartView) stickerLayer.getChildAt(i)).hideControls();
			}
		}
	}

	/**
	 * Replaces whatever the preview layout holds with a fresh TransformView of the given bitmap,
	 * so at most one preview view exists and any transform on the previous one is dropped.
	 */
	private void showPreview(Bitmap bitmap) {
		previewLayout = (FrameLayout) findViewById(R.id.layout);
		previewView = new TransformView(this, bitmap);
		previewView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		previewLayout.removeAllViews();
		previewLayout.addView(previewView);
	}

	/**
	 * Stretches bm onto a square whose side is the height of the R.drawable.a1 resource, decoded
	 * on each call; aspect is not kept. Example: a 400x400 blur and an 800 pixel high reference
	 * give 800x800. Null input returns null.
	 */
	@SuppressLint("NewApi")
	final Bitmap fitToSquare(Bitmap bm) {
		if (bm == null) {
			return null;
		}

		Bitmap reference = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
		int square = reference.getHeight();

		Bitmap squareBM = Bitmap.createBitmap(square, square,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(squareBM);
		canvas.drawBitmap(bm, null, new Rect(0, 0, square, square), null);

		return squareBM;
	}

	/**
	 * Inserts pic into MediaStore with the title "Title" and returns the content URI that
	 * loadScaledBitmap then resolves back to a file path.
	 */
	private static Uri saveToMediaStore(Context context, Bitmap pic) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String url = MediaStore.Images.Media.insertImage(
				context.getContentResolver(), pic, "Title", null);
		return Uri.parse(url);
	}

	/**
	 * The result arrives in onActivityResult under pickRequestCode.
	 */
	final void pickFromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, pickRequestCode);
	}

	/**
	 * Centre crop to a square with side min(width, height). Example: 4000x3000 gives side 3000,
	 * with cropW 500 and cropH clamped from -500 to 0, so columns 500 to 3499 are kept.
	 */
	private static Bitmap cropToSquare(Bitmap bm) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = (height > width) ? width : height;
		int newHeight = (height > width) ? height - (height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0) ? 0 : cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0) ? 0 : cropH;
		return Bitmap.createBitmap(bm, cropW, cropH, newWidth, newHeight);
	}

	/**
	 * Returns a new bitmap sized like bm1 with bm1's config, holding bm1 with bm2 drawn over it
	 * from the top-left corner; parts of bm2 beyond bm1 are clipped. Callers pass the background
	 * and a frame.
	 */
	static Bitmap blendBitmaps(Bitmap bm1, Bitmap bm2) {

		Bitmap alteredBitmap = Bitmap.createBitmap(bm1.getWidth(),
				bm1.getHeight(), bm1.getConfig());
		Canvas canvas = new Canvas(alteredBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawBitmap(bm1, 0, 0, paint);

		canvas.drawBitmap(bm2, 0, 0, paint);

		return alteredBitmap;

	}

	/**
	 * Asks the camera app to write the full-size photo to temp.jpg in tempDir under request code
	 * 100; onActivityResult finds the file by that name.
	 */
	final void capturePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(tempDir, "temp.jpg");
		Uri outputFileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, 100);
	}

	/**
	 * Returns a bitmap sized like the mask: source is drawn first, then the mask with DST_OUT,
	 * which keeps destination pixels scaled by one minus the mask alpha. Opaque mask areas become
	 * transparent holes, transparent mask areas keep the source, and source beyond the mask size
	 * is cut off.
	 */
	@SuppressLint("NewApi")
	public static Bitmap applyMask(Bitmap source, Bitmap mask) {

		Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(),
				mask.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(resultBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));

		c.drawBitmap(source, 0, 0, null);

		c.drawBitmap(mask, 0, 0, paint);

		paint.setXfermode(null);

		return resultBitmap;
	}

	/**
	 * Opens a dialog to type text and pick its color and font; OK turns non-blank text into a
	 * bitmap and adds it as a new ClipartView on stickerLayer.
	 */
	public void addtext(View v) {
		final Dialog d = new Dialog(this);
		// Clearing these flags lets the dialog's EditText take keyboard input, while
		// SOFT_INPUT_STATE_HIDDEN keeps the keyboard from opening with the dialog.
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		d.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setCanceledOnTouchOutside(false);
		d.setContentView(R.layout.text_add);
		d.getWindow()
				.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
		textInput = (EditText) d.findViewById(R.id.text);
		Button ok = (Button) d.findViewById(R.id.ok);
		Button cancel = (Button) d.findViewById(R.id.cancel);
		colorView = (ImageView) d.findViewById(R.id.color);
		textInput.setHintTextColor(Color.WHITE);
		textInput.setTypeface(font);
		Spinner g = (Spinner) d.findViewById(R.id.gridView1);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text is rejected, but the untrimmed text is what gets
				// rendered, so leading and trailing spaces widen the bitmap.
				if (textInput.getEditableText().toString().trim().equals("")) {
					Toast.makeText(Edit.this, "Please type text first", Toast.LENGTH_SHORT)
							.show();
				} else {
					Bitmap bm = makeTextAsImage(textInput.getEditableText()
							.toString(), textColor);
					stickerView = new ClipartView(Edit.this, 0, bm, false);
					stickerLayer.addView(stickerView);
					// Each sticker takes the next id from 1000 up; tapping any sticker runs
					// refreshStickers over all of them.
					stickerView.setId(nextViewId++);
					stickerView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							refreshStickers();
						}
					});
					d.dismiss();
				}
			}
		});

		colorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored color follows the text box until a new color is chosen.
				textColor = textInput.getCurrentTextColor();
				ColorPickerDialog picker = new ColorPickerDialog(Edit.this,
						new ColorPickerDialog.ColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						textColor = color;
						textInput.setTextColor(textColor);
						textInput.setHintTextColor(textColor);
						colorView.setBackgroundColor(textColor);
					}
				});
				picker.show();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		// Spinner positions index AppConfig.fontFiles, loaded from the assets fonts folder; the
		// position is also stored in AppConfig.selectedFont.
		g.setAdapter(new FontSpinnerAdapter(this, AppConfig.fontFiles, AppConfig.fontNames));
		g.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				font = Typeface.createFromAsset(getAssets(), "fonts/"
						+ AppConfig.fontFiles[position]);
				AppConfig.selectedFont = position;
				textInput.setTypeface(font);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		d.show();
	}

	/**
	 * Renders the text on one line at size 70 into a bitmap just large enough for it. baseline is
	 * the negated ascent, since ascent is negative: ascent -65 and descent 17 give height 82 with
	 * the baseline at y 65. Empty text would give width 0, which createBitmap rejects, so callers
	 * pass non-blank text.
	 */
	private Bitmap makeTextAsImage(String text, int color) {

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(70);
		textPaint.setColor(color);
		textPaint.setTypeface(font);
		textPaint.setTextAlign(Paint.Align.LEFT);
		float baseline = -textPaint.ascent();
		int width = (int) (textPaint.measureText(text) + 0.5f);
		int height = (int) (baseline + textPaint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, textPaint);
		return image;
	}

	public void background(View view) {
		
		// Clearing pendingBackground here makes a photo chosen from this dialog replace the main
		// photo rather than the background.
		pendingBackground = false;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.my_dlg);
		Button take, cancel, select;
		take = (Button) dialog.findViewById(R.id.take);
		cancel = (Button) dialog.findViewById(R.id.cancel);
		select = (Button) dialog.findViewById(R.id.select);
		
		select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickFromGallery();
				dialog.dismiss();

			}
		});

		take.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				capturePhoto();
				dialog.dismiss();

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Draws v1 at its current size into a new bitmap stored in snapshot; v1 must be laid out,
	 * since a zero width or height makes createBitmap throw.
	 */
	public void bm_forSave(View v1) {
		Bitmap bm = null;
		// RGB_565 has no alpha channel, so transparent areas of the layout are saved as black.
		bm = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),
				Config.RGB_565);
		Canvas c = new Canvas(bm);
		v1.draw(c);
		snapshot = bm;

	}

	/**
	 * Unlike background, this leaves pendingBackground as it is, so after forbackground the shot
	 * still goes to the background.
	 */
	public void cameraImage(View v) {
		capturePhoto();
	}

	/**
	 * Opens Filter; its result comes back through AppConfig and is picked up in onResume.
	 */
	public void filter(View v) {
		Intent i = new Intent(this, Filter.class);
		startActivity(i);
	}

	/**
	 * Marks the next gallery or camera result as a background and toggles the panel; the animation
	 * callbacks switch the actual visibility.
	 */
	public void forbackground(View view) {
		backgroundIndex = 1;
		pendingBackground = true;
		if (filterLayout.getVisibility() == View.GONE) {
			filterLayout.startAnimation(showAnimation);
		} else {
			filterLayout.startAnimation(hideAnimation);
		}
	}

	/**
	 * Like cameraImage, this leaves pendingBackground unchanged.
	 */
	public void galleryImage(View v) {
		pickFromGallery();
	}

	/**
	 * Toggles the panel by its current visibility without changing pendingBackground.
	 */
	public void hide(View view) {
		if (filterLayout.getVisibility() == View.GONE) {
			filterLayout.startAnimation(showAnimation);
		} else {
			filterLayout.startAnimation(hideAnimation);
		}
	}

	/**
	 * Handles only RESULT_OK: pickRequestCode comes from the gallery, 100 from the camera. Either
	 * photo is rotated by its EXIF orientation and then becomes the blurred background or the main
	 * photo, depending on pendingBackground.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == pickRequestCode) {

				// The picked URI is turned into a file path through its DATA column, and the image
				// is decoded from that path.
				Uri imgUri = intent.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(imgUri, projection, null,
						null, null);
				int pickedColumnIndex = c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				c.moveToFirst();
				pickedPath = c.getString(pickedColumnIndex);
				c.close();
				// This decodes the full image.
				Bitmap pickedBitmap = BitmapFactory.decodeFile(pickedPath);
				AppConfig.init();
				try {
					// The current photo is kept as previousPhotoBitmap before any change, for the
					// custom-mode return path in onCreate.
					AppConfig.previousPhotoBitmap = AppConfig.photoBitmap;
					AppConfig.photoSource = "another";
					int rotate = 0;
					try {
						ExifInterface exif = new ExifInterface(pickedPath);
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);

						// Only the three rotate tags set an angle; any other value, or an EXIF
						// read failure, keeps rotate at 0.
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					final Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					// Makes a rotated copy. An exception here, such as from a null decode, falls
					// to the outer catch, leaving AppConfig.photoBitmap unchanged.
					pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
							pickedBitmap.getHeight(), matrix, true);
					// For a gallery pick, pendingBackground set means the photo becomes the
					// blurred square background. Otherwise it becomes the main photo.
					if (pendingBackground) {
						// Background path: centre square crop, blur at 40% size, then stretch to
						// the reference square.
						AppConfig.backgroundBitmap = fitToSquare(blurBitmap(
								this,
								cropToSquare(pickedBitmap)));
						// In custom mode this activity closes and Custom opens; usePreviousPhoto
						// makes the next onCreate here preview previousPhotoBitmap instead of
						// photoBitmap.
						if (AppConfig.customMode) {
							finish();
							Intent intent2 = new Intent(this, Custom.class);
							startActivity(intent2);
							AppConfig.usePreviousPhoto = true;
						} else {
							// Otherwise the new background is blended with the selected frame and
							// masked with the matching mask, as in the frame gallery handler.
							Bitmap b1, b2;
							b1 = blendBitmaps(
									AppConfig.backgroundBitmap,
									BitmapFactory.decodeResource(
											this.getResources(),
											AppConfig.frameIds[AppConfig.selectedFrame]));
							AppConfig.init();
							b2 = BitmapFactory.decodeResource(
									this.getResources(),
									AppConfig.maskIds[AppConfig.selectedFrame]);

							imageView.setImageBitmap(applyMask(b1, b2));
						}

					} else {
						// Main-photo path: the rotated bitmap is written to MediaStore and
						// reloaded through loadScaledBitmap, which deletes the file the MediaStore
						// URI resolves to. photoBitmap gets the scaled copy while the preview
						// shows the full-size rotated bitmap; a null result changes neither.
						Uri tempUri = saveToMediaStore(this, pickedBitmap);
						Bitmap scaled = loadScaledBitmap(tempUri.toString());
						if (scaled != null) {
							AppConfig.photoBitmap = scaled;
							showPreview(pickedBitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

				AppConfig.previousPhotoBitmap = AppConfig.photoBitmap;

				Bitmap b = null;
				File file = tempDir;

				// Walks tempDir for temp.jpg, the file named in capturePhoto, and handles it like
				// a gallery pick.
				for (File temp : file.listFiles()) {

					if (temp.getName().equals("temp.jpg")) {

						AppConfig.photoSource = "another";

						// An EXIF read failure here is not logged; rotate simply stays 0.
						b = BitmapFactory.decodeFile(temp.getAbsolutePath());
						int rotate = 0;
						try {
							ExifInterface exif = new ExifInterface(temp
									.getAbsolutePath());

							int orientation = exif
									.getAttributeInt(
											ExifInterface.TAG_ORIENTATION,
											ExifInterface.ORIENTATION_NORMAL);
							switch (orientation) {
							case ExifInterface.ORIENTATION_ROTATE_270:
								rotate = 270;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								rotate = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_90:
								rotate = 90;
								break;
							}

						} catch (Exception e) {
						}
						final Matrix matrix = new Matrix();
						matrix.postRotate(rotate);
						b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
						// As in the gallery branch: with pendingBackground set, the shot becomes
						// the background, and otherwise it becomes the main photo.
						if (!pendingBackground) {
							Uri tempUri = saveToMediaStore(this, b);
							Bitmap scaled = loadScaledBitmap(tempUri.toString());
							if (scaled != null) {
								AppConfig.photoBitmap = scaled;
								showPreview(b);
							}
						} else {
							AppConfig.backgroundBitmap = fitToSquare(blurBitmap(
									this,
									cropToSquare(b)));
							if (AppConfig.customMode == true) {
								AppConfig.usePreviousPhoto = true;
								finish();
								Intent intent2 = new Intent(this, Custom.class);
								startActivity(intent2);
							} else {
								Bitmap b1, b2;
								b1 = blendBitmaps(
										AppConfig.backgroundBitmap,
										BitmapFactory.decodeResource(
												this.getResources(),
												AppConfig.frameIds[AppConfig.selectedFrame]));
								AppConfig.init();
								b2 = BitmapFactory.decodeResource(
										this.getResources(),
										AppConfig.maskIds[AppConfig.selectedFrame]);

								imageView.setImageBitmap(applyMask(b1, b2));
							}
						}
						// temp.jpg is deleted once used, and file is pointed at it for the steps
						// after the loop; when no temp.jpg exists, file stays tempDir.
						temp.delete();
						System.gc();
						file = temp;
					}
				}
				AppConfig.photoSource = "another";

				Bitmap b1 = BitmapFactory
						.decodeFile(file.getAbsolutePath());
				int rotate = 0;
				try {
					ExifInterface exif = new ExifInterface(
							file.getAbsolutePath());

					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				final Matrix matrix = new Matrix();
				matrix.postRotate(rotate);

				file.delete();
				System.gc();

			}

		}
	}

	/**
	 * At the end of the show animation the button row becomes INVISIBLE, which keeps its space; at
	 * the end of the hide animation it comes back.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(showAnimation)) {

			buttonLayout.setVisibility(View.INVISIBLE);
		} else if (animation.equals(hideAnimation)) {

			buttonLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * filterLayout's visibility changes when an animation starts; hide, forbackground and
	 * onBackPressed read it to choose the next animation.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

		if (animation.equals(showAnimation)) {

			filterLayout.setVisibility(View.VISIBLE);
		} else if (animation.equals(hideAnimation)) {

			filterLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {

		// An open panel is closed first; only with the panel gone does back leave, directly when
		// saved and after a DISCARD or KEEP prompt otherwise.
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.startAnimation(hideAnimation);
		} else {
			// customMode is cleared when the editor closes; KEEP leaves it on.
			if (saved) {
				AppConfig.customMode = false;
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Discard Edit Image");
				builder.setMessage("Do you want to Discard this Edited image?")
						.setCancelable(true)
						.setPositiveButton("DISCARD",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										AppConfig.customMode = false;
										finish();
									}
								})
						.setNegativeButton("KEEP",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

				builder.show();

			}
		}
	}

	/**
	 * Sets up the views, the frame gallery, the temp folder, the screen size, the first composite
	 * and one thumbnail row per bundled background. Any exception in this setup starts Home with
	 * CLEAR_TOP and returns, without finishing this activity.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.edit);
			saved = false;
			showAnimation = AnimationUtils.loadAnimation(this,
					R.anim.popup_show);
			showAnimation.setAnimationListener(this);
			hideAnimation = AnimationUtils.loadAnimation(this,
					R.anim.popup_hide);
			hideAnimation.setAnimationListener(this);
			imageView = (ImageView) findViewById(R.id.imageview);
			mainLayout = (FrameLayout) findViewById(R.id.layMaain);
			stickerLayer = (RelativeLayout) findViewById(R.id.laybg);
			lineLayout = (LinearLayout) findViewById(R.id.lineaer);
			buttonLayout = (LinearLayout) findViewById(R.id.buttonLay);
			filterLayout = (LinearLayout) findViewById(R.id.filterLinear);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			textColor = Color.WHITE;
			pendingBackground = false;

			// The composite area is made square, both sides equal to the screen width.
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
					width));

			AppConfig.init();
			galleryView = (Gallery) findViewById(R.id.gallery1);
			final GalleryAdapter frameAdapter = new GalleryAdapter(Edit.this,
					AppConfig.frameThumbIds);
			// Frame 0 is the starting frame, matching the composite built below from frameIds[0]
			// and maskIds[0].
			AppConfig.selectedFrame = 0;
			galleryView.setAdapter(frameAdapter);
			galleryView.setSelection(1);
			galleryView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					saved = false;
					frameAdapter.notifyDataSetChanged();
					// The last gallery entry opens Custom instead of selecting a frame: with 10
					// frame ids, position 9 opens Custom and positions 0 to 8 recomposite with
					// that frame and its mask.
					if (position == AppConfig.frameIds.length - 1) {
						Intent intent = new Intent(Edit.this, Custom.class);
						startActivity(intent);
					} else {
						AppConfig.selectedFrame = position;
						Bitmap b1, b2;
						b1 = blendBitmaps(
								AppConfig.backgroundBitmap,
								BitmapFactory.decodeResource(
										Edit.this.getResources(),
										AppConfig.frameIds[position]));
						AppConfig.init();
						b2 = BitmapFactory.decodeResource(
								Edit.this.getResources(),
								AppConfig.maskIds[position]);

						imageView.setImageBitmap(applyMask(b1, b2));
					}

				}
			});
			// tempDir is Temp on external storage when that is mounted, otherwise a private app
			// directory from getDir.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				tempDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Temp");
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
			} else {
				ContextWrapper cw = new ContextWrapper(this);
				tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
			}

			AppConfig.init();
			Point size2 = new Point();
			// API 11 and later read the size with getSize, older versions with getWidth and
			// getHeight.
			if (Build.VERSION.SDK_INT >= 11) {
				getWindowManager().getDefaultDisplay().getSize(size2);
				screenWidth = size2.x;
				screenHeight = size2.y;
			} else {
				Display d = getWindowManager().getDefaultDisplay();
				screenWidth = d.getWidth();
				screenHeight = d.getHeight();
			}
			// In custom mode the frame gallery is hidden and customBitmap is shown as is;
			// usePreviousPhoto is honoured once and then cleared.
			if (AppConfig.customMode) {
				galleryView.setVisibility(View.GONE);
				imageView.setImageBitmap(AppConfig.customBitmap);
				if (AppConfig.usePreviousPhoto == true) {
					showPreview(AppConfig.previousPhotoBitmap);
				} else {
					showPreview(AppConfig.photoBitmap);
				}
				AppConfig.usePreviousPhoto = false;
			} else {
				galleryView.setVisibility(View.VISIBLE);
				Bitmap b1, b2;
				b1 = blendBitmaps(
						AppConfig.backgroundBitmap,
						BitmapFactory.decodeResource(this.getResources(),
								AppConfig.frameIds[0]));
				b2 = BitmapFactory.decodeResource(this.getResources(),
						AppConfig.maskIds[0]);
				imageView.setImageBitmap(applyMask(b1, b2));
				showPreview(AppConfig.photoBitmap);
			}
			inflater = getLayoutInflater();
			innerLayout = (LinearLayout) findViewById(R.id.innerLay);
			for (int i = 0; i < AppConfig.backgroundIds.length; i++) {
				View view = inflater.inflate(R.layout.back_row, null);
				// Each row's id is its index, and the click handler below relies on innerLayout
				// children sitting at the same indexes to highlight only the tapped row.
				view.setId(i);
				ImageView imageView2 = (ImageView) view
						.findViewById(R.id.image2);
				ImageView imageUp = (ImageView) view
						.findViewById(R.id.image2Up);
				imageView2.setImageResource(AppConfig.backgroundIds[i]);
				final int ii = i;

				imageView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppConfig.init();
						for (int j = 0; j < AppConfig.backgroundIds.length; j++) {
							View view2 = innerLayout.getChildAt(j);
							if (view2.getId() == ii) {
								view2.setBackgroundResource(R.drawable.effectsback2);
							} else {
								view2.setBackgroundColor(Color.TRANSPARENT);
							}
							view2.invalidate();
						}
						// A bundled background is only stretched to the reference square, not
						// cropped or blurred like a photo background.
						AppConfig.backgroundBitmap = fitToSquare(BitmapFactory
								.decodeResource(Edit.this.getResources(),
										AppConfig.backgroundIds[ii]));

						// Same custom-mode and recomposite handling as for a photo background in
						// onActivityResult.
						if (AppConfig.customMode) {
							finish();
							Intent intent = new Intent(Edit.this, Custom.class);
							startActivity(intent);
							AppConfig.usePreviousPhoto = true;
						} else {
							Bitmap b1, b2;
							b1 = blendBitmaps(
									AppConfig.backgroundBitmap,
									BitmapFactory.decodeResource(
											Edit.this.getResources(),
											AppConfig.frameIds[AppConfig.selectedFrame]));
							AppConfig.init();
							b2 = BitmapFactory.decodeResource(
									Edit.this.getResources(),
									AppConfig.maskIds[AppConfig.selectedFrame]);

							imageView.setImageBitmap(applyMask(b1, b2));
						}

					}
				});
				innerLayout.addView(view);
			}
		} catch (Exception e) {
			Intent i = new Intent(this, Home.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The status check runs on every resume, including the first one after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Filter leaves its result with the status "filre": it replaces the photo.
		if ("filre".equals(AppConfig.status)) {
			AppConfig.reset();
			AppConfig.photoBitmap = AppConfig.filteredImage;
			showPreview(AppConfig.photoBitmap);
		}
	}

	/**
	 * Hides sticker controls, renders mainLayout into snapshot, then writes it as a 100 quality
	 * JPEG named image_ plus the current time in milliseconds in the AppConfig save folder. On
	 * success the file goes to the media scanner, ShareActivity opens and this activity finishes;
	 * on IOException a toast is shown and the activity stays.
	 */
	public void savepic(View view) {
		refreshStickers();
		bm_forSave(mainLayout);
		File folder = new File(AppConfig.saveDirectory, AppConfig.saveFolderName);
		folder.mkdirs();
		savedFile = new File(folder, "image_" + System.currentTimeMillis()
				+ ".jpg");
		// saved is set once the file is written; if the write fails, back still asks to discard.
		try {
			// The JPEG is built in memory first, so the file is opened only after compression is
			// done.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			snapshot.compress(Bitmap.CompressFormat.JPEG, 100,
					bytes);

			FileOutputStream fo = new FileOutputStream(savedFile);
			try {
				// The finally block closes the stream even when write or flush fails.
				fo.write(bytes.toByteArray());
				fo.flush();
			} finally {
				fo.close();
			}
			saved = true;

			MediaScannerConnection.scanFile(this,
					new String[] { savedFile.getAbsolutePath() }, null, null);
			Intent intent = new Intent(Edit.this, ShareActivity.class);
			startActivity(intent);
			finish();
		} catch (IOException e) {

			e.printStackTrace();
			Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows a full-screen-themed dialog with a grid of stickers; each tap adds a new ClipartView
	 * to stickerLayer and leaves the dialog open, so several stickers can be added before the hide
	 * image closes it.
	 */
	public void smileys(View v) {
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.emogi_dlg);

		WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
		// These offsets move the dialog window by -50 on both axes from its default position.
		wmlp.y = -50;
		wmlp.x = -50;
		d.getWindow().setAttributes(wmlp);
		GridView gv = (GridView) d.findViewById(R.id.grid);
		final EmojiAdapter adapter = new EmojiAdapter(
				this, AppConfig.stickerIds);
		ImageView iv = (ImageView) d.findViewById(R.id.hide);
		gv.setAdapter(adapter);
		// The grid opens at the last chosen sticker, which the click handler stores in
		// AppConfig.selectedSticker.
		gv.setSelection(AppConfig.selectedSticker);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppConfig.selectedSticker = position;
				adapter.notifyDataSetChanged();
				stickerView = new ClipartView(Edit.this,
						AppConfig.stickerIds[position], null, true);
				stickerLayer.addView(stickerView);
				stickerView.setId(nextViewId++);
				stickerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshStickers();
					}
				});
			}
		});
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();

			}
		});
		d.show();
	}
}
