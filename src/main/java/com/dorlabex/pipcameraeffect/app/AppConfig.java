package com.dorlabex.pipcameraeffect.app;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * The editor's shared state: the resource lists that Home, Edit, Custom and Filter read, and the
 * bitmaps they hand on to each other. The static fields live for the process and are not saved.
 */
public final class AppConfig {

	/** Parallel lists: the last entry of each is the "custom" entry, which opens Custom. */
	public static Integer[] frameThumbIds, frameIds, maskIds;
	/**
	 * These two have no custom entry and are not parallel to the frame lists: four backgrounds,
	 * six stickers.
	 */
	public static Integer[] backgroundIds, stickerIds;
	/** One icon per entry of R.array.shape. */
	public static int[] spinnerIcons;
	/** Files under assets/fonts/ and the names the font spinner shows for them. */
	public static String[] fontFiles, fontNames;

	/**
	 * Positions in frameIds, stickerIds and fontFiles.
	 */
	public static int selectedFrame, selectedSticker, selectedFont;

	public static Bitmap backgroundBitmap, photoBitmap, previousPhotoBitmap, customBitmap,
			maskBitmap, filteredImage;
	public static String photoSource, status = "";
	public static boolean customMode, frameMode, usePreviousPhoto, panelsHidden;

	public static String saveDirectory;
	public static String saveFolderName = "PipCameraEffect";

	/** Fills the resource lists and the save directory; the selections are left as they are. */
	public static void init() {
		frameThumbIds = new Integer[] { R.drawable.thumb_frame_1, R.drawable.thumb_frame_2,
				R.drawable.thumb_frame_3, R.drawable.thumb_frame_4, R.drawable.thumb_custom };
		// The fifth entry repeats frame_1 only to keep this list as long as frameThumbIds.
		frameIds = new Integer[] { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
				R.drawable.frame_4, R.drawable.frame_1 };
		// mask_1 again for the custom entry, for the same reason.
		maskIds = new Integer[] { R.drawable.mask_1, R.drawable.mask_2, R.drawable.mask_3,
				R.drawable.mask_4, R.drawable.mask_1 };
		backgroundIds = new Integer[] { R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
				R.drawable.bg_4 };
		stickerIds = new Integer[] { R.drawable.sticker_1, R.drawable.sticker_2,
				R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6 };
		spinnerIcons = new int[] { R.drawable.shape_heart, R.drawable.shape_hexagon,
				R.drawable.shape_octagon, R.drawable.shape_circle, R.drawable.shape_round_rect,
				R.drawable.shape_star5, R.drawable.shape_star6, R.drawable.shape_star10,
				R.drawable.shape_rectangle, R.drawable.shape_arc, R.drawable.shape_composite };
		// Same length and order as fontNames: fontNames[i] labels fontFiles[i].
		fontFiles = new String[] { "DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf" };
		fontNames = new String[] { "Sans", "Serif", "Mono" };
		// Read again on every init.
		saveDirectory = Environment.getExternalStorageDirectory().getPath();
	}

	/** Clears the status that a screen leaves for the editor. */
	public static void reset() {
		status = "";
	}

	/** Asks for memory back before a large bitmap is drawn. */
	public static void freeMemory() {
		// Only a request; the VM may collect nothing.
		System.gc();
	}
}
