/*
 * Builds a fresh GPUImage filter for each FilterType with fixed starting values, and maps a 0 to
 * 100 seek bar position onto one parameter of a built filter. FilterListBuilder keeps display
 * names and types paired by index; FilterItemClickListener reads the type at the tapped position,
 * passes it to createFilter and hands the result to a FilterChangeListener. FilterHolder obtains
 * its Adjuster from Adjuster.of, which checks the filter's class in a fixed order and returns null
 * for a class it does not list, so callers must check the adjuster before using it.
 */
package filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dorlabex.pipcameraeffect.app.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Filter screen's catalogue: the filter types, the list of named entries, the GPUImage
 * filter for each type and the adjuster that maps the seek bar onto a filter's own parameter.
 */
public final class FilterCatalog {

	/**
	 * Every constant has its own case in createFilter; a constant added here without a case
	 * reaches the default branch and throws IllegalArgumentException.
	 */
	public enum FilterType {
		CONTRAST, LOOKUP_AMATORKA, BRIGHTNESS, INVERT, HUE, GAMMA, SEPIA, GRAYSCALE, SHARPEN,
		SOBEL_EDGE_DETECTION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, RGB,
		WHITE_BALANCE, VIGNETTE, TONE_CURVE, GAUSSIAN_BLUR, BOX_BLUR, DILATION, KUWAHARA,
		RGB_DILATION, SKETCH, TOON, SMOOTH_TOON, BULGE_DISTORTION, HAZE
	}

	/**
	 * Called with a newly built filter on every tap in the list, even when the same entry is
	 * tapped again.
	 */
	public interface FilterChangeListener {
		void onFilterChanged(GPUImageFilter filter);
	}

	/** Entries in insertion order: names.get(i) is shown for types.get(i). */
	public static final class FilterListBuilder {
		/**
		 * Both lists are public and mutable; only addFilter keeps them the same length, and
		 * FilterItemClickListener relies on types.get(position) matching the name shown at that
		 * position.
		 */
		public final List<String> names = new ArrayList<String>();
		public final List<FilterType> types = new ArrayList<FilterType>();

		public void addFilter(String name, FilterType type) {
			names.add(name);
			types.add(type);
		}
	}

