// Stand-in for the GL renderer view of the Filter screen: there is no GL here, so this view
// keeps the image and the filter it is given, shows the image unfiltered, and saves the image
// itself at the requested size.
package com.dorlabex.pipcameraeffect.app.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends FrameLayout {

	/** Stands in for the GL surface: a render request redraws the shown image. */
	private final ImageView surfaceView;
	private Bitmap image;
	private GPUImageFilter filter;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new ImageView(context);
		surfaceView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		surfaceView.setImageBitmap(bitmap);
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		requestRender();
	}

	public void requestRender() {
		surfaceView.invalidate();
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	/** The image at width by height. */
	public Bitmap capture(int width, int height) throws InterruptedException {
		return Bitmap.createScaledBitmap(image, width, height, true);
	}
}
