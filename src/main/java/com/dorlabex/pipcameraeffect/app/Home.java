package com.dorlabex.pipcameraeffect.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;

/**
 * The start of the edit flow: take a photo or pick one, then the editor opens with that photo
 * under the first frame, over the first background.
 */
public class Home extends Activity {

	/**
	 * Tell the two results apart in onActivityResult.
	 */
	static final int CAMERA_REQUEST = 200, GALLERY_REQUEST = 201;
	/** Photos larger than this on either side are decoded at a fraction of their size. */
	static final int MAX_SIDE = 1024;

	File cameraFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// One fixed file: every shot overwrites the last one.
		cameraFile = new File(Environment.getExternalStorageDirectory(), "Temp/home_camera.jpg");
	}

	public void camera(View view) {
		// The camera app writes into this file, so its Temp folder has to exist first.
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match the FileProvider declared for the app, or getUriForFile throws.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
				"com.dorlabex.pipcameraeffect.app.provider", cameraFile));
		// Lets the camera app write through the content URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	public void gallery(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST) {
			// The camera returns no data; the shot is read back from cameraFile.
			openEditor(decode(Uri.fromFile(cameraFile)));
		} else if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
			openEditor(decode(data.getData()));
		}
	}

	/** The photo at uri, sampled down to at most MAX_SIDE a side; null if it can't be read. */
	Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles until the longer side fits: 4000 x 3000 stops at 4 and decodes 1000 x 750.
			// If the bounds pass failed, outWidth is -1 and the size stays 1.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			// Second pass decodes the pixels; the first stream is used up, so the photo is opened
			// again.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as a missing row or file, gives null and so the toast.
			return null;
		}
	}

	/** Sets the editor's photo, the first frame and the first background, then opens Edit. */
	void openEditor(Bitmap photo) {
		if (photo == null) {
			Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
			return;
		}
		// Resets the resource lists for every new photo.
		AppConfig.init();
		AppConfig.photoBitmap = photo;
		AppConfig.previousPhotoBitmap = photo;
		AppConfig.photoSource = "home";
		AppConfig.customMode = false;
		AppConfig.selectedFrame = 0;
		// Backgrounds are squares at the frames' size, which is the a1 drawable's height.
		int side = BitmapFactory.decodeResource(getResources(), R.drawable.a1).getHeight();
		AppConfig.backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), AppConfig.backgroundIds[0]), side, side, true);
		startActivity(new Intent(this, Edit.class));
	}
}