	/**
	 * Returns a new instance on every call, so two taps never share filter state. A null type
	 * throws NullPointerException at the switch, before the default branch is reached.
	 */
	public static GPUImageFilter createFilter(Context context, FilterType type) {
		switch (type) {
		case CONTRAST:
			return new GPUImageContrastFilter(2.0f);
		case LOOKUP_AMATORKA:
			// The lookup image is decoded from resources each time this type is built, so every
			// lookup filter holds its own bitmap.
			GPUImageLookupFilter lookup = new GPUImageLookupFilter();
			lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.lookup_amatorka));
			return lookup;
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter(1.5f);
		case INVERT:
			return new GPUImageColorInvertFilter();
		case HUE:
			return new GPUImageHueFilter(90.0f);
		case GAMMA:
			return new GPUImageGammaFilter(2.0f);
		case SEPIA:
			return new GPUImageSepiaToneFilter();
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case SHARPEN:
			return new GPUImageSharpenFilter();
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetectionFilter();
		case SATURATION:
			// Starting values here are independent of the Adjuster ranges below; the first seek
			// bar move replaces them.
			return new GPUImageSaturationFilter(1.0f);
		case EXPOSURE:
			return new GPUImageExposureFilter(0.0f);
		case HIGHLIGHT_SHADOW:
			return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
		case MONOCHROME:
			return new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f, 0.45f, 0.3f, 1.0f });
		case RGB:
			return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
		case WHITE_BALANCE:
			return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
		case VIGNETTE:
			return new GPUImageVignetteFilter();
		case TONE_CURVE:
			return new GPUImageToneCurveFilter();
		case GAUSSIAN_BLUR:
			return new GPUImageGaussianBlurFilter();
		case BOX_BLUR:
			return new GPUImageBoxBlurFilter();
		case DILATION:
			return new GPUImageDilationFilter();
		case KUWAHARA:
			return new GPUImageKuwaharaFilter();
		case RGB_DILATION:
			return new GPUImageRGBDilationFilter();
		case SKETCH:
			return new GPUImageSketchFilter();
		case TOON:
			return new GPUImageToonFilter();
		case SMOOTH_TOON:
			return new GPUImageSmoothToonFilter();
		case BULGE_DISTORTION:
			return new GPUImageBulgeDistortionFilter();
		case HAZE:
			return new GPUImageHazeFilter();
		default:
			// Reached only by a constant that has no case above.
			throw new IllegalArgumentException("No filter of type " + type);
		}
	}

	/** Holds the adjuster of a filter, or null when the filter has no parameter to set. */
	public static final class FilterHolder {
		/**
		 * Null when Adjuster.of does not recognise the filter's class, which means the filter has
		 * no adjustable parameter.
		 */
		public final Adjuster adjuster;

		public FilterHolder(GPUImageFilter filter) {
			adjuster = Adjuster.of(filter);
		}
	}

	/** Sets one parameter of a filter from a seek bar percentage (0 to 100) over its range. */
	public static final class Adjuster {
		/**
		 * Lets a method reference or a lambda stand for the setter, so one Adjuster class serves
		 * every filter.
		 */
		interface Parameter {
			void set(float value);
		}

		private final Parameter parameter;
		/**
		 * The value set at 0 percent and at 100 percent; in every range below start is smaller
		 * than end.
		 */
		private final float start, end;

		Adjuster(Parameter parameter, float start, float end) {
			this.parameter = parameter;
			this.start = start;
			this.end = end;
		}

		/** Sets the value percentage / 100 of the way from start to end. */
		public void setIntensity(int percentage) {
			// Linear interpolation: for sharpen, range -4 to 4, 25 percent gives 8 * 25 / 100 - 4
			// = -2, and 50 percent gives 0. Values outside 0 to 100 are not clamped and produce
			// values past either end.
			parameter.set((end - start) * percentage / 100.0f + start);
		}

		/**
		 * The branches are tested in order and the first instanceof match wins; a filter matching
		 * none gets null.
		 */
		static Adjuster of(GPUImageFilter filter) {
			if (filter instanceof GPUImageSharpenFilter) {
				// The range is symmetric, so the seek bar's midpoint sets sharpness to 0.
				return new Adjuster(((GPUImageSharpenFilter) filter)::setSharpness, -4.0f, 4.0f);
			} else if (filter instanceof GPUImageSepiaToneFilter) {
				return new Adjuster(((GPUImageSepiaToneFilter) filter)::setIntensity, 0.0f, 2.0f);
			} else if (filter instanceof GPUImageContrastFilter) {
				return new Adjuster(((GPUImageContrastFilter) filter)::setContrast, 0.0f, 2.0f);
			} else if (filter instanceof GPUImageGammaFilter) {
				return new Adjuster(((GPUImageGammaFilter) filter)::setGamma, 0.0f, 3.0f);
			} else if (filter instanceof GPUImageBrightnessFilter) {
				// At 50 percent, brightness is (1 - (-1)) * 50 / 100 - 1 = 0.
				return new Adjuster(((GPUImageBrightnessFilter) filter)::setBrightness, -1.0f, 1.0f);
			} else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
				return new Adjuster(((GPUImageSobelEdgeDetectionFilter) filter)::setLineSize, 0.0f, 5.0f);
			} else if (filter instanceof GPUImageHueFilter) {
				// At 25 percent, hue is 360 * 25 / 100 = 90 degrees.
				return new Adjuster(((GPUImageHueFilter) filter)::setHue, 0.0f, 360.0f);
			} else if (filter instanceof GPUImageSaturationFilter) {
				return new Adjuster(((GPUImageSaturationFilter) filter)::setSaturation, 0.0f, 2.0f);
			} else if (filter instanceof GPUImageExposureFilter) {
				// The range spans 20 units, so one percent of the seek bar moves exposure by 0.2.
				return new Adjuster(((GPUImageExposureFilter) filter)::setExposure, -10.0f, 10.0f);
			} else if (filter instanceof GPUImageHighlightShadowFilter) {
				final GPUImageHighlightShadowFilter highlightShadow = (GPUImageHighlightShadowFilter) filter;
				// One seek bar drives both values together: at 30 percent, shadows and highlights
				// are both set to 0.3.
				return new Adjuster(value -> {
					highlightShadow.setShadows(value);
					highlightShadow.setHighlights(value);
				}, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageMonochromeFilter) {
				return new Adjuster(((GPUImageMonochromeFilter) filter)::setIntensity, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageRGBFilter) {
				// Only the red channel is adjusted; green and blue keep the values they were built
				// with.
				return new Adjuster(((GPUImageRGBFilter) filter)::setRed, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageWhiteBalanceFilter) {
				// At 50 percent, temperature is 6000 * 50 / 100 + 2000 = 5000, the value
				// createFilter builds this filter with.
				return new Adjuster(((GPUImageWhiteBalanceFilter) filter)::setTemperature, 2000.0f, 8000.0f);
			} else if (filter instanceof GPUImageVignetteFilter) {
				return new Adjuster(((GPUImageVignetteFilter) filter)::setVignetteStart, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageGaussianBlurFilter) {
				return new Adjuster(((GPUImageGaussianBlurFilter) filter)::setBlurSize, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageBoxBlurFilter) {
				return new Adjuster(((GPUImageBoxBlurFilter) filter)::setBlurSize, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageLookupFilter) {
				return new Adjuster(((GPUImageLookupFilter) filter)::setIntensity, 0.0f, 1.0f);
			} else if (filter instanceof GPUImageBulgeDistortionFilter) {
				return new Adjuster(((GPUImageBulgeDistortionFilter) filter)::setScale, -1.0f, 1.0f);
			} else if (filter instanceof GPUImageHazeFilter) {
				// At 50 percent, distance is 0.6 * 50 / 100 - 0.3 = 0.
				return new Adjuster(((GPUImageHazeFilter) filter)::setDistance, -0.3f, 0.3f);
			}
			// With no adjuster, FilterHolder.adjuster is null for this filter.
			return null;
		}
	}
}
