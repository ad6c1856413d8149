/*
 * Drives the filter screen under Robolectric with native graphics. Each test opens the editor from
 * home, fires its filter action, and builds the Filter activity from the intent the editor
 * started. Tests choose gallery entries with simulated item clicks. They then check the GPUImage
 * view's current filter, the seek bar's visibility, and private filter fields read by reflection.
 * The last test saves and checks that the editor, once resumed, shows the rendered bitmap handed
 * over through AppConfig's static fields.
 */
package com.dorlabex.pipcameraeffect.app;

import static com.dorlabex.pipcameraeffect.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import com.dorlabex.pipcameraeffect.app.gpuimage.GPUImageView;
import filter.FilterSelection;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** The filter screen, opened from the editor's filter button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreenTest {

	private ActivityController<Edit> editor;
	private Filter filter;
	private Gallery list;
	private SeekBar intensity;
	private GPUImageView view;

	@Before
	public void setUp() throws Exception {
		// The static selection outlives each test instance, so it is reset here; otherwise a pick
		// from an earlier test would decide which row starts highlighted.
		FilterSelection.selectedPosition = -1;
		editor = EditorTest.editorFromHome();
		editor.get().filter(null);
		// The Filter screen is built from the exact intent the editor started, so whatever extras
		// the editor puts on it reach the screen as in the app.
		filter = Robolectric.buildActivity(Filter.class, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
		list = filter.findViewById(R.id.gallery1);
		intensity = filter.findViewById(R.id.seekBar);
		view = filter.findViewById(R.id.gpuimage);
	}

	private void pick(int position) {
		// The view argument is null and the position doubles as the row id; the listener under
		// test must cope with a null clicked view.
		list.performItemClick(null, position, position);
	}

	/**
	 * getDeclaredField looks only at the filter's own class, not its superclasses, so the named
	 * parameter must be declared on that concrete filter type; otherwise NoSuchFieldException
	 * fails the test.
	 */
	private static float parameter(GPUImageFilter filter, String name) throws Exception {
		java.lang.reflect.Field field = filter.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(filter);
	}

	@Test
	public void theListShowsTheTwentyEightFiltersAndHighlightsThePickedOne() {
		assertEquals(28, list.getAdapter().getCount());
		assertEquals("Contrast", list.getAdapter().getItem(0));
		assertEquals("Haze", list.getAdapter().getItem(27));
		pick(3);
		assertEquals(3, FilterSelection.selectedPosition);
		// The picked row's image gets the love_selec background, while any other row, such as row
		// 0, is rendered with love_selec2.
		assertEquals(R.drawable.love_selec, shadowOf(list.getAdapter().getView(3, null, list)
				.findViewById(R.id.image2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.love_selec2, shadowOf(list.getAdapter().getView(0, null, list)
				.findViewById(R.id.image2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pickingSetsANewFilterOfThatTypeAndPickingTheSameTypeKeepsItAndItsIntensity() throws Exception {
		pick(3);
		// Colour invert has no parameter, so the intensity bar is hidden for it.
		assertTrue(view.getFilter() instanceof GPUImageColorInvertFilter);
		assertEquals(View.GONE, intensity.getVisibility());
		pick(0);
		GPUImageFilter contrast = view.getFilter();
		assertTrue(contrast instanceof GPUImageContrastFilter);
		assertEquals(View.VISIBLE, intensity.getVisibility());
		intensity.setProgress(25);
		// Picking the same type again must keep the existing filter object, so the earlier
		// progress of 25, which set contrast to 0.5, survives.
		pick(0);
		assertSame(contrast, view.getFilter());
		assertEquals(0.5f, parameter(contrast, "contrast"), 0.001f);

		// Visiting all 28 positions and counting distinct filter classes shows that no two rows
		// map to the same filter type.
		Set<Class<?>> types = new HashSet<>();
		for (int position = 0; position < 28; position++) {
			pick(position);
			types.add(view.getFilter().getClass());
		}
		assertEquals(28, types.size());
	}

	@Test
	public void theSeekBarSetsEachFiltersOwnParameterOverItsRange() throws Exception {
		// Each row names a gallery position, the private field the filter stores its parameter in,
		// a seek-bar progress, and the value that progress must produce; for example, contrast at
		// progress 50 gives 1.0, and hue at 100 gives 360.
		Object[][] cases = { // position, parameter, progress, value
				{ 0, "contrast", 50, 1.0f }, { 2, "brightness", 0, -1.0f }, { 4, "hue", 100, 360.0f },
				{ 5, "gamma", 50, 1.5f }, { 11, "exposure", 75, 5.0f }, { 15, "temperature", 50, 5000.0f },
				{ 27, "distance", 100, 0.3f } };
		for (Object[] c : cases) {
			pick((Integer) c[0]);
			intensity.setProgress((Integer) c[2]);
			// The field name is passed as the assertion message, so a failure names the parameter
			// that was wrong.
			assertEquals(c[1].toString(), (Float) c[3], parameter(view.getFilter(), c[1].toString()), 0.001f);
		}
		// Position 20 hides the bar, and the holder built for its filter has a null adjuster, so
		// moving the hidden bar to 10 has nothing to adjust and must not throw.
		pick(20);
		assertEquals(View.GONE, intensity.getVisibility());
		intensity.setProgress(10);
		assertNull(new filters.FilterCatalog.FilterHolder(view.getFilter()).adjuster);
	}

	@Test
	public void savingRendersAtTheSourceSizeAndTheEditorThenShowsTheFilteredPhoto() throws Exception {
		pick(6);
		// Saving renders off the main thread, so the test waits for the screen to finish rather
		// than checking at once.
		filter.savefill(null);
		waitFor(() -> filter.isFinishing());
		assertEquals("filre", AppConfig.status);
		// The 640 by 480 result matches the size of the source photo, not the size of the
		// on-screen preview.
		assertEquals(640, AppConfig.filteredImage.getWidth());
		assertEquals(480, AppConfig.filteredImage.getHeight());
		// The editor only picks up the filtered image when it resumes, and doing so consumes the
		// "filre" status, leaving it empty.
		editor.pause().resume();
		assertSame(AppConfig.filteredImage, AppConfig.photoBitmap);
		assertSame(AppConfig.filteredImage, EditorTest.previewBitmap(editor.get()));
		assertEquals("", AppConfig.status);
	}
}
