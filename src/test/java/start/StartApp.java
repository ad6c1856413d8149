package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import promo.PromoServer;

/**
 * The start: runs the app under Robolectric as Android would, and no more. It starts the promo
 * stand-in server, sends the connectivity broadcast, launches the LAUNCHER activity, lets the
 * app's own timers run and follows each screen that the app itself opens, printing its class and
 * visible texts and writing a screenshot to target/start/. It taps nothing.
 * Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PromoServer server = new PromoServer(PromoServer.SAMPLE_DATA);
		// Set before the first activity is built, so every request the app makes goes to the local
		// server.
		app.config.AppConfig.BASE_URL = server.baseUrl();
		app.config.AppConfig.SERVICE_URL = server.serviceUrl();
		Context context = RuntimeEnvironment.getApplication();
		// Null when the package has no LAUNCHER activity; the loop then runs zero times.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File shots = new File("target/start");
		shots.mkdirs();
		try {
			// At most 10 screens; stops when one opens nothing.
			for (int screen = 1; launch != null && screen <= 10; screen++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
				Activity activity = controller.get();
				// Sent after setup so that receivers the activity registered while starting get
				// it.
				context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				launch = runUntilNextScreen(activity);
				report(activity, new File(shots, screen + "-" + type.getSimpleName() + ".png"));
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper (timers included) for up to 6 s of app time; the next screen, if any. */
	private static Intent runUntilNextScreen(Activity activity) throws InterruptedException {
		// 60 steps of 100 ms give 6 s of app time; a started screen is taken only from step 20,
		// after 2.1 s.
		for (int step = 0; step < 60; step++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			Intent next = shadowOf(activity).peekNextStartedActivity();
			// Only intents with a component are returned, so start() can read its class name.
			if (next != null && next.getComponent() != null && step >= 20) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		return null;
	}

	private static void report(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
		// A root that was never laid out has size 0, and createBitmap throws on 0.
		int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + png);
	}

	private static void collectTexts(View view, List<String> texts) {
		// False when this view or an ancestor is hidden; the subtree is then skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
