package com.dorlabex.pipcameraeffect.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the main looper and background threads, network, photos. */
public final class TestSupport {

	/** Runs the main looper (no clock change) until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass first runs work that background threads have posted to the main thread.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The looper clock does not move, so this real sleep is what gives background threads
			// time.
			Thread.sleep(10);
		}
		fail("condition not met in 10 s");
	}

	/** Lets the app's timers run for ms of app time. */
	public static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Lays the screen out and checks that each button in the row shows its word on one line. */
	public static void assertWordsOnOneLine(android.view.ViewGroup row) {
		// Runs the pending layout pass; before it, getLayout() can be null.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child must be a TextView; any other view fails with ClassCastException.
			android.widget.TextView button = (android.widget.TextView) row.getChildAt(i);
			org.junit.Assert.assertEquals(button.getText().toString(), 1, button.getLayout().getLineCount());
		}
	}

	/**
	 * Offline means no active network at all. No connectivity broadcast is sent here.
	 */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** FileProvider keeps its roots for the process, while each test has its own storage folder. */
	public static void forgetFileProviderRoots() throws Exception {
		// Throws NoSuchFieldException if FileProvider has no static field of that name.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
	}

	public static Bitmap photo(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	public static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 is lossy, so decoded pixels are only close to 200, 60, 40.
		photo(width, height, Color.rgb(200, 60, 40)).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static File writeJpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg(width, height));
		out.close();
		return file;
	}
}
