/*
 * Lets the user pick a GPU filter for the photo in AppConfig.photoBitmap from a gallery strip,
 * tune it with a seek bar, and save the rendered result. onCreate builds one filter list, gives
 * its names to the gallery adapter and the whole builder to the click listener. That listener's
 * callback swaps the filter on the GPUImageView and rebuilds the FilterHolder. The seek bar feeds
 * its progress into that holder's adjuster, so it does nothing until a filter with an adjuster is
 * chosen. Saving runs FilterSaveTask, which captures the view into AppConfig.filteredImage and
 * then closes the activity.
 */
package com.dorlabex.pipcameraeffect.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import com.dorlabex.pipcameraeffect.app.gpuimage.GPUImageView;

import adapters.FilterAdapter;

import filters.FilterCatalog.FilterChangeListener;
import filters.FilterCatalog.FilterHolder;
import filters.FilterCatalog.FilterListBuilder;
import filters.FilterCatalog.FilterType;
import filters.FilterItemClickListener;

public class Filter extends Activity implements SeekBar.OnSeekBarChangeListener {

	Gallery gallery;

	/**
	 * Null until the first gallery click, and compared by class there to decide whether a click
	 * really changes the filter.
	 */
	private GPUImageFilter currentFilter; // Current Filter..

	private GPUImageView gpuImageView;

	/**
	 * Rebuilt for each new filter; when its adjuster is non-null, that adjuster is what the seek
	 * bar drives.
	 */
	private FilterHolder filterHolder; // Filter Holder Object

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			setContentView(R.layout.filter);

			// Seekbar Intialization and adding listener...
			final SeekBar sb = (SeekBar) findViewById(R.id.seekBar);
			sb.setOnSeekBarChangeListener(this);

			gallery = (Gallery) findViewById(R.id.gallery1);
			gallery.setSelection(2);

			gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);

			// Adding Gallery Items...
			// The insertion order sets each entry's gallery position; the adapter and the click
			// listener both get this same builder.
			final FilterListBuilder filters = new FilterListBuilder();
			filters.addFilter("Contrast", FilterType.CONTRAST);
			filters.addFilter("Insta", FilterType.LOOKUP_AMATORKA);
			filters.addFilter("Brightness", FilterType.BRIGHTNESS);
			filters.addFilter("Invert", FilterType.INVERT);
			filters.addFilter("Hue", FilterType.HUE);
			filters.addFilter("Gamma", FilterType.GAMMA);
			filters.addFilter("Sepia", FilterType.SEPIA);
			filters.addFilter("Grayscale", FilterType.GRAYSCALE);
			filters.addFilter("Sharpness", FilterType.SHARPEN);
			filters.addFilter("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
			filters.addFilter("Saturation", FilterType.SATURATION);
			filters.addFilter("Exposure", FilterType.EXPOSURE);
			filters.addFilter("Highlight Shadow", FilterType.HIGHLIGHT_SHADOW);
			filters.addFilter("Monochrome", FilterType.MONOCHROME);
			filters.addFilter("RGB", FilterType.RGB);
			filters.addFilter("White Balance", FilterType.WHITE_BALANCE);
			filters.addFilter("Vignette", FilterType.VIGNETTE);
			filters.addFilter("ToneCurve", FilterType.TONE_CURVE);
			filters.addFilter("Gaussian Blur", FilterType.GAUSSIAN_BLUR);
			filters.addFilter("Box Blur", FilterType.BOX_BLUR);
			filters.addFilter("Dilation", FilterType.DILATION);
			filters.addFilter("Kuwahara", FilterType.KUWAHARA);
			filters.addFilter("RGB Dilation", FilterType.RGB_DILATION);
			filters.addFilter("Sketch", FilterType.SKETCH);
			filters.addFilter("Toon", FilterType.TOON);
			filters.addFilter("Smooth Toon", FilterType.SMOOTH_TOON);
			filters.addFilter("Bulge Distortion", FilterType.BULGE_DISTORTION);
			filters.addFilter("Haze", FilterType.HAZE);

			final FilterAdapter imageAdapter = new FilterAdapter(this,
					filters.names.toArray(new String[filters.names.size()]));

			gallery.setAdapter(imageAdapter);

			// Item Click SelectedListener..
			gallery.setOnItemClickListener(new FilterItemClickListener(
					imageAdapter, new FilterChangeListener() {

						@Override
						public void onFilterChanged(GPUImageFilter newfilter) {

							// A click replaces the filter only when none is set yet, or when the
							// new one is non-null and of a different class. Choosing the same kind
							// again keeps the old instance and its adjuster, so the intensity
							// already set stays in place. A null filter never replaces an existing
							// one.
							if (currentFilter == null
									|| (newfilter != null && !currentFilter
											.getClass().equals(
													newfilter.getClass()))) {

								currentFilter = newfilter;

								gpuImageView.setFilter(currentFilter);

								filterHolder = new FilterHolder(currentFilter);

								// The seek bar is shown only for filters whose holder exposes an
								// adjuster; GONE also takes it out of the layout.
								findViewById(R.id.seekBar)
										.setVisibility(
												filterHolder.adjuster != null ? View.VISIBLE
														: View.GONE);

							}

							// Runs on every click, even when the filter was kept, so the view
							// always redraws.
							gpuImageView.requestRender();
						}
					}, this, filters));

			// loading bitmap..
			gpuImageView.setImage(AppConfig.photoBitmap);

			AppConfig.reset();
		} catch (Exception e) {
			// Any failure during setup sends the user to Home. CLEAR_TOP removes activities above
			// an existing Home in the task.
			Intent next = new Intent(Filter.this, Home.class);
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(next);
		}
	}

	private void saveImage() throws InterruptedException {

		FilterSaveTask task = new FilterSaveTask();
		task.execute("vv");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean state = false;

		int id = item.getItemId();
		// The ok item and the cancel or home items are handled here; other items go to the
		// superclass. The ok branch reports the item as handled even when saving is interrupted.
		if (id == R.id.ok) {
			try {
				saveImage();
				state = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				state = true;
			}
		} else if (id == R.id.cancel) {
			finish();
			state = true;
		} else {

			if (item.getItemId() == android.R.id.home) {
				finish();
				state = true;
			} else {
				state = super.onOptionsItemSelected(item);
			}

		}
		return state;
	}

	// SeekBar Methods...
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Progress is ignored until a filter with an adjuster exists, but the view is still asked
		// to redraw.
		if (filterHolder != null && filterHolder.adjuster != null) {
			filterHolder.adjuster.setIntensity(progress);
		}

		gpuImageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Entry point that lets a view trigger the same save as the ok menu item.
	 */
	public void savefill(View v) {
		try {
			saveImage();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	final class FilterSaveTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(final Object... args) {
			return processImage();
		}

		@Override
		protected void onProgressUpdate(final Object... args) {

		}

		@Override
		protected void onPostExecute(final Object args) {

			// Runs on the UI thread after the capture, so the activity closes only once
			// AppConfig.filteredImage has been written or the capture was interrupted.
			AppConfig.reset();

			AppConfig.status = "filre";

			Filter.this.finish();

		}

		// Renders the filtered image off the UI thread and keeps the result
		private String processImage() {
			try {
				// Captures at the source bitmap's width and height, so the saved image keeps the
				// photo's size rather than the view's. If the capture is interrupted,
				// filteredImage keeps its earlier value and the task still finishes normally.
				AppConfig.filteredImage = gpuImageView.capture(
						AppConfig.photoBitmap.getWidth(),
						AppConfig.photoBitmap.getHeight());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "executed";
		}

	}

}
