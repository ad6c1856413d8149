/*
 * Drives Home, Edit and Custom end to end under Robolectric with native graphics. Most tests start
 * the way a user does: Home takes a 640 x 480 camera shot, and the activity it launches is then
 * built. The tests then check pixels of the shown bitmaps, AppConfig's static fields, started
 * intents and dialogs. FakeMediaStore is registered under MediaStore.AUTHORITY and maps row URIs
 * to real JPEG files, so gallery picks and camera inserts read actual images. Because AppConfig
 * and the store are static, setUp resets the fields the tests change. Helpers read private
 * TransformView fields by reflection and build multi-pointer MotionEvents.
 */
package com.dorlabex.pipcameraeffect.app;

import static com.dorlabex.pipcameraeffect.app.TestSupport.advance;
import static com.dorlabex.pipcameraeffect.app.TestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import adapters.EmojiAdapter;
import adapters.GalleryAdapter;
import ga.ClipartView;
import ga.ColorWheelView;
import ga.TransformView;

/** Home and the editor: photo in a frame, backgrounds, stickers, text, custom shapes, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/** The host's media store: rows with a file behind each, as the gallery and camera leave them. */
	public static class FakeMediaStore extends ContentProvider {
		/**
		 * Keyed by the row URI's string form. The map is static, so it outlives a single test;
		 * setUp clears it before each one.
		 */
		static final Map<String, File> rows = new HashMap<>();
		/** Set: rows name no file, as a store that keeps its paths to itself does. */
		static boolean noPaths;

		static Uri add(File file) {
			Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (rows.size() + 1));
			rows.put(row.toString(), file);
			return row;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// An unknown URI, or noPaths set, returns an empty cursor that still has the DATA
			// column, so callers find no row rather than a missing column.
			if (rows.containsKey(uri.toString()) && !noPaths) {
				cursor.addRow(new Object[] { rows.get(uri.toString()).getPath() });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Registers a row for media<n>.jpg, where n is the row count before the insert; no
			// file is written here. In an empty store the file is media0.jpg under row 1, and it
			// exists only once the test writes the shot to it.
			return add(new File(Environment.getExternalStorageDirectory(), "media" + rows.size() + ".jpg"));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(rows.get(uri.toString()), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The opaque colours the assertions expect the frame and background drawables to have; frame
	 * pixels are OR-ed with 0xff000000 before comparing, so their alpha does not matter.
	 */
	static final int FRAME_1 = Color.rgb(212, 175, 55), FRAME_2 = Color.rgb(200, 40, 60);
	static final int BG_1 = Color.rgb(30, 110, 200), BG_3 = Color.rgb(130, 60, 170);

	@Before
	public void setUp() throws Exception {
		// Earlier tests leave these static flags set, and Edit and Custom read them when they
		// start.
		AppConfig.customMode = false;
		AppConfig.usePreviousPhoto = false;
		AppConfig.panelsHidden = false;
		AppConfig.selectedSticker = 0;
		FakeMediaStore.rows.clear();
		FakeMediaStore.noPaths = false;
		// Registers the provider again for every test under the media authority, so that Home's
		// and Edit's media queries reach it.
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	static Edit openEditor() throws Exception {
		return editorFromHome().get();
	}

	/** Home, camera, a 640 x 480 shot: the editor that Home opens. */
	static org.robolectric.android.controller.ActivityController<Edit> editorFromHome() throws Exception {
		TestSupport.forgetFileProviderRoots();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Passing null works because camera never reads its view argument.
		home.camera(null);
		Intent capture = shadowOf(home).getNextStartedActivity();
		// The JPEG is written to the file the capture intent targets before the result is
		// delivered, just as a camera app would save the shot there.
		writeJpeg(home.cameraFile, 640, 480);
		// Delivering RESULT_OK runs Home.onActivityResult, which decodes the file and, through
		// openEditor, starts Edit with that intent.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent edit = shadowOf(home).getNextStartedActivity();
		// setup takes Edit through create, start and resume, so its views and strips exist when
		// the test uses them.
		return Robolectric.buildActivity(Edit.class, edit).setup();
	}

	static Bitmap shown(ImageView view) {
		// The cast assumes the view holds a BitmapDrawable; any other drawable fails with
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap previewBitmap(Edit edit) throws Exception {
		View preview = ((ViewGroup) edit.findViewById(R.id.layout)).getChildAt(0);
		// field.get(null) reads the field as static, so the result is the bitmap TransformView
		// shares, not one tied to this preview; the instanceof check only confirms the layout's
		// first child.
		java.lang.reflect.Field field = TransformView.class.getDeclaredField("bitmap");
		field.setAccessible(true);
		assertTrue(preview instanceof TransformView);
		return (Bitmap) field.get(null);
	}

	/**
	 * Returns the most recent dialog after the clock has been moved on by 10 ms.
	 */
	static Dialog latestDialog() {
		advance(10);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeTakesOrPicksAPhotoAndTheEditorOpensItUnderTheFirstFrame() throws Exception {
		// The camera shot is decoded at full size because 640 is below Home.MAX_SIDE.
		Edit edit = openEditor();
		assertEquals(640, AppConfig.photoBitmap.getWidth());
		assertEquals(480, previewBitmap(edit).getHeight());
		Bitmap framed = shown(edit.imageView);
		// The composed image is 300 wide because openEditor scales the background to a square the
		// height of the a1 drawable.
		assertEquals(300, framed.getWidth());
		// Samples the left border (30, 150), a corner outside the frame (5, 5) and the transparent
		// centre (150, 150), where the photo beneath shows through.
		assertEquals(FRAME_1, framed.getPixel(30, 150) | 0xff000000);
		assertEquals(BG_1, framed.getPixel(5, 5) | 0xff000000);
		assertEquals(0, Color.alpha(framed.getPixel(150, 150)));
		TestSupport.assertWordsOnOneLine(edit.findViewById(R.id.buttonLay));

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.gallery(null);
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 200 x 400 pick also stays under MAX_SIDE, so its height reaches photoBitmap unchanged.
		Uri picked = FakeMediaStore.add(writeJpeg(new File(Environment.getExternalStorageDirectory(), "p.jpg"), 200, 400));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Edit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(400, AppConfig.photoBitmap.getHeight());

		// The row is unknown, so decode fails: no activity starts and a toast is shown instead.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none")));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Could not open this photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFrameStripAppliesAFrameHighlightsItAndItsLastEntryOpensCustom() throws Exception {
		Edit edit = openEditor();
		// The view argument may be null because the listener reads only the position.
		Edit.galleryView.performItemClick(null, 1, 1);
		assertEquals(1, AppConfig.selectedFrame);
		Bitmap framed = shown(edit.imageView);
		assertEquals(FRAME_2, framed.getPixel(150, 25) | 0xff000000);
		assertEquals(0, Color.alpha(framed.getPixel(150, 150)));
		GalleryAdapter strip = (GalleryAdapter) Edit.galleryView.getAdapter();
		// Only the selected entry carries a highlight background; the others have none.
		assertNotNull(strip.getView(1, null, Edit.galleryView).findViewById(R.id.image2Up).getBackground());
		assertNull(strip.getView(0, null, Edit.galleryView).findViewById(R.id.image2Up).getBackground());

		// The last index is the custom entry; tapping it starts Custom and keeps the earlier
		// selection of 1.
		int custom = AppConfig.frameIds.length - 1;
		Edit.galleryView.performItemClick(null, custom, custom);
		assertEquals(Custom.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, AppConfig.selectedFrame);
	}

	private static MotionEvent touch(int action, float[][] points) {
		return touch(action, 0, points);
	}

	/** Pointers with ids from firstId up. */
	private static MotionEvent touch(int action, int firstId, float[][] points) {
		// Pointer i gets id firstId + i, so firstId 1 with a single point describes the second
		// finger after the first has lifted.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// The trailing arguments are meta state, button state, x and y precision, device id, edge
		// flags, source and flags; only the precisions are non-zero.
		return MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float field(Object owner, String name) throws Exception {
		// Reads a private TransformView field; for a ga.Vector2 only its x component is returned,
		// otherwise the value is unboxed as a Float.
		java.lang.reflect.Field field = TransformView.class.getDeclaredField(name);
		field.setAccessible(true);
		Object value = field.get(owner);
		if (value instanceof ga.Vector2) {
			java.lang.reflect.Field x = ga.Vector2.class.getDeclaredField("x");
			x.setAccessible(true);
			return x.getFloat(value);
		}
		return (Float) value;
	}

	@Test
	public void thePhotoDragsWithOneFingerAndScalesAndRotatesWithTwo() throws Exception {
		Edit edit = openEditor();
		TransformView photo = (TransformView) ((ViewGroup) edit.findViewById(R.id.layout)).getChildAt(0);
		float x = field(photo, "translation"), scale = field(photo, "scale"), rotation = field(photo, "rotation");
		photo.onTouch(photo, touch(MotionEvent.ACTION_DOWN, new float[][] { { 100, 100 } }));
		// The finger moves 60 px in all, but the test expects the translation to grow by only 30,
		// so the first move after a down must not be applied.
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, new float[][] { { 130, 100 } }));
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, new float[][] { { 160, 100 } }));
		assertEquals(x + 30, field(photo, "translation"), 0.01);
		photo.onTouch(photo, touch(MotionEvent.ACTION_UP, new float[][] { { 160, 100 } }));

		// ACTION_POINTER_DOWN with pointer index 1 encoded in the bits above
		// ACTION_POINTER_INDEX_SHIFT.
		int twoDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		photo.onTouch(photo, touch(MotionEvent.ACTION_DOWN, new float[][] { { 100, 100 } }));
		photo.onTouch(photo, touch(twoDown, new float[][] { { 100, 100 }, { 140, 100 } }));
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, new float[][] { { 100, 100 }, { 140, 100 } }));
		// The fingers start 40 px apart on a horizontal line and end at (100,100) and (140,140):
		// the distance becomes 40√2, a scale factor of √2, and the angle becomes 45 degrees, that
		// is π/4.
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, new float[][] { { 100, 100 }, { 140, 140 } }));
		assertEquals(scale * Math.sqrt(2), field(photo, "scale"), 0.01);
		assertEquals(rotation + Math.PI / 4, field(photo, "rotation"), 0.01);

		// The first finger lifts; the second one drags on.
		photo.onTouch(photo, touch(MotionEvent.ACTION_POINTER_UP, new float[][] { { 100, 100 }, { 140, 140 } }));
		// From the remaining finger's last x of 140, the moves to 150 and 160 add 20, for a total
		// of 50 with the earlier 30.
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, 1, new float[][] { { 150, 140 } }));
		photo.onTouch(photo, touch(MotionEvent.ACTION_MOVE, 1, new float[][] { { 160, 140 } }));
		assertEquals(x + 50, field(photo, "translation"), 0.01);
	}

	@Test
	public void theBackgroundStripAndTheOwnPhotoSetTheBackgroundAndCustomModeGoesBackToCustom() throws Exception {
		Edit edit = openEditor();
		LinearLayout strip = edit.findViewById(R.id.innerLay);
		// The background strip has one child per background id.
		assertEquals(AppConfig.backgroundIds.length, strip.getChildCount());
		strip.getChildAt(2).findViewById(R.id.image2).performClick();
		assertNotNull(strip.getChildAt(2).getBackground());
		// The previously selected entry is reset to a transparent colour rather than having its
		// background removed.
		assertEquals(Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) strip.getChildAt(0).getBackground()).getColor());
		assertEquals(300, AppConfig.backgroundBitmap.getWidth());
		// Checks the stored bitmap and also the composed image, whose corner shows the new
		// background.
		assertEquals(BG_3, AppConfig.backgroundBitmap.getPixel(150, 150));
		assertEquals(BG_3, shown(edit.imageView).getPixel(5, 5) | 0xff000000);

		edit.forbackground(null);
		advance(400);
		assertEquals(View.VISIBLE, edit.filterLayout.getVisibility());
		edit.galleryImage(null);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		Uri picked = FakeMediaStore.add(writeJpeg(new File(Environment.getExternalStorageDirectory(), "own.jpg"), 500, 300));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// A 500 x 300 photo of one's own becomes a 300 x 300 background, the frames' size.
		assertEquals(300, AppConfig.backgroundBitmap.getWidth());
		assertEquals(300, AppConfig.backgroundBitmap.getHeight());
		assertEquals(Color.rgb(200, 60, 40), AppConfig.backgroundBitmap.getPixel(150, 150), 0x0a0a0a);
		Bitmap photo = AppConfig.photoBitmap, ownBackground = AppConfig.backgroundBitmap;
		// With the background panel open, a camera shot replaces the background, not the photo.
		edit.cameraImage(null);
		Intent capture = shadowOf(edit).getNextStartedActivity();
		writeJpeg(new File(edit.tempDir, "temp.jpg"), 400, 200);
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
		assertSame(photo, AppConfig.photoBitmap);
		assertTrue(ownBackground != AppConfig.backgroundBitmap);
		assertEquals(300, AppConfig.backgroundBitmap.getHeight());

		// In custom mode, picking a background goes back to Custom: Edit finishes and flags that
		// the current photo is to be reused.
		AppConfig.customMode = true;
		strip.getChildAt(1).findViewById(R.id.image2).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Custom.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppConfig.usePreviousPhoto);
	}

	@Test
	public void replacingThePhotoOffersTakeSelectAndCancel() throws Exception {
		Edit edit = openEditor();
		Bitmap before = AppConfig.photoBitmap;
		edit.background(null);
		// Take, select and cancel are buttons inside the replace-photo dialog.
		Dialog dialog = latestDialog();
		dialog.findViewById(R.id.take).performClick();
		Intent capture = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertFalse(dialog.isShowing());

		// A 320-wide screen fits photos into 272 x 362, keeping their shape: 300 x 380 is
		// limited by its width.
		writeJpeg(new File(edit.tempDir, "temp.jpg"), 300, 380);
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
		// The replaced photo is kept as previousPhotoBitmap.
		assertSame(before, AppConfig.previousPhotoBitmap);
		// Width is the limit: 272 / 300 ≈ 0.907, and 380 × 0.907 ≈ 344.5, which becomes 344.
		// Fitting to the height of 362 instead would give a width of 286, wider than 272.
		assertEquals(272, AppConfig.photoBitmap.getWidth());
		assertEquals(344, AppConfig.photoBitmap.getHeight());
		// The preview keeps the shot's full 380 px height; only photoBitmap is scaled down.
		assertEquals(380, previewBitmap(edit).getHeight());

		// A store that names no file for the new shot: the photo stays.
		FakeMediaStore.noPaths = true;
		Bitmap current = AppConfig.photoBitmap;
		edit.cameraImage(null);
		writeJpeg(new File(edit.tempDir, "temp.jpg"), 300, 380);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, null);
		// The same instance is kept, not just an equal bitmap.
		assertSame(current, AppConfig.photoBitmap);
		FakeMediaStore.noPaths = false;

		edit.background(null);
		dialog = latestDialog();
		dialog.findViewById(R.id.select).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A photo stored sideways, with its turn in EXIF, is shown upright.
		File sideways = writeJpeg(new File(Environment.getExternalStorageDirectory(), "side.jpg"), 300, 100);
		// Only the EXIF tag is changed; the pixels stay 300 x 100.
		android.media.ExifInterface exif = new android.media.ExifInterface(sideways.getPath());
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "" + android.media.ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(sideways)));
		// Turned by 90 degrees, the 300 x 100 image is previewed as 100 x 300.
		assertEquals(100, previewBitmap(edit).getWidth());
		assertEquals(300, previewBitmap(edit).getHeight());
		edit.background(null);
		dialog = latestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without starting any activity.
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	/**
	 * Depth-first search in child order that returns the first match, counting the root itself.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theTextDialogRefusesBlankTextAndAddsATextStickerInTheChosenColourAndFont() throws Exception {
		Edit edit = openEditor();
		RelativeLayout stickers = edit.findViewById(R.id.laybg);
		edit.addtext(null);
		Dialog dialog = latestDialog();
		EditText text = dialog.findViewById(R.id.text);
		// Text that is only whitespace counts as blank: a toast is shown and no sticker is added.
		text.setText("   ");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("Please type text first", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stickers.getChildCount());

		Spinner fonts = dialog.findViewById(R.id.gridView1);
		// One entry per AppConfig.fontFiles name.
		assertEquals(3, fonts.getAdapter().getCount());
		fonts.setSelection(2);
		// The spinner's selection callback runs only after the clock is advanced.
		advance(10);
		assertEquals(2, AppConfig.selectedFont);

		dialog.findViewById(R.id.color).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The colour is set on the wheel inside the picker and takes effect only when the positive
		// button is pressed.
		find(picker.getWindow().getDecorView(), ColorWheelView.class).setColor(Color.RED);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
		assertEquals(Color.RED, text.getCurrentTextColor());

		text.setText("Hi");
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		ClipartView sticker = (ClipartView) stickers.getChildAt(0);
		Bitmap image = shown(sticker.getImageView());
		// Counts pixels that are exactly red; more than 20 shows the text was drawn in the chosen
		// colour, not just tinted at its edges.
		int red = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				red += image.getPixel(x, y) == Color.RED ? 1 : 0;
			}
		}
		assertTrue(red > 20);
	}

	@Test
	public void emojiStickersAreAddedMovedAndDeletedAndTouchingThePhotoHidesTheirHandles() throws Exception {
		Edit edit = openEditor();
		RelativeLayout stickers = edit.findViewById(R.id.laybg);
		edit.smileys(null);
		Dialog dialog = latestDialog();
		GridView grid = dialog.findViewById(R.id.grid);
		// The grid has one cell per sticker id.
		assertEquals(AppConfig.stickerIds.length, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals(2, AppConfig.selectedSticker);
		EmojiAdapter emoji = (EmojiAdapter) grid.getAdapter();
		// Only the chosen cell is highlighted.
		assertNotNull(emoji.getView(2, null, grid).findViewById(R.id.image2Up).getBackground());
		assertNull(emoji.getView(1, null, grid).findViewById(R.id.image2Up).getBackground());
		dialog.findViewById(R.id.hide).performClick();
		advance(10);

		ClipartView sticker = (ClipartView) stickers.getChildAt(0);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] { { 50, 50 } }));
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] { { 80, 90 } }));
		// A drag of (30, 40) from a starting margin of 0 moves the sticker's margins by the same
		// amounts.
		assertEquals(30, place.leftMargin);
		assertEquals(40, place.topMargin);

		View scale = sticker.findViewById(R.id.sacle), rotate = sticker.findViewById(R.id.rotate);
		int width = sticker.getWidth();
		scale.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] { { 0, 0 } }));
		scale.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] { { 20, 0 } }));
		// A 20 px drag on the scale handle widens the sticker by 40, twice the drag.
		assertEquals(width + 40, sticker.getLayoutParams().width);
		int[] origin = new int[2];
		stickers.getLocationOnScreen(origin);
		// The sticker's centre in screen coordinates, around which the rotate handle turns it.
		float pivotX = origin[0] + place.leftMargin + sticker.getWidth() / 2, pivotY = origin[1] + place.topMargin + sticker.getHeight() / 2;
		rotate.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] { { pivotX + 100, pivotY } }));
		// The touch moves from 100 px right of the centre to 100 px below it; with y growing
		// downwards this is a quarter turn clockwise, 90 degrees.
		rotate.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] { { pivotX, pivotY + 100 } }));
		assertEquals(90f, sticker.getRotation(), 1f);
		// Turned a quarter clockwise, a drag to the left lengthens the sticker's own height.
		int height = sticker.getHeight();
		scale.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] { { 0, 0 } }));
		scale.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][] { { -30, 0 } }));
		// A 30 px drag gives twice that, 60, allowing 2 px of rounding after the rotation.
		assertEquals(height + 60, sticker.getLayoutParams().height, 2);

		View delete = sticker.findViewById(R.id.del);
		TransformView photo = (TransformView) ((ViewGroup) edit.findViewById(R.id.layout)).getChildAt(0);
		photo.onTouch(photo, touch(MotionEvent.ACTION_DOWN, new float[][] { { 10, 10 } }));
		// The delete handle is only hidden: performClick still removes the sticker.
		assertEquals(View.INVISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(0, stickers.getChildCount());
	}

	@Test
	public void customCutsTheChosenShapeOutOfTheBackgroundAndNextShowsItOverThePhoto() throws Exception {
		openEditor();
		Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
		Spinner shapes = custom.findViewById(R.id.intervalSpinner);
		// Eleven shapes, one for each entry of AppConfig.spinnerIcons.
		assertEquals(11, shapes.getAdapter().getCount());
		assertEquals(AppConfig.spinnerIcons[3], shadowOf(((ImageView) shapes.getAdapter()
				.getView(3, null, shapes).findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
		((SeekBar) custom.findViewById(R.id.PRICEseekBarID)).setProgress(0);
		shapes.setSelection(3);
		advance(10);
		// One touch with shape 3 cuts that shape out of the background; the checks find
		// transparent pixels at the touch point and 90 px below it, and untouched background
		// further below and to the right.
		custom.onTouch(custom.findViewById(R.id.scratch_view), touch(MotionEvent.ACTION_DOWN, new float[][] { { 100, 120 } }));
		Bitmap cut = AppConfig.customBitmap;
		assertEquals(0, Color.alpha(cut.getPixel(100, 120)));
		assertEquals(0, Color.alpha(cut.getPixel(100, 210)));
		assertEquals(BG_1, cut.getPixel(100, 250));
		assertEquals(BG_1, cut.getPixel(250, 120));

		custom.findViewById(R.id.hide).performClick();
		// Hide collapses the first option panel and shows the options button, which then reveals
		// the second panel.
		assertEquals(View.GONE, custom.findViewById(R.id.sc1).getVisibility());
		assertEquals(View.VISIBLE, custom.findViewById(R.id.option).getVisibility());
		custom.findViewById(R.id.option).performClick();
		assertEquals(View.VISIBLE, custom.findViewById(R.id.sc2).getVisibility());

		// next sets customMode and finishes Custom; the Edit built from its intent hides the frame
		// strip and shows customBitmap itself over the unframed photo.
		custom.next(null);
		assertTrue(AppConfig.customMode);
		assertTrue(custom.isFinishing());
		Intent next = shadowOf(custom).getNextStartedActivity();
		Edit edit = Robolectric.buildActivity(Edit.class, next).setup().get();
		assertEquals(View.GONE, Edit.galleryView.getVisibility());
		assertSame(cut, shown(edit.imageView));
		assertSame(AppConfig.photoBitmap, previewBitmap(edit));
	}

	@Test
	public void backClosesTheBackgroundPanelElseAsksToDiscardUnlessSaved() throws Exception {
		Edit edit = openEditor();
		edit.hide(null);
		advance(400);
		// With the panel open, back only closes it and asks nothing.
		edit.onBackPressed();
		advance(400);
		assertEquals(View.GONE, edit.filterLayout.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		edit.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative answer keeps the editor open; only the positive answer finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(10);
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
		assertTrue(edit.isFinishing());

		Edit saved = openEditor();
		// Once the work is saved, back finishes the editor without asking.
		saved.saved = true;
		saved.onBackPressed();
		assertTrue(saved.isFinishing());
	}
}
