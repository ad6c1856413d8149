/*
 * Walks the launch flow: the timed splash, the first splash with its device token, permission
 * request and promoted-app grid, the second splash, and the exit screen. A local PromoServer
 * answers the app's HTTP calls, because setup points AppConfig's base and service URLs at it. It
 * also records each token it receives. Lists load after a connectivity broadcast, and the answers
 * are cached in preferences as splash_json and exit_json, so offline runs show the cached list.
 * Shared results travel through AppConfig's static fields, which setUp resets, and through
 * activity results passed from exit back to the first splash.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import static com.dorlabex.pipcameraeffect.app.TestSupport.advance;
import static com.dorlabex.pipcameraeffect.app.TestSupport.setOnline;
import static com.dorlabex.pipcameraeffect.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.pipcameraeffect.app.Home;
import com.dorlabex.pipcameraeffect.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import app.config.AppConfig;
import promo.PromoServer;

/** Splash, promoted apps, second splash and exit screens, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each recorded token is an array whose first item is the app id and whose second is the value
	 * sent.
	 */
	private PromoServer server;

	@Before
	public void setUp() throws Exception {
		useServer(PromoServer.SAMPLE_DATA);
		// These static lists and names carry over between tests, so they are emptied before the
		// screens fill them again.
		AppConfig.popularItems = new ArrayList<>();
		AppConfig.newItems = new ArrayList<>();
		AppConfig.popularCount = 0;
		AppConfig.currentName = null;
		setOnline(true);
	}

	@After
	public void tearDown() {
		// Stops whichever server is current, including one swapped in by useServer.
		server.stop();
	}

	/**
	 * Stops any running server before starting one on the new data, and repoints both URLs so
	 * later requests reach the new server.
	 */
	private void useServer(File data) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new PromoServer(data);
		AppConfig.BASE_URL = server.baseUrl();
		AppConfig.SERVICE_URL = server.serviceUrl();
	}

	/**
	 * Writes the JSON to a temporary file so it can be given to PromoServer as its data.
	 */
	private File data(String json) throws Exception {
		File file = File.createTempFile("apps", ".json");
		FileWriter out = new FileWriter(file);
		out.write(json);
		out.close();
		return file;
	}

	private void connectivityChanged() {
		// The screens start loading their lists on this broadcast, so tests send it after setup to
		// trigger a load.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private FirstSplashActivity firstSplash() {
		return Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
	}

	private static int count(RecyclerView list) {
		// Returns -1 while no adapter is set, so a wait for an empty list (0) cannot pass before
		// the screen has set one.
		return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
	}

	private static String nameAt(RecyclerView list, int position) {
		// Lays the list out at 320 by 470 so view holders exist for the visible positions; a
		// position outside that area has no holder and fails with a NullPointerException.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
				.findViewById(R.id.txtName)).getText().toString();
	}

	@Test
	public void launcherSplashShowsAnimationThenOpensFirstSplashAfterThreeSeconds() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		ImageView loading = splash.findViewById(R.id.loading_view);
		waitFor(() -> loading.getDrawable() != null);
		// Back is ignored during the splash, so the screen does not finish.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		// Nothing starts at 2.9 s; 200 ms later, past 3 s, the first splash opens and this screen
		// finishes.
		advance(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		advance(200);
		assertEquals(FirstSplashActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstLaunchSendsTheTokenOnceAndSavesTheFlag() throws Exception {
		FirstSplashActivity first = firstSplash();
		waitFor(() -> server.tokens.size() == 1);
		assertEquals(AppConfig.APP_ID, server.tokens.get(0)[0]);
		assertEquals(first.getString(R.string.app_name), server.tokens.get(0)[1]);
		// The sent flag is stored under the app name's preferences; gm in the package's
		// preferences records "1" after an online launch.
		waitFor(() -> app.getSharedPreferences(first.getString(R.string.app_name), 0).getBoolean("token", false));
		assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
		firstSplash();
		// The pause gives a repeated send time to arrive, so the later count of 1 shows the saved
		// flag stopped the second launch from sending.
		Thread.sleep(300);
		assertEquals(1, server.tokens.size());
		// TokenTask sends whatever value it is given, so this second entry carries "device-7".
		new app.token.TokenTask(app).execute("device-7");
		waitFor(() -> server.tokens.size() == 2);
		assertEquals("device-7", server.tokens.get(1)[1]);
	}

	@Test
	public void offlineFirstLaunchSendsNothingAndALaterLaunchTriesAgain() throws Exception {
		setOnline(false);
		firstSplash();
		// Offline, gm is "0" and no token is sent, so the flag stays unset and the next online
		// launch sends it.
		assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
		Thread.sleep(300);
		assertTrue(server.tokens.isEmpty());
		setOnline(true);
		firstSplash();
		waitFor(() -> server.tokens.size() == 1);
		assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
	}

	@Test
	public void permissionsAreAskedAtOnceAndAnyDenialClosesTheScreen() {
		FirstSplashActivity first = firstSplash();
		ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
		// All three permissions are asked for together under request code 111.
		assertEquals(111, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
				Arrays.asList(request.requestedPermissions));
		int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
		first.onRequestPermissionsResult(111, request.requestedPermissions, new int[] { granted, granted, granted });
		assertFalse(first.isFinishing());
		// One denial among the three is enough to show the toast and close the screen.
		first.onRequestPermissionsResult(111, request.requestedPermissions, new int[] { granted, granted, denied });
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without"));
		assertTrue(first.isFinishing());
	}

	@Test
	public void connectivityLoadsThePromotedAppsIntoAFourColumnGridAndPreloadsTheExitList() throws Exception {
		FirstSplashActivity first = firstSplash();
		RecyclerView list = first.findViewById(R.id.rvApplist);
		connectivityChanged();
		// The wait covers two lists: five promoted apps shown and three exit apps preloaded into
		// AppConfig for the exit screen.
		waitFor(() -> count(list) == 5 && AppConfig.newItems.size() == 3);
		assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertEquals("Photo Collage", nameAt(list, 0));
		assertEquals("Text on Photo", nameAt(list, 4));
		// One background per shown app, taken in order from the five applist1 mipmaps.
		assertEquals(Arrays.asList(R.mipmap.applist1_bg_1, R.mipmap.applist1_bg_2, R.mipmap.applist1_bg_3,
				R.mipmap.applist1_bg_4, R.mipmap.applist1_bg_5), AppConfig.backgroundIds);
		assertEquals("market://search?q=pub:Sample%20Studio", AppConfig.currentName);
		assertTrue(AppConfig.getPreference(first, "splash_json").contains("Sketch Maker"));
		assertTrue(AppConfig.getPreference(first, "exit_json").contains("Mirror Effect"));
	}

	@Test
	public void offlineTheCachedListShows() throws Exception {
		// Only this cached answer is available, because the device is offline before the screen
		// opens.
		AppConfig.savePreference(app, "splash_json", "{\"status\":true,\"ac_link\":\"market://x\",\"data\":["
				+ "{\"application_name\":\"Cached App\",\"application_link\":\"market://c\",\"icon_link\":\"\"}]}");
		setOnline(false);
		FirstSplashActivity first = firstSplash();
		RecyclerView list = first.findViewById(R.id.rvApplist);
		connectivityChanged();
		waitFor(() -> count(list) == 1);
		assertEquals("Cached App", nameAt(list, 0));
		assertEquals("market://x", AppConfig.currentName);
	}

	@Test
	public void aFailedOrMalformedAnswerLeavesTheGridEmpty() throws Exception {
		// An entry without icon_link makes the whole list unreadable.
		useServer(data("{\"sample_studio_splash\":{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\","
				+ "\"data\":[{\"application_name\":\"A\",\"application_link\":\"market://a\"}]}}"));
		FirstSplashActivity first = firstSplash();
		RecyclerView list = first.findViewById(R.id.rvApplist);
		connectivityChanged();
		// The count reaches 0, not -1, so an adapter was set with an empty list rather than none.
		waitFor(() -> count(list) == 0);
		// No such list: the service answers 404.
		useServer(data("{}"));
		// One item is shown first so that the next step has something to clear; the 404 must empty
		// the grid, not leave the old list.
		first.showApps(new ArrayList<>(Arrays.asList(new app.model.AppItem())));
		first.loadSplashLinks();
		waitFor(() -> count(list) == 0);
	}

	@Test
	public void tappingAPromotedAppOpensItsStoreLinkOrToastsWithNothingToOpenIt() throws Exception {
		FirstSplashActivity first = firstSplash();
		RecyclerView list = first.findViewById(R.id.rvApplist);
		connectivityChanged();
		waitFor(() -> count(list) == 5);
		// Called only for its layout, so the holder at position 1 exists before its card is looked
		// up.
		nameAt(list, 1);
		View card = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvApp);
		shadowOf(first).clearNextStartedActivities();
		card.performClick();
		Intent open = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.sketch", open.getDataString());
		// With activity checking on, starting an intent that nothing handles throws, and the
		// screen catches it and shows the toast instead.
		shadowOf(app).checkActivities(true);
		card.performClick();
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getStartedOpensTheSecondSplashWhoseWaysLeadToHomeMyCreationsAndExit() throws Exception {
		ActivityController<FirstSplashActivity> firstController = Robolectric.buildActivity(FirstSplashActivity.class).setup();
		FirstSplashActivity first = firstController.get();
		first.findViewById(R.id.iv_get_start).performClick();
		ShadowActivity.IntentForResult toSecond = shadowOf(first).getNextStartedActivityForResult();
		// The second splash is opened for a result under request code 1020, so its result later
		// decides whether the first splash closes.
		assertEquals(1020, toSecond.requestCode);
		assertEquals(SecondSplashActivity.class.getName(), toSecond.intent.getComponent().getClassName());

		SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class, toSecond.intent).setup().get();
		View adSlot = second.findViewById(R.id.native_ad_container);
		connectivityChanged();
		// The native ad is loaded, yet its slot stays hidden.
		waitFor(() -> second.nativeAd != null && adSlot.getVisibility() == View.GONE);
		second.findViewById(R.id.iv_start).performClick();
		assertEquals(Home.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		second.findViewById(R.id.iv_my_creation).performClick();
		assertEquals(MyCreationActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

		second.onBackPressed();
		ShadowActivity.IntentForResult toExit = shadowOf(second).getNextStartedActivityForResult();
		assertEquals(ExitActivity.class.getName(), toExit.intent.getComponent().getClassName());
		// The exit screen's OK closes the second splash with OK, and that result, passed back to
		// the first splash, closes it too.
		shadowOf(second).receiveResult(toExit.intent, Activity.RESULT_OK, null);
		assertTrue(second.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		shadowOf(first).receiveResult(toSecond.intent, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());
	}

	@Test
	public void exitShowsTheExitListInThreeColumnsAndItsDialogAnswersYesNoAndMoreApps() throws Exception {
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		RecyclerView list = exit.findViewById(R.id.rvApplist);
		connectivityChanged();
		waitFor(() -> count(list) == 3);
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertEquals("Blur Background", nameAt(list, 1));
		View dialog = exit.findViewById(R.id.exit_dialog);
		// The exit dialog stays hidden until back is pressed.
		assertEquals(View.GONE, dialog.getVisibility());
		exit.onBackPressed();
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Lets layout run so the answer buttons have real sizes and positions.
		advance(10);
		int screenWidth = exit.getWindow().getDecorView().getWidth();
		for (int id : new int[] { R.id.txtYes, R.id.txtMoreApps, R.id.txtNo }) {
			View answer = exit.findViewById(id);
			int[] at = new int[2];
			answer.getLocationOnScreen(at);
			// Each answer must have a width and lie fully within the screen's width.
			assertTrue(answer.getWidth() > 0 && at[0] >= 0 && at[0] + answer.getWidth() <= screenWidth);
		}

		exit.findViewById(R.id.txtMoreApps).performClick();
		// More apps opens the publisher search link loaded earlier into AppConfig.currentName.
		assertEquals("market://search?q=pub:Sample%20Studio", shadowOf(exit).getNextStartedActivity().getDataString());
		setOnline(false);
		exit.findViewById(R.id.txtMoreApps).performClick();
		assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());

		exit.findViewById(R.id.txtYes).performClick();
		android.app.Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(thanks.isShowing());
		thanks.findViewById(R.id.tvExit).performClick();
		// The thanks dialog's exit button ends the screen with RESULT_OK, which is what closes the
		// splash screens behind it.
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
		assertTrue(exit.isFinishing());

		ExitActivity other = Robolectric.buildActivity(ExitActivity.class).setup().get();
		other.findViewById(R.id.txtNo).performClick();
		assertTrue(other.isFinishing());
		// No leaves with RESULT_CANCELED, so the screens behind stay open.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}

	@Test
	public void exitOfflineShowsTheCachedListOrElseTheDialogAtOnce() throws Exception {
		setOnline(false);
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		connectivityChanged();
		advance(10);
		// With no cached exit list and no network, the dialog shows at once instead of waiting on
		// a list.
		assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_dialog).getVisibility());

		AppConfig.savePreference(app, "exit_json", "{\"status\":true,\"data\":["
				+ "{\"application_name\":\"Kept\",\"application_link\":\"market://k\",\"icon_link\":\"\"}]}");
		ExitActivity cached = Robolectric.buildActivity(ExitActivity.class).setup().get();
		RecyclerView list = cached.findViewById(R.id.rvApplist);
		connectivityChanged();
		waitFor(() -> count(list) == 1);
		assertEquals("Kept", nameAt(list, 0));
		// A cached list is shown while offline and keeps the dialog hidden until back is pressed.
		assertEquals(View.GONE, cached.findViewById(R.id.exit_dialog).getVisibility());
	}
}
